/*
 * Lists every MediaStore image bucket as a two-column grid of folder covers, then, when a folder
 * is tapped, loads that bucket's images into a three-column grid in the same screen. Folder data
 * flows from loadFolders into folderNames and folderPaths, which FolderAdapter reads by reference;
 * a tap calls loadBucketImages, then showImageGrid builds an ImageAdapter over the refilled
 * imagePaths. The static lists are shared with ImageAdapter, which appends picked paths to
 * selectedImagePaths and shows them in the selectedList strip. The select button sends that list
 * to CuttingActivity. A small native ad is loaded into a container below.
 */
package man.all.suit.photoeditor.media_gallry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import man.all.suit.photoeditor.CuttingActivity;
import man.all.suit.photoeditor.R;
import man.all.suit.photoeditor.media_gallry.adapter.FolderAdapter;
import man.all.suit.photoeditor.media_gallry.adapter.ImageAdapter;
import man.all.suit.photoeditor.media_gallry.listener.ItemClickListener;

public class Gallery extends AppCompatActivity {


    /**
     * Static, so it outlives any one Gallery; refilled by loadBucketImages in newest-first order,
     * matching imagePaths.
     */
    public static List<String> bucketImagePaths = new ArrayList<>();
    /**
     * Gets one false per image kept by loadBucketImages, so index i lines up with bucketImagePaths
     * index i; handed to each new ImageAdapter.
     */
    public static List<Boolean> selectedFlags = new ArrayList<>();
    /**
     * Picked image paths. ImageAdapter adds to it and its strip's delete button removes from it;
     * the select button passes this same list in the intent.
     */
    public static ArrayList<String> selectedImagePaths = new ArrayList<String>();
    private TextView titleView;
    private RecyclerView folderList;
    RecyclerView imageList;
    /**
     * Parallel with folderPaths: index i holds a bucket name and folderPaths index i its cover
     * image path. FolderAdapter keeps these list objects, so they are refilled in place rather
     * than replaced.
     */
    private List<String> folderNames = new ArrayList<>();
    private List<String> folderPaths = new ArrayList<>();
    /**
     * The list instance every ImageAdapter reads; loadBucketImages clears and refills it in place.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Column 0 is the bucket display name and column 1 the file path; loadFolders and
     * loadBucketImages read columns by these indices.
     */
    private String[] folderProjection;
    private String[] imageProjection;
    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    private TextView selectButton;
    ProgressDialog progressDialog;
    FrameLayout nativeAdContainer;
    RecyclerView selectedList;
    SharedPreferences preferences;

    /**
     * Static so a newer ad, from this or any later Gallery, destroys the one it replaces.
     */
    public static UnifiedNativeAd currentNativeAd;

    /**
     * Builds an ad loader from the ad unit id in resources and requests one ad; on success the ad
     * view is inflated, filled and swapped into the container, all inside the callback.
     */
    public static void loadNativeAd(Context context, final FrameLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.native_add));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                // Releases the previous ad before the static reference is overwritten, so only one
                // loaded ad is held at a time.
                if (currentNativeAd != null) {
                    currentNativeAd.destroy();
                }
                currentNativeAd = nativeAd;

                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(context)
                        .inflate(R.layout.small_native, null);
                populateNativeAdView(nativeAd, unifiedNativeAdView);
                // Clears the container first so a second load shows one ad view, not two.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(unifiedNativeAdView);
            }
        });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    // A failed load leaves the container showing whatever it held
                                    // before.
                                    @Override
                                    public void onAdFailedToLoad(int error) {
                                    }
                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the four asset views with the ad view, fills each from the ad, then attaches the
     * ad.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action turns INVISIBLE, which keeps its space in the layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // A missing icon turns GONE, so the layout collapses its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Runs after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new adapter each time a folder is opened. If the constructor throws, imageAdapter
     * keeps its previous value, which is null before the first success.
     */
    private void showImageGrid() {
        try {
            imageAdapter = new ImageAdapter(this, imagePaths, selectedFlags, selectedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        // Zero change duration makes item change animations finish at once.
        imageList.getItemAnimator().setChangeDuration(0L);
        imageList.setAdapter(imageAdapter);
    }

    /**
     * Queries images in the named bucket sorted by DATE_ADDED ascending, then walks backwards so
     * the result is newest first. Example: rows A (oldest), B, C (newest) give [C, B, A].
     */
    public void loadBucketImages(String bucketName) {

        // Cleared first because the loop below appends one flag per kept image.
        selectedFlags.clear();

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{bucketName}, MediaStore.Images.Media.DATE_ADDED);
        ArrayList<String> temp = new ArrayList<>(cursor.getCount());
        HashSet<String> seenPaths = new HashSet<>();
        File file;
        // Newest first: walk the cursor from the end
        if (cursor.moveToLast()) {
            do {
                // Thread.interrupted also clears the flag. Returning here skips the copies at the
                // end, so bucketImagePaths and imagePaths keep the previous bucket.
                if (Thread.interrupted()) {
                    return;
                }
                String path = cursor.getString(cursor.getColumnIndex(imageProjection[1]));
                file = new File(path);
                // Skips rows whose file is gone and repeat paths. Example: rows C, C, B with B
                // deleted give [C] and one flag.
                if (file.exists() && !seenPaths.contains(path)) {
                    temp.add(path);
                    seenPaths.add(path);
                    selectedFlags.add(false);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // Copied only after the full walk, so the shared lists change in one step.
        bucketImagePaths.clear();
        bucketImagePaths.addAll(temp);

        imagePaths.clear();
        imagePaths.addAll(bucketImagePaths);
    }

    @Override
    public void onBackPressed() {
        // From the folder grid, back closes the screen; from an image grid it returns to the
        // folders and resets the title. With neither grid visible nothing happens.
        if (folderList.getVisibility() == View.VISIBLE) {
            finish();
        } else if (imageList.getVisibility() == View.VISIBLE) {
            titleView.setText("Select Image");
            folderList.setVisibility(View.VISIBLE);
            imageList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // On API 21 and up the status bar is drawn white with the light-status-bar flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        preferences = getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        folderList = findViewById(R.id.rv_images);
        imageList = findViewById(R.id.rv_detail);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading image...");
        progressDialog.setCancelable(false);
        // Not cancelable; loadFolders below runs on the main thread before dismissProgressDialog
        // is reached.
        progressDialog.show();
        ImageView closeButton = findViewById(R.id.tb_close);
        closeButton.setOnClickListener(v -> onBackPressed());

        titleView = findViewById(R.id.tb_title);
        // Must be set before loadFolders, which reads folderProjection.
        folderProjection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        imageProjection = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

        // These lists are static or outlive a query, so they are emptied before this screen fills
        // them.
        folderPaths.clear();
        bucketImagePaths.clear();
        folderNames.clear();


        loadFolders();
        selectedImagePaths.clear();


        // Gets the list objects themselves, so refilling them followed by notifyDataSetChanged
        // updates the grid.
        folderAdapter = new FolderAdapter(Gallery.this, folderNames, folderPaths);
        folderList.setLayoutManager(new GridLayoutManager(this, 2));
        folderList.setItemAnimator(new DefaultItemAnimator());
        folderList.setAdapter(folderAdapter);

        // A folder tap loads that bucket, sets it as the title, swaps the grids, then builds the
        // image grid. loadBucketImages must come first so the new adapter sees the filled
        // imagePaths.
        folderList.addOnItemTouchListener(new Gallery.RecyclerItemClickListener(this, folderList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (folderNames != null) {
                        Gallery.this.loadBucketImages(folderNames.get(position));
                        titleView.setText(folderNames.get(position));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                folderList.setVisibility(View.GONE);
                imageList.setVisibility(View.VISIBLE);
                showImageGrid();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        dismissProgressDialog();

        // Redraws the folder grid from the lists loadFolders just refilled.
        folderAdapter.notifyDataSetChanged();


        nativeAdContainer = findViewById(R.id.native_container);

        loadNativeAd(this, nativeAdContainer);

        selectButton = findViewById(R.id.select);
        // Starts CuttingActivity with the selected paths, even when the list is empty.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getApplicationContext(), CuttingActivity.class);
                    intent.putStringArrayListExtra(GalleryConstants.EXTRA_SELECTED_IMAGES, selectedImagePaths);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Looked up last, but it is read only in showImageGrid after a folder tap, by which time
        // onCreate has returned.
        selectedList = findViewById(R.id.recyclerView);


    }


    @Override
    protected void onDestroy() {

        // Releases the ad shown on this screen before the activity is torn down.
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Walks all external images newest first and keeps the first existing image met for each
     * bucket name as its cover.
     */
    public void loadFolders() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                folderProjection, null, null, MediaStore.Images.Media.DATE_ADDED);

        ArrayList<String> temp = new ArrayList<>(cursor.getCount());
        ArrayList<String> paths = new ArrayList<>(cursor.getCount());


        HashSet<String> albumSet = new HashSet<>();
        File file;
        // One entry per bucket, using its newest existing image as the cover
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                // bucketName is the bucket display name (folderProjection[0]); imagePath is the
                // file path.
                String bucketName = cursor.getString(cursor.getColumnIndex(folderProjection[0]));
                String imagePath = cursor.getString(cursor.getColumnIndex(folderProjection[1]));

                file = new File(imagePath);
                // Example: bucket Camera with x (older) and y (newer, file deleted): y is skipped,
                // so x becomes the cover and Camera is added once.
                if (file.exists() && !albumSet.contains(bucketName)) {
                    temp.add(bucketName);
                    paths.add(imagePath);
                    albumSet.add(bucketName);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // Cleared and refilled in place so FolderAdapter, which holds these lists, sees the new
        // data.
        folderNames.clear();
        folderPaths.clear();
        folderNames.addAll(temp);
        folderPaths.addAll(paths);
    }

    // Forwards taps and long presses on RecyclerView children to an ItemClickListener
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        /**
         * Decides whether a touch sequence counts as a tap; long presses are reported from its own
         * callback.
         */
        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Reports the child under the press point with its adapter position, if a
                    // child and listener exist.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildPosition(childView));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

}
