/*
 * Keeps the incoming picture untouched in originalImage and the picture on screen in finalImage.
 * FiltersListFragment reports a tapped filter through onFilterSelected, which rebuilds finalImage
 * from the original. The save button writes finalImage as a JPEG with a time-stamped name.
 */
package man.all.suit.photoeditor;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the editor's picture (AppData.sharedBitmap) with a strip of filters; a tapped filter is
 * applied to a copy of it, and save writes the shown picture into the R.string.save_name folder.
 */
public class EffectActivity extends AppCompatActivity implements FiltersListFragment.FilterSelectListener {

    ImageView imagePreview;
    Button saveButton;
    Bitmap originalImage;
    Bitmap finalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        // Colouring the status bar needs API 21 or later; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        imagePreview = findViewById(R.id.image_preview);
        saveButton = findViewById(R.id.fx_save);

        originalImage = AppData.sharedBitmap;
        // This is the same object as the original until a filter is picked, so saving with no
        // filter writes the picture as it came in.
        finalImage = originalImage;
        imagePreview.setImageBitmap(finalImage);

        FiltersListFragment filtersListFragment = new FiltersListFragment();
        // The listener is set before the fragment is added, so any tap the fragment reports
        // reaches this activity.
        filtersListFragment.setFilterListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.filters_container, filtersListFragment).commit();

        saveButton.setOnClickListener(view -> saveImage());
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Each filter works on a fresh mutable copy of the original, so filters never stack:
        // picking A and then B shows only B.
        finalImage = filter.processFilter(originalImage.copy(Bitmap.Config.ARGB_8888, true));
        imagePreview.setImageBitmap(finalImage);
    }

    /**
     * Writes the shown picture as a JPEG into the folder CreationActivity lists.
     */
    private void saveImage() {
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.save_name));
        // The result of mkdirs is not checked; a folder that could not be made shows up as an
        // IOException from the stream below.
        imagesFolder.mkdirs();
        // The name comes from the current time in milliseconds, so each save makes a new file
        // rather than overwriting an older one.
        File file = new File(imagesFolder, "Image-" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether or not compress succeeds; quality 100 is
        // the highest JPEG setting.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(getApplicationContext(), getString(R.string.saved_to, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
