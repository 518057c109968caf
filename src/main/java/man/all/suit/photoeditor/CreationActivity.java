/*
 * Lists every file in the app's save folder on external storage as a grid and opens
 * CreationPagerActivity when one is tapped. onCreate styles the status bar and, on API 24+, lifts
 * the file URI exposure check through reflection. It then wires the back button and calls
 * setupGallery, which fills savedPaths via loadSavedFiles, configures the global image loader and
 * gives GalleryAdapter the paths. The tapped index reaches the next screen only through
 * AppData.selectedPosition, which is set before startActivity.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CreationActivity extends AppCompatActivity {
    RippleView backButton;

    /**
     * Static, so the last listing outlives this activity; savedPaths is per instance and starts
     * empty each time.
     */
    static File[] savedFiles;
    ArrayList<String> savedPaths = new ArrayList<String>();

    /**
     * Configures the ImageLoader singleton: the newest queued loads run first (LIFO), disk cache
     * files are named by the MD5 of the URI, and only one decoded size per image is kept in
     * memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoader imgLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder config_builder = new ImageLoaderConfiguration.Builder(context);
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the loader threads run below normal
        // priority.
        config_builder.threadPriority(3);
        config_builder.denyCacheImageMultipleSizesInMemory();
        config_builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config_builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        imgLoader.init(config_builder.build());
    }

    private void initBackButton() {
        backButton = findViewById(R.id.backbtne);
    }

    private void setupGallery() {
        loadSavedFiles();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        TextView headerName = findViewById(R.id.gally);
        headerName.setTypeface(typeface);


        initImageLoader(getApplicationContext());
        DisplayImageOptions.Builder option = new DisplayImageOptions.Builder();
        option.showImageOnLoading(0);
        option.showImageForEmptyUri(Color.GREEN);
        option.showImageOnFail(Color.BLACK);
        option.cacheInMemory(true);
        option.cacheOnDisk(true);
        option.bitmapConfig(Bitmap.Config.RGB_565);
        option.build();
        GridView gallery = findViewById(R.id.mandreshwork);
        gallery.setAdapter(new GalleryAdapter(this, savedPaths));

        gallery.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), CreationPagerActivity.class);
            // The index goes through AppData, not through intent extras.
            AppData.selectedPosition = position;
            startActivity(intent);
        });
    }

    private void setBackClickListener() {
        backButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // allows sharing file:// URIs of saved images on API 24+
            try {
                // Looked up by name because the method is not part of the public SDK; if the
                // lookup or call fails, the exception is only logged and onCreate carries on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                // The target is null because the method is static.
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initBackButton();
        setBackClickListener();
        setupGallery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Appends the absolute path of every entry in the folder, with no filtering. If the folder
     * does not exist or cannot be listed, savedPaths stays empty.
     */
    public void loadSavedFiles() {
        // The folder name comes from the save_name string resource and sits directly under the
        // external storage root.
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.save_name));
        if (imagesFolder.isDirectory()) {
            savedFiles = imagesFolder.listFiles();
            // listFiles can return null even for a directory it fails to read, e.g. without
            // storage permission.
            if (savedFiles == null) return;
            for (File file : savedFiles) {
                savedPaths.add(file.getAbsolutePath());
            }
        }
    }
}
