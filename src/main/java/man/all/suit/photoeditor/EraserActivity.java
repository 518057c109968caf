/*
 * Imports the image held in AppData.sharedBitmap and edits it in a LogicView. It then returns the
 * edited image through AppData.sharedBitmap. onCreate binds the views, waits one second, and
 * imports on a worker thread: the image is fitted to the screen, given a transparent 42dp border,
 * and fitted again. setupEditor then builds the LogicView, the green overlay and the ShaderView
 * from that padded bitmap. The tool buttons switch LogicView modes, and the seek bars feed its
 * offset, radius and threshold. The Next button reverses the padding and fitting using the static
 * imageWidth, imageHeight and originalBitmap, which the import records.
 */
package man.all.suit.photoeditor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Public static fields hold state shared between the import, the editor and the export: the
 * LogicView, the unpadded original, its size, the pattern shader and the result.
 */
public class EraserActivity extends AppCompatActivity {
    /**
     * Display width in pixels, set in setupScreen; it is the width every fit in this class
     * targets.
     */
    private int screenWidth;
    /**
     * Display height less 120dp, set in setupScreen; it is the height every fit in this class
     * targets.
     */
    private int maxHeight;
    private RelativeLayout mainLayout;
    private RelativeLayout seekContainer;
    private ImageView autoEraserButton;
    private ImageView eraserButton;
    private ImageView lassoButton;
    private ImageView zoomButton;
    private RelativeLayout outsideCutLayout;
    private RelativeLayout insideCutLayout;
    private ImageView undoButton;
    private ImageView redoButton;
    private TextView undoText;
    private TextView redoText;
    private ImageView brushButton;
    private SeekBar radiusSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar offsetSeekBar1;
    private SeekBar offsetSeekBar2;
    private SeekBar thresholdSeekBar;
    private ImageView backgroundImage;
    private LinearLayout backLayout;
    private LinearLayout nextImageLayout;
    private LinearLayout offsetSeekLayout;
    private LinearLayout lassoCutLayout;
    private LinearLayout thresholdSeekLayout;
    /**
     * Set by the Next handler to the unpadded, masked export, which is also stored in
     * AppData.sharedBitmap.
     */
    public static Bitmap resultBitmap;
    /**
     * Null from onCreate until setupEditor runs after a successful import; the seek bar listeners
     * and most tool buttons return early or do nothing while it is null.
     */
    public static LogicView logicView;
    private RelativeLayout autoButtonLayout;
    private RelativeLayout lassoButtonLayout;
    private RelativeLayout eraseButtonLayout;
    private RelativeLayout restoreButtonLayout;
    private RelativeLayout brushButtonLayout;
    private RelativeLayout zoomButtonLayout;
    private ImageView overlayView;
    private ShaderView shaderView;
    private ImageView repairButton;
    /**
     * True after onPause, onStop or onDestroy and false after onCreate or onResume; the Next
     * handler shows the interstitial only while it is false.
     */
    boolean paused;
    private RelativeLayout offsetSeekBarLayout;
    /**
     * Working image: first AppData.sharedBitmap, then the fitted image, then the padded and
     * refitted image that setupEditor gives to LogicView.
     */
    private Bitmap currentBitmap = null;
    /**
     * Written by the import worker thread and read by the dialog's dismiss listener to choose
     * between finishing and setupEditor.
     */
    private boolean importFailed = false;
    /**
     * Holds the import progress dialog as well as the undo dialog, so dismissUndoDialog closes
     * whichever one is showing.
     */
    ProgressDialog undoDialog;
    ProgressDialog redoDialog;

    private InterstitialAd interstitialAd;
    /**
     * Full-size decode of the tbg1 resource; the on-screen background uses a separately decoded,
     * screen-scaled copy.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Mutable copy of the fitted image taken before padding; createOverlayBitmap draws it, and the
     * Next handler masks the export with it.
     */
    public static Bitmap originalBitmap;
    /**
     * Repeating shader built by createOverlayBitmap from the untinted padded original, fitted to
     * the screen like the editor image.
     */
    public static BitmapShader patternShader;
    /**
     * Size of the fitted image before padding. Adding twice the 42dp padding gives back the padded
     * size that createOverlayBitmap and the Next handler need.
     */
    public static int imageWidth = 0;
    public static int imageHeight = 0;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 333 re-runs the import from AppData.sharedBitmap.
        if (requestCode == 333) {
            importImage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * bindViews must run before setupScreen, because the delayed import and setupEditor use the
     * views and seek bars it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erasernew);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        this.paused = false;
        // The editor view of an earlier screen is not this screen's; setupEditor makes a new one.
        logicView = null;
        bindViews();
        setupScreen();
        loadInterstitialAd();
    }


    /**
     * Recycles the working bitmap. The editor's progress dialog is dismissed only when the
     * activity is destroyed without finishing.
     */
    protected void onDestroy() {
        Bitmap bitmap = this.currentBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.currentBitmap = null;
        }
        if (!isFinishing() && logicView != null && logicView.progressDialog != null && logicView.progressDialog.isShowing()) {
            logicView.progressDialog.dismiss();
        }
        super.onDestroy();
        this.paused = true;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void bindViews() {
        this.offsetSeekBarLayout = findViewById(R.id.offset_seekbar_lay);
        this.seekContainer = findViewById(R.id.rel_seek_container);
        this.mainLayout = findViewById(R.id.main_rel);
        this.thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        this.offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        this.lassoCutLayout = findViewById(R.id.lay_lasso_cut);
        this.insideCutLayout = findViewById(R.id.inside_cut_lay);
        this.outsideCutLayout = findViewById(R.id.outside_cut_lay);
        this.undoButton = findViewById(R.id.btn_undo);
        this.redoButton = findViewById(R.id.btn_redo);
        this.autoEraserButton = findViewById(R.id.AutoEraserButton);
        this.eraserButton = findViewById(R.id.eraserManualButton);
        this.repairButton = findViewById(R.id.eraserRepairButton);
        this.lassoButton = findViewById(R.id.lay_lasso_bnt);
        this.zoomButton = findViewById(R.id.zoom_btn);
        this.backLayout = findViewById(R.id.back_lay);
        this.nextImageLayout = findViewById(R.id.ViewNextImg);
        this.brushButton = findViewById(R.id.brush_btn);
        this.undoText = findViewById(R.id.txt_undo);
        this.redoText = findViewById(R.id.txt_redo);
        this.backgroundImage = findViewById(R.id.tbg_img);
        // Undo and redo stay disabled until the UndoRedoListener installed in setupEditor reports
        // a count.
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);
        this.autoButtonLayout = findViewById(R.id.auto_btn_rel);
        this.lassoButtonLayout = findViewById(R.id.lasso_btn_rel);
        this.eraseButtonLayout = findViewById(R.id.erase_btn_rel);
        this.restoreButtonLayout = findViewById(R.id.restore_btn_rel);
        this.zoomButtonLayout = findViewById(R.id.zoom_btn_rel);
        this.brushButtonLayout = findViewById(R.id.brush_btn_rel);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.offsetSeekBar1 = findViewById(R.id.offset_seekbar1);
        this.offsetSeekBar2 = findViewById(R.id.offset_seekbar2);
        // One listener serves all three offset bars and maps progress to offset as progress minus
        // 150, so 225 gives 75 and 0 gives -150. showToolOptions copies the current offset back
        // into bars 1 and 2, which keeps them in step.
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (logicView != null) {
                    logicView.setOffset(progress - 150);
                    logicView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.offsetSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        this.offsetSeekBar1.setOnSeekBarChangeListener(seekBarChangeListener);
        this.offsetSeekBar2.setOnSeekBarChangeListener(seekBarChangeListener);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Radius is progress plus 2, so the smallest radius is 2, and the progress of 18 set
            // in setupEditor gives 20.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (logicView != null) {
                    logicView.setRadius(progress + 2);
                    logicView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Nothing happens while dragging. The threshold is applied only on release as progress
            // plus 10, and repeatFill then runs once per release rather than once per step.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                if (logicView != null) {
                    logicView.setThreshold(seekBar.getProgress() + 10);
                    logicView.repeatFill();
                }
            }
        });
        // Returning false leaves every touch unconsumed, so it passes on to whatever handles it
        // next.
        this.offsetSeekLayout.setOnTouchListener((v, event) -> false);
        this.backLayout.setOnClickListener(v -> {
            onBackPressed();
        });
        this.nextImageLayout.setOnClickListener(v -> {
            // The final bitmap is in padded, screen-fitted space. The steps below undo the fit
            // first, then the padding. The order matters because the padding was added before the
            // fit in importImage. Before the import has made the editor view, Next does nothing.
            if (logicView == null) return;
            // For example, with a 600 by 800 fitted image and padding of 84px, the final bitmap is
            // resized to 768 by 968 and cropped at (84, 84) to 600 by 800. It is then forced to
            // exactly 600 by 800 and combined with originalBitmap by applyMask.
            resultBitmap = logicView.getFinalBitmap();
            if (resultBitmap != null) {
                try {
                    int padding = ImageUtils.dpToPx(EraserActivity.this, 42);
                    resultBitmap = ImageUtils.resizeBitmap(resultBitmap, imageWidth + padding + padding, imageHeight + padding + padding);
                    // The crop uses the resized bitmap's own size, so it stays in bounds even if
                    // resizeBitmap does not return exactly the requested size; the next line
                    // forces the exact size.
                    resultBitmap = Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth() - (padding + padding), resultBitmap.getHeight() - (padding + padding));
                    resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                    resultBitmap = ImageUtils.applyMask(originalBitmap, resultBitmap);
                    // The result goes back through AppData.sharedBitmap, not through the result Intent.
                    AppData.sharedBitmap = resultBitmap;
                    setResult(RESULT_OK);
                    try {
                        // The ad is shown only if it has already loaded and the activity is in the
                        // foreground. Any exception from it is swallowed so that finish still
                        // runs.
                        if (interstitialAd != null && interstitialAd.isLoaded() && !paused) {
                            interstitialAd.show();
                        }
                    } catch (Exception e1) {
                    }
                    finish();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                // A null final bitmap closes the screen without setResult, so the caller gets the
                // default RESULT_CANCELED.
                finish();
            }
        });
        // The two lasso-cut buttons differ only in the flag given to finishDrawing: false for the
        // outside cut, true for the inside cut. Both show the offset bar again, which a mode
        // change to 5 hides.
        this.outsideCutLayout.setOnClickListener(v -> {
            offsetSeekBarLayout.setVisibility(View.VISIBLE);
            logicView.finishDrawing(false);
            insideCutLayout.clearAnimation();
            outsideCutLayout.clearAnimation();
        });
        this.insideCutLayout.setOnClickListener(v -> {
            offsetSeekBarLayout.setVisibility(View.VISIBLE);
            logicView.finishDrawing(true);
            insideCutLayout.clearAnimation();
            outsideCutLayout.clearAnimation();
        });
        this.undoButton.setOnClickListener(v -> {
            // The non-cancelable dialog blocks input while UndoTask runs on its own thread with
            // this activity; it stays up until dismissUndoDialog closes it.
            undoDialog = ProgressDialog.show(EraserActivity.this, "", getString(R.string.undoing) + "...", true);
            undoDialog.setCancelable(false);
            new Thread(new UndoTask(EraserActivity.this)).start();
        });
        this.brushButtonLayout.setOnClickListener(v -> {
            if (logicView == null) {
                return;
            }
            // Toggles between square and round brush; the button background shows the pressed
            // drawable while the square brush is on.
            if (logicView.isSquareBrush()) {
                logicView.setSquareBrush(false);
                logicView.invalidate();
                brushButton.setBackgroundResource(R.drawable.brush_unpressed);
                return;
            }
            logicView.setSquareBrush(true);
            brushButton.setBackgroundResource(R.drawable.brush_pressed);
            logicView.invalidate();
        });
        this.redoButton.setOnClickListener(v -> {
            redoDialog = ProgressDialog.show(EraserActivity.this, "", getString(R.string.redoing) + "...", true);
            redoDialog.setCancelable(false);
            // Mirrors undo: RedoTask runs on a new thread behind redoDialog, which
            // dismissRedoDialog closes.
            new Thread(new RedoTask(EraserActivity.this)).start();
        });
        this.autoButtonLayout.setOnClickListener(v -> {
            // Each tool button follows the same steps: show its options, let LogicView take
            // touches again, drop the zoom touch listener, highlight its own icon, reset the
            // others and set the mode.
            if (logicView == null) return;
            showToolOptions(R.id.auto_btn_lay);
            logicView.setTouchEnabled(true);
            mainLayout.setOnTouchListener(null);
            autoEraserButton.setImageResource(R.drawable.auto_presed);
            zoomButton.setImageResource(R.drawable.zoom);
            repairButton.setImageResource(R.drawable.repait);
            lassoButton.setImageResource(R.drawable.lasso_unpressed);
            eraserButton.setImageResource(R.drawable.eraser);
            logicView.setMode(2);
            logicView.invalidate();
        });
        this.lassoButtonLayout.setOnClickListener(v -> {
            if (logicView == null) return;
            // Lasso shows the offset layout again, since a change to mode 5 hides it.
            offsetSeekBarLayout.setVisibility(View.VISIBLE);
            showToolOptions(R.id.lasso_btn_lay);
            logicView.setTouchEnabled(true);
            mainLayout.setOnTouchListener(null);
            lassoButton.setImageResource(R.drawable.lasso_pressed);
            zoomButton.setImageResource(R.drawable.zoom);
            autoEraserButton.setImageResource(R.drawable.auto);
            repairButton.setImageResource(R.drawable.repait);
            eraserButton.setImageResource(R.drawable.eraser);
            logicView.setMode(3);
            logicView.invalidate();
        });
        this.eraseButtonLayout.setOnClickListener(v -> {
            if (logicView == null) return;
            showToolOptions(R.id.erase_btn_lay);
            logicView.setTouchEnabled(true);
            mainLayout.setOnTouchListener(null);
            eraserButton.setImageResource(R.drawable.eraser_presed);
            zoomButton.setImageResource(R.drawable.zoom);
            autoEraserButton.setImageResource(R.drawable.auto);
            repairButton.setImageResource(R.drawable.repait);
            lassoButton.setImageResource(R.drawable.lasso_unpressed);
            logicView.setMode(1);
            logicView.invalidate();
        });
        this.restoreButtonLayout.setOnClickListener(v -> {
            if (logicView == null) return;
            // Picking restore also makes the green overlay visible through showToolOptions; every
            // other tool hides it.
            showToolOptions(R.id.restore_btn_lay);
            logicView.setTouchEnabled(true);
            mainLayout.setOnTouchListener(null);
            repairButton.setImageResource(R.drawable.repait_presed);
            zoomButton.setImageResource(R.drawable.zoom);
            autoEraserButton.setImageResource(R.drawable.auto);
            lassoButton.setImageResource(R.drawable.lasso_unpressed);
            eraserButton.setImageResource(R.drawable.eraser);
            logicView.setMode(4);
            logicView.invalidate();
        });
        this.zoomButtonLayout.setOnClickListener(v -> {
            if (logicView == null) return;
            // While zooming, LogicView ignores touches so the gesture reaches mainLayout's
            // ScaleRotateTouchListener.
            logicView.setTouchEnabled(false);
            mainLayout.setOnTouchListener(new ScaleRotateTouchListener());
            showToolOptions(R.id.zoom_btn_lay);
            zoomButton.setImageResource(R.drawable.zoom_presed);
            autoEraserButton.setImageResource(R.drawable.auto);
            repairButton.setImageResource(R.drawable.repait);
            lassoButton.setImageResource(R.drawable.lasso_unpressed);
            eraserButton.setImageResource(R.drawable.eraser);
            // Mode 0 is also the mode setupEditor starts in, with touch disabled.
            logicView.setMode(0);
            logicView.invalidate();
        });
    }

    /**
     * Fits the editor area to the display, then waits one second on the UI thread before decoding
     * the background and starting the import.
     */
    private void setupScreen() {
        getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.screenWidth = outMetrics.widthPixels;
        this.maxHeight = outMetrics.heightPixels - ImageUtils.dpToPx(EraserActivity.this, 120);
        this.mainLayout.postDelayed(new Runnable() {
            public void run() {
                // The on-screen background is decoded to fit screenWidth by maxHeight, while
                // backgroundBitmap keeps the full decode.
                backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(EraserActivity.this, R.drawable.tbg1, screenWidth, maxHeight));
                backgroundBitmap = ImageUtils.decodeResource(EraserActivity.this, R.drawable.tbg1);
                EraserActivity.this.importImage();
            }
        }, 1000);
    }

    /**
     * Fits the AppData.sharedBitmap image on a worker thread and then pads it. On dismiss of the progress
     * dialog it either finishes with an error or calls setupEditor.
     */
    private void importImage() {
        this.currentBitmap = AppData.sharedBitmap;
        this.importFailed = false;
        // The import reuses undoDialog, so the worker's dismissUndoDialog call fires the dismiss
        // listener set below.
        this.undoDialog = ProgressDialog.show(EraserActivity.this, "", getResources().getString(R.string.importing_image), true);
        this.undoDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (EraserActivity.this.currentBitmap != null) {
                        // First caps the image by the larger of screenWidth and maxHeight, then
                        // fits it to the screen box.
                        EraserActivity.this.currentBitmap = ImageUtils.scaleToMaxSize(EraserActivity.this.currentBitmap, EraserActivity.this, (EraserActivity.this.screenWidth > EraserActivity.this.maxHeight ? EraserActivity.this.screenWidth : EraserActivity.this.maxHeight));
                        new StringBuilder().append(EraserActivity.this.currentBitmap.getWidth()).append(" ").append(EraserActivity.this.screenWidth).append(" Resizing Image ");
                        if (EraserActivity.this.currentBitmap.getWidth() <= EraserActivity.this.screenWidth) {
                            EraserActivity.this.currentBitmap.getHeight();
                        }
                        // Resizes when the image is wider than the screen, taller than maxHeight,
                        // or smaller in both directions. With a 1080 by 1860 box, 1080 by 1500 is
                        // kept because its width matches, while 1000 by 1500 and 1200 by 1000 are
                        // resized.
                        if (EraserActivity.this.currentBitmap.getWidth() > EraserActivity.this.screenWidth || EraserActivity.this.currentBitmap.getHeight() > EraserActivity.this.maxHeight || (EraserActivity.this.currentBitmap.getWidth() < EraserActivity.this.screenWidth && EraserActivity.this.currentBitmap.getHeight() < EraserActivity.this.maxHeight)) {
                            EraserActivity.this.currentBitmap = ImageUtils.resizeBitmap(EraserActivity.this.currentBitmap, EraserActivity.this.screenWidth, (EraserActivity.this.maxHeight));
                        }
                    } else {
                        Toast.makeText(EraserActivity.this, EraserActivity.this.getResources().getString(R.string.import_error), Toast.LENGTH_LONG).show();
                        EraserActivity.this.finish();
                    }
                    if (EraserActivity.this.currentBitmap == null) {
                        EraserActivity.this.importFailed = true;
                    } else {
                        // The copy is taken after fitting and before padding, so originalBitmap
                        // has the same size as imageWidth by imageHeight.
                        originalBitmap = EraserActivity.this.currentBitmap.copy(EraserActivity.this.currentBitmap.getConfig(), true);
                        int padding = ImageUtils.dpToPx(EraserActivity.this, 42);
                        imageWidth = EraserActivity.this.currentBitmap.getWidth();
                        imageHeight = EraserActivity.this.currentBitmap.getHeight();
                        // Adds a transparent 42dp border on every side.
                        Bitmap paddedBitmap = Bitmap.createBitmap(EraserActivity.this.currentBitmap.getWidth() + padding + padding, EraserActivity.this.currentBitmap.getHeight() + padding + padding, EraserActivity.this.currentBitmap.getConfig());
                        Canvas canvas = new Canvas(paddedBitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(EraserActivity.this.currentBitmap, padding, padding, null);
                        EraserActivity.this.currentBitmap = paddedBitmap;
                        // The padded image is fitted again by the same rule, so in the editor the
                        // image and its border share one scale that the Next handler undoes.
                        if (EraserActivity.this.currentBitmap.getWidth() > EraserActivity.this.screenWidth || EraserActivity.this.currentBitmap.getHeight() > EraserActivity.this.maxHeight || (EraserActivity.this.currentBitmap.getWidth() < EraserActivity.this.screenWidth && EraserActivity.this.currentBitmap.getHeight() < EraserActivity.this.maxHeight)) {
                            EraserActivity.this.currentBitmap = ImageUtils.resizeBitmap(EraserActivity.this.currentBitmap, EraserActivity.this.screenWidth, (EraserActivity.this.maxHeight));
                        }
                    }
                    // The dialog therefore stays up for at least one second after the bitmap work
                    // ends.
                    Thread.sleep(1000);
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    EraserActivity.this.importFailed = true;
                    EraserActivity.this.dismissUndoDialog();
                }
                EraserActivity.this.dismissUndoDialog();
            }
        }).start();
        this.undoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // On failure the error toast is shown and the activity finishes without a result;
                // otherwise the editor is built from currentBitmap.
                if (EraserActivity.this.importFailed) {
                    Toast.makeText(EraserActivity.this, EraserActivity.this.getResources().getString(R.string.import_error), Toast.LENGTH_LONG).show();
                    EraserActivity.this.finish();
                    return;
                }
                EraserActivity.this.setupEditor();
            }
        });
    }

    /**
     * Checks isShowing, so repeated calls are harmless. It closes whatever undoDialog holds, which
     * is the import dialog or the undo dialog.
     */
    final void dismissUndoDialog() {
        if (this.undoDialog != null && this.undoDialog.isShowing()) {
            this.undoDialog.dismiss();
        }
    }

    final void dismissRedoDialog() {
        if (this.redoDialog != null && this.redoDialog.isShowing()) {
            this.redoDialog.dismiss();
        }
    }

    /**
     * Builds the editor from the padded, fitted currentBitmap. It must run only after a successful
     * import, because it reads currentBitmap, originalBitmap and imageWidth.
     */
    private void setupEditor() {
        logicView = new LogicView(this);
        overlayView = new ImageView(this);
        logicView.setImageBitmap(currentBitmap);
        overlayView.setImageBitmap(createOverlayBitmap(currentBitmap));

        logicView.setTouchEnabled(false);
        logicView.setMode(0);
        logicView.invalidate();
        // setProgress fires the listeners, and logicView is already set: offset bar 225 gives
        // offset 75 and radius bar 18 gives radius 20. The threshold bar's 20 becomes threshold 30
        // only after the user releases that bar.
        offsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(16 + 2);
        thresholdSeekBar.setProgress(10 + 10);
        logicView.setRadius(20);
        logicView.setOffset(225 - 150);
        logicView.invalidate();
        RelativeLayout parentLayout = findViewById(R.id.main_rel_parent);
        shaderView = new ShaderView(this);
        // The shader view covers the whole parent.
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentLayout.addView(shaderView);
        logicView.setShaderView(shaderView);
        // Clears any scale or translation left by an earlier zoom, and removes the previous
        // children before the new views are added.
        mainLayout.setScaleX(1f);
        mainLayout.setScaleY(1f);
        mainLayout.setTranslationX(0f);
        mainLayout.setTranslationY(0f);
        mainLayout.removeAllViews();
        // The overlay is added first, so it lies under LogicView; it stays hidden until the
        // restore tool is chosen.
        mainLayout.addView(overlayView);
        mainLayout.addView(logicView);
        logicView.invalidate();
        overlayView.setVisibility(View.GONE);
        // Forwards each undo or redo count to updateUndoRedoState, which updates the button and
        // counter on the UI thread.
        logicView.setUndoRedoListener(new LogicView.UndoRedoListener() {
            @Override
            public void onUndoChanged(boolean canUndo, int undoCount) {
                if (canUndo) {
                    updateUndoRedoState(undoText, undoCount, undoButton, R.drawable.undo, canUndo);
                } else {
                    updateUndoRedoState(undoText, undoCount, undoButton, R.drawable.undo, canUndo);
                }
            }

            @Override
            public void onRedoChanged(boolean canReDo, int redoCount) {
                if (canReDo) {
                    updateUndoRedoState(redoText, redoCount, redoButton, R.drawable.redo, canReDo);
                } else {
                    updateUndoRedoState(redoText, redoCount, redoButton, R.drawable.redo, canReDo);
                }
            }
        });
        this.currentBitmap.recycle();
        logicView.setActionListener(new LogicView.EditActionListener() {
            @Override
            public void onTouchAction(int action) {
                // Listener calls may come off the UI thread. ACTION_DOWN hides the seek bars,
                // ACTION_UP shows them, and other values change nothing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (action == MotionEvent.ACTION_DOWN) {
                            seekContainer.setVisibility(View.GONE);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onModeChanged(final int mode) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mode == 5) {
                            offsetSeekBarLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    /**
     * The parameter only supplies the bitmap config; both bitmaps are drawn from originalBitmap at
     * the padded size. As a side effect, the untinted copy becomes patternShader. The tinted copy,
     * fitted to the screen, is returned.
     */
    public Bitmap createOverlayBitmap(Bitmap currentBitmap) {
        Paint overlayPaint = new Paint();
        overlayPaint.setColor(Color.GREEN);
        // An alpha of 80 out of 255 gives a green tint of about 31 percent opacity over the image
        // area only, leaving the border clear.
        overlayPaint.setAlpha(80);

        int padding = ImageUtils.dpToPx(this, 42);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, currentBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap, padding, padding, null);
        canvas.drawRect(padding, padding, padding + imageWidth, padding + imageHeight, overlayPaint);
        Bitmap shaderBitmap = Bitmap.createBitmap(imageWidth + padding + padding, imageHeight + padding + padding, currentBitmap.getConfig());
        canvas = new Canvas(shaderBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap, padding, padding, null);
        // Fitted to the same box as the editor's padded image, so the shader tile has the same
        // size as the image shown in LogicView.
        patternShader = new BitmapShader(ImageUtils.resizeBitmap(shaderBitmap, screenWidth, this.maxHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return ImageUtils.resizeBitmap(bitmap, screenWidth, this.maxHeight);
    }

    /**
     * Posts to the UI thread because LogicView may report changes from other threads; the drawable
     * is the same whether or not the action is enabled.
     */
    public void updateUndoRedoState(TextView textView, final int count, final ImageView imageView, final int drawableId, final boolean enabled) {
        runOnUiThread(new Runnable() {
            public void run() {
                imageView.setBackgroundResource(drawableId);
                imageView.setEnabled(enabled);
                textView.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Chooses which option panel is visible for the tool. Auto and lasso copy the current offset
     * into their own bars as offset plus 150, so offset 75 sets progress 225. That fires the
     * shared listener with the same offset.
     */
    public void showToolOptions(int toolId) {
        if (toolId == R.id.erase_btn_lay) {
            this.offsetSeekLayout.setVisibility(View.VISIBLE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
        }
        if (toolId == R.id.auto_btn_lay) {
            this.offsetSeekBar1.setProgress(logicView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.VISIBLE);
            this.lassoCutLayout.setVisibility(View.GONE);
        }
        if (toolId == R.id.lasso_btn_lay) {
            this.offsetSeekBar2.setProgress(logicView.getOffset() + 150);
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.VISIBLE);
        }
        if (toolId == R.id.restore_btn_lay) {
            this.offsetSeekLayout.setVisibility(View.VISIBLE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
        }
        if (toolId == R.id.zoom_btn_lay) {
            this.offsetSeekLayout.setVisibility(View.GONE);
            this.thresholdSeekLayout.setVisibility(View.GONE);
            this.lassoCutLayout.setVisibility(View.GONE);
        }
        if (toolId == R.id.restore_btn_lay) {
            this.overlayView.setVisibility(View.VISIBLE);
        } else {
            this.overlayView.setVisibility(View.GONE);
        }
        // Every tool except zoom passes the layout's current scale to LogicView; after a pinch to
        // 2x, choosing erase passes 2.0.
        if (toolId != R.id.zoom_btn_lay) {
            logicView.setZoom(this.mainLayout.getScaleX());
        }
    }

    /**
     * onStop and onPause set paused, and onResume clears it, so the interstitial is never shown
     * while the activity is off screen.
     */
    protected void onStop() {
        super.onStop();
        this.paused = true;
    }

    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    public void onResume() {
        super.onResume();
        this.paused = false;
    }

    /**
     * Starts loading at once; the listener callbacks do nothing, and the Next handler checks
     * isLoaded before showing the ad.
     */
    public void loadInterstitialAd() {
        this.interstitialAd =new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });
    }


}
