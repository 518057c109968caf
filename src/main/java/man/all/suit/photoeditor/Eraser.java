/*
 * Builds the photo-editing screen, where a photo can be erased, dressed in a suit, and given
 * stickers, text and a background before it goes to the effects screen. onCreate runs bindViews,
 * then setupToolbarListeners, then setupCanvas, and that order is required because the last two
 * read the fields bindViews fills. Each toolbar button either opens a dialog, shows the category
 * fragment, or starts another activity. onActivityResult then applies the returned image or text
 * according to the request code: 555 for the suit, 100 for the eraser, 125 for text. Images pass
 * between screens through static AppData fields, and the done button writes its snapshot back to
 * AppData.sharedBitmap.
 */
package man.all.suit.photoeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import man.all.suit.photoeditor.pagerlib.BackgroundListener;
import man.all.suit.photoeditor.pagerlib.CategoryTabsFragment;
import man.all.suit.photoeditor.pagerlib.SharedState;
import man.all.suit.photoeditor.stikerlib.DrawableSticker;
import man.all.suit.photoeditor.stikerlib.StickerView;
import man.all.suit.photoeditor.stikerlib.TextSticker;

public class Eraser extends AppCompatActivity implements BackgroundListener {
    /**
     * Set by the delayed task in setupCanvas, so it stays null for about the first second after
     * the screen opens.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Assigned in bindViews, so code elsewhere that reads it before onCreate runs gets null or an
     * older instance.
     */
    public static Eraser instance;
    double density;
    /**
     * Read once when the activity is constructed; later eraser results go straight to photoImage
     * and never update this field.
     */
    Bitmap bitmap  = AppData.sharedBitmap;
    /**
     * 110 dp in pixels; at density 2.0 this is 220 px.
     */
    int bottomBarHeight;
    /**
     * Screen height minus the bottom bar; with 1920 px and density 2.0 this gives 1920 - 220 =
     * 1700 px.
     */
    int canvasHeight;
    ImageView eraserButton;
    ImageView backgroundButton;
    ImageView photoImage;
    private ImageView stickerButton;
    private ImageView suitButton;
    ImageView addTextButton;
    private GridView stickerGrid;
    private String[] stickerFiles;
    private Bitmap stickerBitmap;
    private StickerView stickerView;
    private CategoryTabsFragment categoryFragment;
    private CategoryTabsFragment.PageListener pageListener;
    LinearLayout linearLayout;
    private LinearLayout suitLayer;
    ImageView suitImage;
    private ImageView backgroundImage;
    private ImageView doneEraser;
    RelativeLayout relativeLayout;
    int widthScreen = 0;

    /**
     * Decodes an asset into a bitmap and returns null when the asset can't be opened; the stream
     * is closed either way by try-with-resources.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap;
        AssetManager assetManager = context.getAssets();
        try (InputStream input = assetManager.open(path)) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException ignored) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Must run before the listener and canvas setup, which dereference these fields.
     */
    private void bindViews(){
        linearLayout = findViewById(R.id.main_layout);
        relativeLayout = findViewById(R.id.rootLayout);
        backgroundButton = findViewById(R.id.bg_color);
        eraserButton = findViewById(R.id.btneraser);
        suitButton = findViewById(R.id.suitbnt);
        findViewById(R.id.suitmainlay);
        instance = this;
        suitImage = findViewById(R.id.ImgBg);
        photoImage = findViewById(R.id.img);
        suitLayer = findViewById(R.id.suitlayer);
        backgroundImage = findViewById(R.id.ImgOutfitBg);
        addTextButton = findViewById(R.id.addtesxtbtn);
        stickerView = findViewById(R.id.stickerviews);
        stickerButton = findViewById(R.id.stickerbtn);
        doneEraser = findViewById(R.id.done_eraser);
        addTextButton = findViewById(R.id.addtesxtbtn);
    }

    private void setupCanvas() {
        suitLayer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation));
        // The suit button's handler checks for GONE to reveal the layer, so this must stay GONE.
        suitLayer.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = getResources().getDisplayMetrics().density;
        // Converts 110 dp to pixels and truncates toward zero.
        bottomBarHeight = (int) (110.0 * density);
        widthScreen = getResources().getDisplayMetrics().widthPixels;
        canvasHeight = getResources().getDisplayMetrics().heightPixels - bottomBarHeight;

        try {
            listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoImage.setImageBitmap(bitmap);
        // Resets any scale and offset left by earlier gestures, so the touch listener starts from
        // an untransformed layout.
        relativeLayout.setScaleX(1.0f);
        relativeLayout.setScaleY(1.0f);
        relativeLayout.setTranslationX(0.0f);
        relativeLayout.setTranslationY(0.0f);
        // If photoImage is a child of this layout, clearing it detaches the view, which the re-add
        // one second later needs, since addView rejects a view that still has a parent.
        relativeLayout.removeAllViews();
        ScaleRotateTouchListener scaleRotateTouchListener = new ScaleRotateTouchListener();

        relativeLayout.setOnTouchListener(scaleRotateTouchListener);
        scaleRotateTouchListener.setRotationEnabled(true);
        relativeLayout.setOnTouchListener(scaleRotateTouchListener);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Runs on the UI thread after 1000 ms, so the photo stays off the layout for that second.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Eraser.backgroundBitmap = ImageUtils.decodeResource(Eraser.this, R.drawable.tbg1);
                Eraser.this.relativeLayout.addView(Eraser.this.photoImage);
            }
        }, 1000);
    }

    /**
     * Each handler sets all five icons to normal and then its own to the pressed image, so exactly
     * one button looks pressed after any tap.
     */
    private void setupToolbarListeners(){
        stickerButton.setOnClickListener(view -> {
            showStickerDialog();
            stickerButton.setImageResource(R.drawable.sticker_presed);
            addTextButton.setImageResource(R.drawable.text);
            suitButton.setImageResource(R.drawable.suit);
            eraserButton.setImageResource(R.drawable.eraser);
            backgroundButton.setImageResource(R.drawable.bg);
        });

        addTextButton.setOnClickListener(view -> {
            stickerButton.setImageResource(R.drawable.sticker);
            addTextButton.setImageResource(R.drawable.text_presed);
            suitButton.setImageResource(R.drawable.suit);
            eraserButton.setImageResource(R.drawable.eraser);
            backgroundButton.setImageResource(R.drawable.bg);
            // Request code 125 is matched in onActivityResult to build a text sticker.
            startActivityForResult(new Intent(this, AddTextActivity.class), 125);
        });

        suitButton.setOnClickListener(view -> {
            stickerButton.setImageResource(R.drawable.sticker);
            addTextButton.setImageResource(R.drawable.text);
            suitButton.setImageResource(R.drawable.suit_presed);
            eraserButton.setImageResource(R.drawable.eraser);
            backgroundButton.setImageResource(R.drawable.bg);

            if (suitLayer.getVisibility() == View.GONE) {
                suitLayer.setVisibility(View.VISIBLE);

            }
            suitImage.setVisibility(View.VISIBLE);
            // The suit image is set only when this request (555) returns RESULT_OK.
            startActivityForResult(new Intent(this, CollactionActivity.class), 555);
        });

        eraserButton.setOnClickListener(view -> {
            stickerButton.setImageResource(R.drawable.sticker);
            addTextButton.setImageResource(R.drawable.text);
            suitButton.setImageResource(R.drawable.suit);
            eraserButton.setImageResource(R.drawable.eraser_presed);
            backgroundButton.setImageResource(R.drawable.bg);
            // On success, the eraser screen's result is read from AppData.sharedBitmap for request
            // 100.
            startActivityForResult(new Intent(this, EraserActivity.class), 100);
        });

        backgroundButton.setOnClickListener(view -> {
            stickerButton.setImageResource(R.drawable.sticker);
            addTextButton.setImageResource(R.drawable.text);
            suitButton.setImageResource(R.drawable.suit);
            eraserButton.setImageResource(R.drawable.eraser);
            backgroundButton.setImageResource(R.drawable.bg_presed);
            // The chosen background arrives later through onDownloadFinished rather than through a
            // result code.
            showStickerFragment();
        });

        // Tapping the suit layer toggles the suit image between visible and gone.
        suitLayer.setOnClickListener(view -> suitImage.setVisibility( suitImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE ));

        doneEraser.setOnClickListener(view -> {
            stickerView.setLocked(true);
            linearLayout.setDrawingCacheEnabled(true);
            // The cache bitmap is copied because turning the cache off in the next line frees it.
            Bitmap snapshot = Bitmap.createBitmap(linearLayout.getDrawingCache());
            linearLayout.setDrawingCacheEnabled(false);
            AppData.sharedBitmap = snapshot;
            startActivity(new Intent(getApplicationContext(), EffectActivity.class));
        });
    }

    /**
     * Returns the names under that asset folder, which may be an empty array.
     */
    private String[] listAssets(String path) throws IOException {
        return getAssets().list(path);
    }

    public void onStickerCleared() {

    }

    public void onEraserCleared() {

    }

    public void onTextCleared() {

    }

    @Override
    public void onDownloadFinished() {
        // Displays whatever bitmap SharedState currently holds as the background.
        backgroundImage.setImageBitmap(SharedState.bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results leave the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 555) {
            suitImage.setImageBitmap(AppData.collectionBitmap);
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            photoImage.setImageBitmap(AppData.sharedBitmap);
        } else if (RESULT_OK == resultCode && requestCode == 125) {
            TextSticker textSticker = new TextSticker(this);
            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
            // Text, colour and font come from extras that AddTextActivity's result is expected to
            // carry; the colour defaults to black.
            textSticker.setText(intent.getStringExtra(AppData.textExtra));
            textSticker.setTextColor(intent.getIntExtra(AppData.colorExtra, Color.BLACK));
            // An empty font name keeps the default typeface; any other value is loaded as an asset
            // path.
            if (!intent.getStringExtra(AppData.fontExtra).equalsIgnoreCase("")) {
                textSticker.setTypeface(Typeface.createFromAsset(getAssets(), intent.getStringExtra(AppData.fontExtra)));
            }
            textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            textSticker.layout();
            stickerView.addSticker(textSticker);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving goes only through the dialog's exit
        // button.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_eraser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        bindViews();
        setupToolbarListeners();
        setupCanvas();
    }

    /**
     * Exit starts MainActivity and finishes this activity; cancel or an outside tap only dismisses
     * the dialog.
     */
    public void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        ImageView exitButton = dialogView.findViewById(R.id.exitbtn);
        ImageView cancelButton = dialogView.findViewById(R.id.cancelbtn);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        exitButton.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        cancelButton.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Lists the sticker assets each time it opens; a tap loads the chosen file from
     * assets/sticker/ and adds it as a small sticker.
     */
    public void showStickerDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.sticker_dialog, null);
        stickerGrid = dialogView.findViewById(R.id.stickergrid);
        try {
            stickerFiles = listAssets("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(getApplicationContext(), new ArrayList<>(Arrays.asList(stickerFiles)));
        stickerGrid.setAdapter(stickerGridAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        stickerGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same array the adapter was built from, so both must come
            // from this call's listing.
            AppData.stickerName = stickerFiles[position];
            // Null or empty names are ignored, and the dialog stays open.
            if (AppData.stickerName != null && AppData.stickerName.length() > 0) {
                // Returns null if the asset can't be opened.
                stickerBitmap = loadAssetBitmap(getApplicationContext(), "sticker/" + AppData.stickerName);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), stickerBitmap);
                stickerView.addStickerSmall(new DrawableSticker(bitmapDrawable));
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the fragment tagged myStickerFragmentTag if one exists; otherwise it adds a new one
     * with tabposition "0" and hex "no" to the container.
     */
    public void showStickerFragment() {
        FragmentManager fragmentManager = Eraser.this.getSupportFragmentManager();
        categoryFragment = (CategoryTabsFragment) fragmentManager.findFragmentByTag("myStickerFragmentTag");
        if (categoryFragment == null) {
            categoryFragment = new CategoryTabsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tabposition", "0");
            bundle.putString("hex", "no");
            categoryFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.sticker_grid_fragment_container, categoryFragment, "myStickerFragmentTag");
            transaction.commit();
            // The listener is set on the object directly, so it is already in place even though
            // commit applies the add later.
            categoryFragment.setPageListener(getStickerListener());
            return;
        }
        // Re-attaching on every call keeps a fragment found by tag wired to this activity's
        // listener.
        categoryFragment.setPageListener(Eraser.this.getStickerListener());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(Eraser.this.categoryFragment);
        transaction.commit();
    }

    /**
     * Creates one EraserStickerListener on first use and returns that same instance on later
     * calls.
     */
    CategoryTabsFragment.PageListener getStickerListener(){
        if (pageListener == null){
            pageListener = new EraserStickerListener(this);
        }
        return pageListener;
    }
}
