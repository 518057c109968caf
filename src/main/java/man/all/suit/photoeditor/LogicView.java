/*
 * Edits a picture in place inside an image view. Single-finger touches erase, paint with a pattern
 * brush, flood-fill a colour region to transparent, or cut along a drawn outline, while
 * multi-touch gestures scale and move the view. Every edit draws through drawCanvas into
 * workBitmap, which is what the view shows; setImageBitmap rebuilds both from a source bitmap and
 * keeps the first one as originalBitmap. Each finished edit is inserted at historyIndex + 1 into
 * four parallel lists (paths, brushSizes, historyModes, squareFlags), and fill and outline steps
 * also store their resulting picture in stepResults. Undo and redo reset the picture to
 * originalBitmap, replay steps 0..historyIndex and report counts to an UndoRedoListener. Touch
 * points are shifted up by offsetPx so the edited spot sits above the finger, and sizes are
 * divided by the current zoom so cursors and brushes keep their size on screen.
 */
package man.all.suit.photoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.WeakHashMap;

public class LogicView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Told of single-pointer touch actions and of mode changes; may be null, and every use checks
     * it.
     */
    private EditActionListener actionListener;
    /**
     * Shader last set on a brush paint by createBrushPaint in shader mode.
     */
    BitmapShader brushShader;
    /**
     * Canvas backed by workBitmap; every edit draws here. It is null until setImageBitmap gets a
     * bitmap, and until then onDraw draws no stroke and no cursor.
     */
    Canvas drawCanvas;
    Context context;
    /**
     * The bitmap shown and edited. setImageBitmap replaces it with a new one on each call,
     * including every undo and redo, so hold no long-lived reference to it; getFinalBitmap returns
     * a copy.
     */
    Bitmap workBitmap = null;
    /**
     * Bitmap pixel where the last fill started; both FillTask and FillReapplyTask read it.
     */
    public Point seedPoint;
    /**
     * Set when a brush stroke moves; the block after the mode handlers in onTouch clears it after
     * extending the stroke and trimming history.
     */
    boolean strokeDirty = false;
    /**
     * Set on each brush touch so the next onDraw draws strokePath into the picture, showing the
     * stroke live before ACTION_UP records it.
     */
    private boolean strokePending = false;
    /**
     * Size of the current picture, set by setImageBitmap; the flood fills size and index their
     * pixel arrays with these.
     */
    int bitmapWidth, bitmapHeight;
    /**
     * Edit point in view coordinates, already shifted up by offsetPx from the finger.
     */
    float touchX, touchY;
    /**
     * Mode of each history step. With paths, brushSizes and squareFlags it forms one record per
     * index, so all four lists are always added to and removed from together.
     */
    private ArrayList<Integer> historyModes;
    private UndoRedoListener undoRedoListener;
    /**
     * Optional magnifier; updateMagnifier does nothing while it is null.
     */
    private ShaderView magnifier = null;
    /**
     * circlePaint outlines cursors, brushPaint draws brush strokes, crosshairPaint is rebuilt in
     * each onDraw, and dashedPaint draws the outline of a path being drawn.
     */
    Paint circlePaint, brushPaint, crosshairPaint, dashedPaint;
    /**
     * Outline width in pixels (2dp), divided by zoom wherever it is applied.
     */
    int strokeWidth;
    /**
     * When false, gestures can still scale the view but do not move it.
     */
    public boolean translateEnabled = true;
    /**
     * Mode codes stored in mode and historyModes and passed to onModeChanged. historyIndex points
     * at the last applied step in the history lists, so historyIndex + 1 steps can be undone; -1
     * means no step is applied.
     */
    private int modeNone = 0, modeErase = 1, modePath = 3, modeShader = 4, modeFill = 2,
            historyIndex = -1;
    /**
     * Drops every step above historyIndex, which ends the redo chain once a new edit is made, then
     * reports undo as available with historyIndex + 1 steps and redo as unavailable. Example: five
     * steps with historyIndex 2 leave three steps, undo count 3, redo count 0. Removing index
     * historyIndex + 1 over and over works because each removal shifts the next step down.
     */
    private void trimHistory() {
        while (paths.size() > historyIndex + 1) {
            paths.remove(historyIndex + 1);
            brushSizes.remove(historyIndex + 1);
            historyModes.remove(historyIndex + 1);
            squareFlags.remove(historyIndex + 1);
        }
        if (undoRedoListener != null) {
            undoRedoListener.onUndoChanged(true, historyIndex + 1);
            undoRedoListener.onRedoChanged(false, historyModes.size() - (historyIndex + 1));
        }
        if (actionListener != null) actionListener.onModeChanged(mode);
    }

    /**
     * The picture after each fill and path step, keyed by that step's entry in paths.
     */
    private final WeakHashMap<Path, Bitmap> stepResults = new WeakHashMap<Path, Bitmap>();

    /**
     * Keeps the picture that the step at historyIndex left, for redrawHistory.
     */
    private void rememberStepResult() {
        // The copy does not change when workBitmap is edited or replaced. A second call for the
        // same step overwrites its entry, which finishDrawing and FillReapplyTask rely on when
        // they redo a step in place. Weak keys let an entry go once its Path is no longer held,
        // such as after trimHistory removes it.
        stepResults.put(paths.get(historyIndex), workBitmap.copy(workBitmap.getConfig(), false));
    }

    /**
     * Replays steps 0..historyIndex onto drawCanvas: erase and shader strokes are drawn again, and
     * a fill or path step puts back the picture it left. Callers reset the image to
     * originalBitmap first, otherwise strokes would be drawn twice. This also overwrites the
     * strokePath and brushPaint fields.
     */
    private void redrawHistory() {
        // Example: steps [erase, fill, erase] with historyIndex 2. Step 0 is drawn, step 1 clears
        // the canvas and draws its stored picture, which already holds step 0, and step 2 is drawn
        // on top.
        for (int i = 0; i <= historyIndex; i++) {
            // Fill and path steps wipe the canvas first, so their stored picture replaces
            // everything drawn before them.
            if (stepResults.containsKey(paths.get(i))) {
                drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCanvas.drawBitmap(stepResults.get(paths.get(i)), 0, 0, null);
            }
            // Path-mode steps only restore their picture; their outline is not drawn again.
            if (historyModes.get(i) == modeErase || historyModes.get(i) == modeShader) {
                strokePath = new Path(paths.get(i));
                // Rebuilt with the size and shape recorded for that step, not the current brush
                // settings.
                brushPaint = createBrushPaint(historyModes.get(i), brushSizes.get(i), squareFlags.get(i));
                drawCanvas.drawPath(strokePath, brushPaint);
                strokePath.reset();
            }
        }
    }

    /**
     * Mode of the step that undo would revert next, or modeNone when no step is applied.
     */
    public int getLastChangeMode() {
        if (historyIndex < 0) return modeNone;
        return historyModes.get(historyIndex);
    }

    /**
     * Current editing mode, one of the codes above; it starts as erase.
     */
    private int mode = modeErase;
    /**
     * Start of the current path outline; ACTION_UP joins the last point back to it to close the
     * shape.
     */
    float pathStartX, pathStartY;

    /**
     * fillSnapshot is the picture before the last fill, kept so repeatFill can redo that fill from
     * scratch. pathSnapshot is the picture before the last path cut, kept so finishDrawing can cut
     * again in the other direction. setMode releases each one when its mode is left.
     */
    Bitmap fillSnapshot = null, pathSnapshot = null;
    /**
     * True while a fill task runs; it blocks a second task until onPostExecute clears it.
     */
    private boolean fillRunning = false;
    /**
     * cursorDrawn false makes onDraw show the dashed outline in path mode; pathStarted marks an
     * outline not yet committed; hasPendingPath marks a closed outline ready for finishDrawing.
     */
    private boolean cursorDrawn = true, pathStarted = false, hasPendingPath = false;
    /**
     * Colour under the last fill seed. It is static, so every LogicView instance shares it.
     */
    private static int pickedColor;

    /**
     * Largest per-channel RGB difference a pixel may have from the seed colour and still be
     * filled; set by setThreshold.
     */
    private int fillTolerance = 30;
    /**
     * Copy of the first bitmap ever passed to setImageBitmap; undo and redo restart from it.
     */
    private Bitmap originalBitmap;

    public void setUndoRedoListener(UndoRedoListener l) { this.undoRedoListener = l; }

    public void setActionListener(EditActionListener l) {
        this.actionListener = l;
    }
    /**
     * Receives raw touch actions and mode change notices from this view.
     */
    public interface EditActionListener {
        void onTouchAction(int action);  // the MotionEvent action of a single-pointer touch
        void onModeChanged(int newMode);
    }
    // Internal helper to hold all transform data
    private class TransformParams {
        float scale;
        float deltaX, deltaY;
        float pivotX, pivotY;
        float minScale, maxScale;
    }
    /**
     * Turns two-finger gestures into view moves and scaling. The pivot and the move are both
     * measured from the focus where the gesture began, not from the previous step.
     */
    private class TransformGestureHandler extends MultiTouchDetector.MultiTouchListener {
        private float startX, startY;
        private Vector2D lastVector = new Vector2D();
        @Override
        public boolean onScaleBegin(View v, MultiTouchDetector d) {
            // Focus and span at gesture start; onScale measures from them.
            this.startX = d.getFocusX();
            this.startY = d.getFocusY();
            this.lastVector.set(d.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View v, MultiTouchDetector d) {
            TransformParams params = new TransformParams();
            // A factor of 1 leaves the scale unchanged while scaling is off.
            params.scale = scaleEnabled ? d.getScaleFactor() : 1.0f;
            if (rotateEnabled) Vector2D.getAngle(this.lastVector, d.getCurrentSpanVector());
            params.deltaX = translateEnabled ? d.getFocusX() - startX : 0;
            params.deltaY = translateEnabled ? d.getFocusY() - startY : 0;
            params.pivotX = startX;
            params.pivotY = startY;
            params.minScale = minScale;
            params.maxScale = maxScale;

            applyTransform(v, params);
            return false;
        }
    }
    /**
     * Moves the pivot to the gesture start without shifting the view, adds the translation, then
     * multiplies the scale and clamps it to [minScale, maxScale]. Example: a scale of 6 with a
     * factor of 1.5 gives 9, which is clamped to 8. setZoom then resizes the brush and cursors for
     * the new scale.
     */
    private void applyTransform(View view, TransformParams params) {
        setPivotKeepPosition(view, params.pivotX, params.pivotY);
        translateView(view, params.deltaX, params.deltaY);
        float newScale = Math.max(params.minScale, Math.min(params.maxScale, view.getScaleX() * params.scale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);
        setZoom(newScale);

        this.invalidate();
    }
    /**
     * Changing the pivot alone would make a scaled view jump. The view's local origin is mapped
     * under the old and new matrix, and the difference is taken back out of the translation.
     */
    private static void setPivotKeepPosition(View view, float newPivotX, float newPivotY) {
        // Nothing to do when the pivot is already there.
        if (view.getPivotX() == newPivotX && view.getPivotY() == newPivotY) return;
        float[] before = {0f, 0f};
        view.getMatrix().mapPoints(before);
        view.setPivotX(newPivotX);
        view.setPivotY(newPivotY);
        float[] after = {0f, 0f};
        view.getMatrix().mapPoints(after);
        float dx = after[0] - before[0];
        float dy = after[1] - before[1];
        view.setTranslationX(view.getTranslationX() - dx);
        view.setTranslationY(view.getTranslationY() - dy);
    }
    /**
     * mapVectors applies the matrix's scale and rotation but not its translation, so the finger
     * movement is converted that way before it is added to the translation.
     */
    private static void translateView(View view, float deltaX, float deltaY) {
        float[] delta = {deltaX, deltaY};
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }
    /**
     * Gesture switches read by TransformGestureHandler.
     */
    public boolean rotateEnabled = true, scaleEnabled = true;
    /**
     * Whether this view listens to its own touches; setImageBitmap applies it again.
     */
    private boolean touchEnabled = true;
    private MultiTouchDetector gestureDetector;
    /**
     * Outline drawn in path mode; it is replaced on each ACTION_DOWN and committed by
     * finishDrawing.
     */
    Path currentPath = new Path();
    /**
     * Bounds for the view scale that gestures can set.
     */
    public float maxScale = 8f;
    public float minScale = 0.5f;
    /**
     * offsetDp is the finger offset as given to setOffset. offsetPx is the amount each touch point
     * is moved up; setOffset and setZoom set it to offsetDp in pixels divided by zoom.
     */
    private int offsetDp = 200;
    private int offsetPx = 200;
    /**
     * Brush size recorded with each history step.
     */
    private ArrayList<Integer> brushSizes;
    /**
     * Whether each history step used the square brush.
     */
    private ArrayList<Boolean> squareFlags;
    /**
     * Geometry of each step: the stroke for brush steps, the closed outline for path steps, and an
     * empty Path for fills. Each entry also keys stepResults.
     */
    private ArrayList<Path> paths;
    /**
     * brushRadiusDp is the brush size in pixels at zoom 1, since init and setRadius convert it
     * from dp. brushRadius is that value divided by zoom, the size used for strokes and for the
     * cursor.
     */
    private int brushRadiusDp = 18;
    private int brushRadius = 18;
    /**
     * Last direction passed to finishDrawing: true clears inside the outline, false keeps only the
     * inside.
     */
    private boolean erasing = true;
    /**
     * Shown while a fill task runs and dismissed in its onPostExecute.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Screen width in pixels, used to place the magnifier on the left or right.
     */
    private int screenWidth;
    /**
     * Current view scale, kept in step with the gesture scale by setZoom.
     */
    float zoom = 1.0f;
    /**
     * Recomputes the sizes that should look constant on screen. The view itself is scaled by
     * newZoom, so dividing by it cancels that scaling. Example: a brushRadiusDp of 54 at zoom 2
     * gives a brushRadius of 27 view pixels, which appears 54 screen pixels wide.
     */
    public void setZoom(float newZoom) {
        zoom = newZoom;
        brushRadius = (int) toZoomedSize(brushRadiusDp, newZoom);
        crosshairSize = (int) toZoomedSize(crosshairSizeDp, zoom);
        offsetPx = (int) toZoomedSize(ImageUtils.dpToPx(context, offsetDp), zoom);
    }
    /**
     * Builds the paint for one history step and also replaces the brushPaint field. Square brushes
     * are filled rectangles, so no stroke width is set for them. Round brushes stroke with width
     * brushSize. Erase uses CLEAR, which turns covered pixels transparent. Shader paints with
     * EraserActivity.patternShader.
     */
    private Paint createBrushPaint(int stepMode, int brushSize, boolean square) {
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        if (square) {
            brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            brushPaint.setStrokeJoin(Paint.Join.MITER);
            brushPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            brushPaint.setStyle(Paint.Style.STROKE);
            brushPaint.setStrokeJoin(Paint.Join.ROUND);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            brushPaint.setStrokeWidth(brushSize);
        }
        brushPaint.setAntiAlias(true);
        if (stepMode == modeErase) {
            brushPaint.setColor(Color.TRANSPARENT);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        // The shader is read again on each call, so a pattern changed in EraserActivity applies to
        // new and replayed strokes alike.
        if (stepMode == modeShader) {
            brushPaint.setColor(Color.WHITE);
            this.brushShader = EraserActivity.patternShader;
            brushPaint.setShader(brushShader);
        }
        return brushPaint;
    }
    /**
     * Turns a size meant for zoom 1 into view units at the given zoom. Example: 36 at zoom 1.5
     * gives 24.
     */
    public float toZoomedSize(int originalSize, float zoomFactor) {
        return originalSize / zoomFactor;
    }

    /**
     * Returns a mutable copy, so later edits in the view do not change it.
     */
    public Bitmap getFinalBitmap() {
        return workBitmap.copy(workBitmap.getConfig(), true);
    }

    private boolean squareBrush = false;
    /**
     * Applies to the next stroke; past steps keep the shape stored in squareFlags.
     */
    public void setSquareBrush(boolean square) {
        squareBrush = square;
        needsFullRedraw = true;
    }

    public boolean isSquareBrush() {
        return squareBrush;
    }

    /**
     * Returns the offset as last given to setOffset, not the zoomed pixel value.
     */
    public int getOffset() {
        return this.offsetDp;
    }

    /**
     * The offset is given in dp and stored in pixels divided by zoom.
     */
    public void setOffset(int offset) {
        this.offsetDp = offset;
        this.offsetPx = (int) toZoomedSize(ImageUtils.dpToPx(this.context, offset), this.zoom);
        needsFullRedraw = true;
    }

    /**
     * Resets the picture to originalBitmap, moves historyIndex up one and replays up to it. Does
     * nothing when no undone step is left. Example: three steps at historyIndex 0 give undo count
     * 2 and redo count 1 after redo.
     */
    public void redo() {
        // Any closed outline not yet committed is dropped, since the picture under it is rebuilt.
        hasPendingPath = false;
        if (historyIndex + 1 < paths.size()) {
            setImageBitmap(originalBitmap);
            historyIndex++;
            redrawHistory();
            if (undoRedoListener != null) {
                undoRedoListener.onUndoChanged(true, historyIndex + 1);
                undoRedoListener.onRedoChanged(true, historyModes.size() - (historyIndex + 1));
            }
            // The last step is now applied again, so redo is reported unavailable with a count of
            // 0.
            if (historyIndex + 1 >= paths.size()) {
                if (undoRedoListener != null)
                    undoRedoListener.onRedoChanged(false, historyModes.size() - (historyIndex + 1));
            }
        }
    }

    /**
     * Resets the picture to originalBitmap, moves historyIndex down one and replays what remains.
     * The reset happens even when no step is applied, which only redraws the original. Example:
     * three steps at historyIndex 2 leave historyIndex 1, undo count 2 and redo count 1.
     */
    public void undo() {
        hasPendingPath = false;
        setImageBitmap(originalBitmap);
        if (historyIndex >= 0) {
            historyIndex--;
            redrawHistory();
            if (undoRedoListener != null) {
                undoRedoListener.onUndoChanged(true, historyIndex + 1);
                undoRedoListener.onRedoChanged(true, historyModes.size() - (historyIndex + 1));
            }
            // Back at the original picture: undo is reported unavailable with a count of 0.
            if (historyIndex < 0) {
                if (undoRedoListener != null) undoRedoListener.onUndoChanged(false, historyIndex + 1);
            }
        }
    }

    /**
     * Set by setting changes and fills; it makes the next onDraw skip the pending stroke commit,
     * and onDraw clears it at the end of that frame.
     */
    private boolean needsFullRedraw = false;

    /**
     * Leaving fill mode frees fillSnapshot, so repeatFill does nothing until a new fill runs.
     * Leaving path mode drops the pending outline and pathSnapshot, so finishDrawing needs a new
     * outline.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
        if (newMode != modeFill && fillSnapshot != null) {
            fillSnapshot.recycle();
            fillSnapshot = null;
        }

        if (newMode != modePath) {
            cursorDrawn = true;
            hasPendingPath = false;
            if (pathSnapshot != null) {
                pathSnapshot.recycle();
                pathSnapshot = null;
            }
        }

    }

    /**
     * Refills the last fill region from the picture before that fill, with the same seed and
     * colour but the current fillTolerance. Does nothing without fillSnapshot or while a fill task
     * runs.
     */
    public void repeatFill() {
        if (fillSnapshot != null && !fillRunning) {
            fillRunning = true;
            new FillReapplyTask(pickedColor).execute();
        }
    }

    public LogicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LogicView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Needs an Activity context, which is cast to read the screen width. Sizes given in dp are
     * turned into pixels here; brushRadius needs no zoom division yet because zoom starts at 1.
     */
    private void init(Context context) {
        gestureDetector = new MultiTouchDetector(new TransformGestureHandler());
        this.context = context;
        paths = new ArrayList<Path>();
        brushSizes = new ArrayList<Integer>();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        historyModes = new ArrayList<Integer>();
        squareFlags = new ArrayList<Boolean>();
        touchX = 100;
        touchY = 100;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        brushRadius = ImageUtils.dpToPx(this.getContext(), brushRadius);
        brushRadiusDp = ImageUtils.dpToPx(this.getContext(), brushRadiusDp);
        crosshairSize = ImageUtils.dpToPx(this.getContext(), 50);
        crosshairSizeDp = ImageUtils.dpToPx(this.getContext(), 50);
        // Default brush clears pixels, matching the starting erase mode.
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setColor(Color.TRANSPARENT);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(toZoomedSize(brushRadiusDp, this.zoom));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        strokeWidth = ImageUtils.dpToPx(context, 2);
        circlePaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setColor(Color.RED);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeJoin(Paint.Join.MITER);
        dashedPaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
        // Dashes 10 pixels long with gaps of 20.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    /**
     * Feeds the magnifier a view of workBitmap enlarged by 1.5 times zoom around (x, y) and moved
     * so that point lands at the magnifier centre, 75dp from the top and 75dp from the chosen
     * side. Example: with x 300, y 400 and the magnifier on the left, the scale keeps (300, 400)
     * fixed and the translate by (75dp - 300, 75dp - 400) brings it to (75dp, 75dp). onTouch
     * passes changing as true only while a brush stroke is open.
     */
    private void updateMagnifier(float x, float y, float rawX, float rawY, Paint outlinePaint,
                                 boolean changing) {
        if (magnifier != null) {
            Paint magnifierPaint = new Paint();
            // The magnifier switches sides only when the edit point is in the top 300dp: near the
            // left edge it moves right, near the right edge it moves left.
            if (rawY - offsetPx < ImageUtils.dpToPx(this.context, 300)) {
                if (rawX < ImageUtils.dpToPx(this.context, 180)) magnifierOnLeft = false;
                if (rawX > screenWidth - ImageUtils.dpToPx(this.context, 180)) magnifierOnLeft = true;
            }
            BitmapShader src = new BitmapShader(workBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            magnifierPaint.setShader(src);
            Matrix matrix = new Matrix();
            matrix.postScale(1.5f * zoom, 1.5f * zoom, x, y);
            int toPointX = magnifierOnLeft ? ImageUtils.dpToPx(context, 75)
                    : screenWidth - ImageUtils.dpToPx(context, 75);
            matrix.postTranslate(-(x - toPointX), -(y - ImageUtils.dpToPx(context, 75)));
            src.setLocalMatrix(matrix);
            brushPaint.setShader(src);
            // Outline width is strokeWidth divided by 1.5 twice; for example 6 gives about 2.67.
            outlinePaint.setStrokeWidth(toZoomedSize(strokeWidth, 1.5f) / 1.5f);
            // The ring size uses the unzoomed brushRadiusDp because the matrix above already
            // scales by zoom. Example: brushRadiusDp 40 gives a half size of 20, times 1.5 is 30.
            magnifier.setConfig(magnifierPaint, outlinePaint, (int) ((brushRadiusDp / 2) * 1.5), changing, magnifierOnLeft, squareBrush);
        }
    }
    /**
     * Brush stroke in progress; ACTION_UP sets it to null after recording the stroke.
     */
    Path strokePath = new Path();

    public void setShaderView(ShaderView shaderView) {
        this.magnifier = shaderView;
    }

    private boolean magnifierOnLeft = true;
    /**
     * Row-major index into a pixel array: (5, 2) in an image 100 wide is 205.
     */
    public int pixelIndex(int x, int y, int imageWidth) {
        return x + y * imageWidth;
    }

    /**
     * Clears the region around seedPoint whose colours are close to pickedColor, turning it
     * transparent in workBitmap off the main thread behind a non-cancelable progress dialog, then
     * records it as a fill step.
     */
    private class FillTask extends AsyncTask<Void, Void, Bitmap> {
        Vector<Point> changedPoints;
        int fillColor;

        public FillTask(int fillColor) {
            this.fillColor = fillColor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... v) {
            // A transparent seed has nothing to fill, so no step is recorded.
            if (fillColor == Color.TRANSPARENT) return null;

            changedPoints = new Vector<Point>();
            // Picture before the fill, kept for repeatFill.
            fillSnapshot = workBitmap.copy(workBitmap.getConfig(), true);
            // The replacement is transparent, which isSimilarColor never matches, so a cleared
            // pixel is never filled twice and the fill ends.
            floodFill(workBitmap, new Point(seedPoint.x, seedPoint.y), fillColor, Color.TRANSPARENT);

            // A fill step has no geometry; the empty Path only identifies the step and keys its
            // stored picture.
            paths.add(historyIndex + 1, new Path());
            brushSizes.add(historyIndex + 1, brushRadius);
            historyModes.add(historyIndex + 1, modeFill);
            squareFlags.add(historyIndex + 1, squareBrush);
            historyIndex++;
            rememberStepResult();
            trimHistory();

            needsFullRedraw = true;

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            progressDialog = null;
            invalidate();
            fillRunning = false;
        }

        /**
         * Queue-based scanline fill on a copy of the pixels. Each polled seed that still matches
         * is spread west and then east along its row, and every matching pixel above or below a
         * cleared one is queued. A point can be queued more than once; the first check skips it
         * once cleared. The array is written back to image in one call at the end.
         */
        private void floodFill(Bitmap image, Point pt, int targetColor, int replacementColor) {
            if (targetColor == Color.TRANSPARENT) return;

            int width = bitmapWidth;
            int height = bitmapHeight;
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);

            Queue<Point> queue = new LinkedList<Point>();
            queue.add(pt);
            while (queue.size() > 0) {
                Point n = queue.poll();
                // Skips seeds already cleared or not matching.
                if (!isSimilarColor(pixels[pixelIndex(n.x, n.y,bitmapWidth)], targetColor)) continue;

                // The east walk starts one pixel right of the seed, so the seed itself is handled
                // by the west walk.
                Point east = new Point(n.x + 1, n.y);
                // The west walk stops on reaching column 0 without clearing it; the check below
                // covers that pixel.
                while (n.x > 0 && isSimilarColor(pixels[pixelIndex(n.x, n.y,bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(n.x, n.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(n.x, n.y));

                    if (n.y > 0 && isSimilarColor(pixels[pixelIndex(n.x, n.y - 1, bitmapWidth)], targetColor))
                        queue.add(new Point(n.x, n.y - 1));

                    if (n.y < bitmapHeight - 1 && isSimilarColor(pixels[pixelIndex(n.x, n.y + 1, bitmapWidth)], targetColor))
                        queue.add(new Point(n.x, n.y + 1));
                    n.x--;
                }

                // Clears the pixel where the west walk stopped if it still matches, which happens
                // only at column 0, since any other stop was a mismatch, and only for a row other
                // than the first.
                if (n.y > 0 && n.y < bitmapHeight && isSimilarColor(pixels[pixelIndex(n.x, n.y, bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(n.x,n.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(n.x, n.y));
                }

                // East walk to the right edge, clearing and queueing the same way.
                while (east.x < bitmapWidth && isSimilarColor(pixels[pixelIndex(east.x, east.y,bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(east.x, east.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(east.x, east.y));

                    if (east.y > 0 && isSimilarColor(pixels[pixelIndex(east.x, east.y - 1,bitmapWidth)], targetColor))
                        queue.add(new Point(east.x, east.y - 1));

                    if (east.y < bitmapHeight - 1 && isSimilarColor(pixels[pixelIndex(east.x, east.y + 1,bitmapWidth)], targetColor))
                        queue.add(new Point(east.x, east.y + 1));

                    east.x++;
                }
            }

            image.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        }


        /**
         * Transparent on either side never matches, which also marks cleared pixels as done.
         * Otherwise red, green and blue must each differ by at most fillTolerance; alpha is
         * ignored. Example with tolerance 30: (100,150,200) and (120,140,229) match, but a blue of
         * 231 differs by 31 and does not.
         */
        public boolean isSimilarColor(int color1, int color2) {
            if (color1 == Color.TRANSPARENT || color2 == Color.TRANSPARENT)
                return false;

            if (color1 == color2) return true;

            int r1 = Color.red(color1);
            int g1 = Color.green(color1);
            int b1 = Color.blue(color1);

            int r2 = Color.red(color2);
            int g2 = Color.green(color2);
            int b2 = Color.blue(color2);

            return Math.abs(r1 - r2) <= fillTolerance &&
                    Math.abs(g1 - g2) <= fillTolerance &&
                    Math.abs(b1 - b2) <= fillTolerance;
        }
    }
    /**
     * Repeats the last fill from fillSnapshot with pickedColor, replacing what the earlier fill
     * left. All of workBitmap is overwritten with the refilled snapshot, so the picture returns to
     * its state at that fill before the new region is cleared.
     */
    private class FillReapplyTask extends AsyncTask<Void, Void, Bitmap> {
        Vector<Point> changedPoints;
        int fillColor;

        public FillReapplyTask(int fillColor) {
            this.fillColor = fillColor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... v) {
            if (fillColor == Color.TRANSPARENT) return null;

            changedPoints = new Vector<Point>();

            // Fill from the snapshot taken before the last fill into workBitmap
            floodFill(new Point(seedPoint.x, seedPoint.y), fillColor, Color.TRANSPARENT);

            // Record the re-fill unless the newest history step already is a fill
            if (historyIndex >= 0 && historyModes.get(historyIndex) == modeFill
                    && historyIndex == historyModes.size() - 1) {
                // The newest step is a fill, taken as the one being repeated: its stored picture
                // is replaced and no step is added.
                rememberStepResult();
                return null;
            }
            // Otherwise the refill becomes a new fill step at historyIndex + 1.
            paths.add(historyIndex + 1, new Path());
            brushSizes.add(historyIndex + 1, brushRadius);
            historyModes.add(historyIndex + 1, modeFill);
            squareFlags.add(historyIndex + 1, squareBrush);
            historyIndex++;
            rememberStepResult();
            discardRedoSteps();
            return null;
        }

        /**
         * Same trimming as trimHistory, without the mode change notice.
         */
        private void discardRedoSteps() {
            while (paths.size() > historyIndex + 1) {
                paths.remove(historyIndex + 1);
                brushSizes.remove(historyIndex + 1);
                historyModes.remove(historyIndex + 1);
                squareFlags.remove(historyIndex + 1);
            }
            if (undoRedoListener != null) {
                undoRedoListener.onUndoChanged(true, historyIndex + 1);
                undoRedoListener.onRedoChanged(false, historyModes.size() - (historyIndex + 1));
            }
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            invalidate();
            fillRunning = false;
        }

        /**
         * Same scanline fill as FillTask.floodFill, but it reads the pixels from fillSnapshot and
         * writes the result to workBitmap, so every run starts from the picture before the fill.
         */
        private void floodFill(Point pt, int targetColor, int replacementColor) {
            if (targetColor == Color.TRANSPARENT) return;

            int width = bitmapWidth;
            int height = bitmapHeight;
            int[] pixels = new int[width * height];
            fillSnapshot.getPixels(pixels, 0, width, 0, 0, width, height);

            Queue<Point> queue = new LinkedList<Point>();
            queue.add(pt);
            while (queue.size() > 0) {
                Point n = queue.poll();
                if (!isSimilarColor(pixels[pixelIndex(n.x, n.y,bitmapWidth)], targetColor)) continue;

                Point east = new Point(n.x + 1, n.y);
                while (n.x > 0 && isSimilarColor(pixels[pixelIndex(n.x, n.y,bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(n.x, n.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(n.x, n.y));
                    if (n.y > 0 && isSimilarColor(pixels[pixelIndex(n.x, n.y - 1,bitmapWidth)], targetColor))
                        queue.add(new Point(n.x, n.y - 1));
                    if (n.y < bitmapHeight - 1 && isSimilarColor(pixels[pixelIndex(n.x, n.y + 1,bitmapWidth)], targetColor))
                        queue.add(new Point(n.x, n.y + 1));
                    n.x--;
                }
                if (n.y > 0 && n.y < bitmapHeight && isSimilarColor(pixels[pixelIndex(n.x, n.y, bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(n.x, n.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(n.x, n.y));
                }

                while (east.x < bitmapWidth && isSimilarColor(pixels[pixelIndex(east.x, east.y,bitmapWidth)], targetColor)) {
                    pixels[pixelIndex(east.x, east.y,bitmapWidth)] = replacementColor;
                    changedPoints.add(new Point(east.x, east.y));
                    if (east.y > 0 && isSimilarColor(pixels[pixelIndex(east.x, east.y - 1,bitmapWidth)], targetColor))
                        queue.add(new Point(east.x, east.y - 1));
                    if (east.y < bitmapHeight - 1 && isSimilarColor(pixels[pixelIndex(east.x, east.y + 1,bitmapWidth)], targetColor))
                        queue.add(new Point(east.x, east.y + 1));
                    east.x++;
                }
            }
            workBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        }
        /**
         * Same rule as FillTask.isSimilarColor.
         */
        public boolean isSimilarColor(int color1, int color2) {
            if (color1 == Color.TRANSPARENT || color2 == Color.TRANSPARENT) return false;
            if (color1 == color2) return true;
            int r1 = Color.red(color1);
            int g1 = Color.green(color1);
            int b1 = Color.blue(color1);

            int r2 = Color.red(color2);
            int g2 = Color.green(color2);
            int b2 = Color.blue(color2);

            return Math.abs(r1 - r2) <= fillTolerance &&
                    Math.abs(g1 - g2) <= fillTolerance &&
                    Math.abs(b1 - b2) <= fillTolerance;
        }
    }

    /**
     * crosshairSizeDp is the fill and path cursor size at zoom 1 in pixels; crosshairSize is that
     * value divided by zoom.
     */
    private int crosshairSizeDp = 18;
    private int crosshairSize = 18;
    /**
     * Draws the bitmap through the superclass, commits any pending brush stroke into workBitmap,
     * then draws the cursor for the mode on top. Cursor sizes are divided by zoom so they keep
     * their size on screen as the view scales. The small filled dot is drawn offsetPx below the
     * edit point, which is where the finger is.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCanvas == null) return;

        // Incremental stroke commit when no full redraw
        if (!needsFullRedraw && strokePending) {
            // The whole stroke so far is drawn on each frame, since strokePath grows across touch
            // events until ACTION_UP.
            brushPaint = createBrushPaint(mode, brushRadius, squareBrush);
            if (strokePath != null) drawCanvas.drawPath(strokePath, brushPaint);
            strokePending = false;
        }

        // Fill cursor: a ring and a cross at the edit point.
        if (mode == modeFill) {
            crosshairPaint = new Paint();
            crosshairPaint.setColor(Color.RED);
            circlePaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
            canvas.drawCircle(touchX, touchY, crosshairSize / 2, circlePaint);
            canvas.drawCircle(touchX, touchY + offsetPx, toZoomedSize(ImageUtils.dpToPx(getContext(), 7), this.zoom),
                    crosshairPaint);
            crosshairPaint.setStrokeWidth(toZoomedSize(ImageUtils.dpToPx(getContext(), 1), this.zoom));
            canvas.drawLine(touchX - crosshairSize / 2, touchY, touchX + crosshairSize / 2, touchY,
                    crosshairPaint);
            canvas.drawLine(touchX, touchY - crosshairSize / 2, touchX, touchY + crosshairSize / 2,
                    crosshairPaint);
            cursorDrawn = true;
        }

        if (mode == modePath) {
            crosshairPaint = new Paint();
            crosshairPaint.setColor(Color.RED);
            circlePaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
            canvas.drawCircle(touchX, touchY, crosshairSize / 2, circlePaint);
            canvas.drawCircle(touchX, touchY + offsetPx, toZoomedSize(ImageUtils.dpToPx(getContext(), 7), this.zoom),
                    crosshairPaint);
            crosshairPaint.setStrokeWidth(toZoomedSize(ImageUtils.dpToPx(getContext(), 1), this.zoom));
            canvas.drawLine(touchX - crosshairSize / 2, touchY, touchX + crosshairSize / 2, touchY,
                    crosshairPaint);
            canvas.drawLine(touchX, touchY - crosshairSize / 2, touchX,
                    touchY + (crosshairSize / 2), crosshairPaint);

            // The dashed outline shows only while an outline is drawn or waits for finishDrawing;
            // commitPath and setMode hide it.
            if (!cursorDrawn) {
                dashedPaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
                canvas.drawPath(currentPath, dashedPaint);
            }
        }

        if (mode == modeErase || mode == modeShader) {
            crosshairPaint = new Paint();
            crosshairPaint.setColor(Color.RED);
            circlePaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
            // The brush cursor matches the brush shape: a square of side brushRadius or a circle
            // of diameter brushRadius.
            if (squareBrush) {
                int hw = brushRadius / 2;
                canvas.drawRect(touchX - hw, touchY - hw, touchX + hw, touchY + hw, circlePaint);
            } else {
                canvas.drawCircle(touchX, touchY, brushRadius / 2, circlePaint);
            }
            canvas.drawCircle(touchX, touchY + offsetPx, toZoomedSize(ImageUtils.dpToPx(getContext(), 7), this.zoom),
                    crosshairPaint);
        }

        // The flag lasts for this one frame only.
        needsFullRedraw = false;
    }

    /**
     * radius is in dp; it is stored in pixels and then divided by zoom. Example: if dpToPx gives
     * 60 and zoom is 2, strokes are 30 view pixels wide.
     */
    public void setRadius(int radius) {
        this.brushRadiusDp = ImageUtils.dpToPx(this.getContext(), radius);
        this.brushRadius = (int) toZoomedSize(brushRadiusDp, zoom);
        this.needsFullRedraw = true;
    }

    /**
     * Adds or removes this view as its own touch listener.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }
    /**
     * Applies the closed outline: erase true clears inside it, false keeps only the inside. The
     * first call after an outline is drawn saves pathSnapshot, records a new path step and trims
     * redo steps. A later call for the same outline restores pathSnapshot and cuts again,
     * replacing the stored picture of the current step, so the direction can be switched without
     * adding steps. Without a closed outline it shows a warning toast.
     */
    public void finishDrawing(boolean erase) {
        this.erasing = erase;
        if (hasPendingPath) {
            if (pathStarted) {
                // Copy of the picture before the cut, used if a later call cuts in the other
                // direction.
                pathSnapshot = workBitmap.copy(workBitmap.getConfig(), true);
                commitPath(currentPath, erasing);
                paths.add(historyIndex + 1, new Path(currentPath));
                brushSizes.add(historyIndex + 1, brushRadius);
                historyModes.add(historyIndex + 1, mode);
                squareFlags.add(historyIndex + 1, squareBrush);
                historyIndex++;
                rememberStepResult();
                trimHistory();
                invalidate();
                pathStarted = false;
            } else {
                // setImageBitmap builds a new workBitmap and drawCanvas from the snapshot, so the
                // cut below starts from the uncut picture.
                setImageBitmap(pathSnapshot);
                commitPath(currentPath, erasing);
                rememberStepResult();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SRC_IN writes the source colour scaled by the destination alpha. With erase, drawing a
     * transparent source makes the pixels inside the path transparent. Without erase, the picture
     * is copied, the canvas cleared, the path filled opaque, and the copy drawn with SRC_IN, so
     * only pixels inside the path remain.
     */
    private void commitPath(Path path, boolean erase) {
        if (erase) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawPath(path, paint);
        } else {
            Bitmap copy = workBitmap.copy(workBitmap.getConfig(), true);
            Canvas maskCanvas = new Canvas(copy);
            maskCanvas.drawBitmap(workBitmap, 0, 0, null);
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            drawCanvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawBitmap(copy, 0, 0, paint);
            copy.recycle();
        }
        // Hides the dashed outline.
        cursorDrawn = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For a single pointer this is the plain action; multi-pointer events also carry a pointer
        // index in it.
        int action = event.getAction();

        if (event.getPointerCount() == 1 && actionListener != null) {
            actionListener.onTouchAction(event.getAction());
        }
        if (event.getPointerCount() == 1) {
            // Fill mode
            if (mode == modeFill) {
                cursorDrawn = false;
                touchX = event.getX();
                // The edit point sits offsetPx above the finger.
                touchY = event.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release over the picture starts a fill; getPixel throws for
                        // coordinates outside the bitmap.
                        if ((touchX >= 0) && (touchY >= 0) &&
                                (touchX < workBitmap.getWidth()) && (touchY < workBitmap.getHeight())) {
                            seedPoint = new Point((int) touchX, (int) touchY);
                            pickedColor = workBitmap.getPixel((int) touchX, (int) touchY);

                            // A release while a fill task runs is ignored.
                            if (!fillRunning) {
                                fillRunning = true;
                                new FillTask(pickedColor).execute();
                            }
                        }
                        invalidate();
                        break;
                }
            }

            // Path mode
            if (mode == modePath) {
                touchX = event.getX();
                touchY = event.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // New outline: not yet committed, and the dashed outline is shown.
                        pathStarted = true;
                        cursorDrawn = false;
                        pathStartX = touchX;
                        pathStartY = touchY;
                        currentPath = new Path();
                        currentPath.moveTo(touchX, touchY);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        currentPath.lineTo(touchX, touchY);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        currentPath.lineTo(touchX, touchY);
                        // Closes the shape back to its start so it can be filled.
                        currentPath.lineTo(pathStartX, pathStartY);
                        hasPendingPath = true;
                        invalidate();
                        // Reports 5 to the listener, a code not among the mode fields.
                        if (actionListener != null) actionListener.onModeChanged(5);
                        break;

                    default:
                        // Other actions, such as a cancel, end handling here and skip the gesture
                        // detector.
                        return false;
                }
            }

            // Brush / eraser / shader modes
            if (mode == modeErase || mode == modeShader) {
                // half the brush size, used for the square brush
                int hw = brushRadius / 2;

                // Same upward offset as the other modes; strokePending asks onDraw to draw the
                // stroke so far.
                touchX = event.getX();
                touchY = event.getY() - offsetPx;
                strokePending = true;
                circlePaint.setStrokeWidth(toZoomedSize(strokeWidth, this.zoom));
                updateMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), circlePaint, true);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        brushPaint.setStrokeWidth(brushRadius);
                        strokePath = new Path();
                        // Square brushes add a rectangle per touch point instead of a line, so the
                        // stroke is a chain of squares. Example: brushRadius 40 gives hw 20, so a
                        // touch at (100, 100) adds the square 80..120 on both axes.
                        if (squareBrush) {
                            strokePath.addRect(
                                    touchX - hw,
                                    touchY - hw,
                                    touchX + hw,
                                    touchY + hw,
                                    Path.Direction.CW);
                        } else {
                            strokePath.moveTo(touchX, touchY);
                        }
                        invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (strokePath != null) {
                            if (squareBrush) {
                                strokePath.addRect(
                                        touchX - hw,
                                        touchY - hw,
                                        touchX + hw,
                                        touchY + hw,
                                        Path.Direction.CW);
                            } else {
                                strokePath.lineTo(touchX, touchY);
                            }
                            invalidate();
                            strokeDirty = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        updateMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), circlePaint, false);
                        if (strokePath != null) {
                            if (squareBrush) {
                                strokePath.addRect(
                                        touchX - hw,
                                        touchY - hw,
                                        touchX + hw,
                                        touchY + hw,
                                        Path.Direction.CW);
                            } else {
                                strokePath.lineTo(touchX, touchY);
                            }
                            invalidate();
                            // Records the stroke: a copy of the path goes into history, then the
                            // stroke is drawn once more into the picture with a paint built for
                            // its mode and size.
                            paths.add(historyIndex + 1, new Path(strokePath));
                            brushSizes.add(historyIndex + 1, brushRadius);
                            historyModes.add(historyIndex + 1, mode);
                            squareFlags.add(historyIndex + 1, squareBrush);
                            drawCanvas.drawPath(strokePath, createBrushPaint(mode, brushRadius, squareBrush));
                            strokePath.reset();
                            // historyIndex advances after the insertion so the new step is the
                            // current one; trimHistory then drops any redo steps above it.
                            historyIndex++;
                            trimHistory();
                            // null marks that no stroke is open, which the checks below and the
                            // magnifier call rely on.
                            strokePath = null;
                        }
                        break;

                    default:
                        return false;
                }
            }
        }
        // After a brush move the stroke is extended to the edit point again and redo steps are
        // dropped at once, so a new stroke ends the redo chain before it is released.
        if (strokePath != null) {
            if (strokeDirty) {
                if (mode == modeErase || mode == modeShader) {
                    int hw = brushRadius / 2;
                    if (squareBrush) {
                        strokePath.addRect(
                                touchX - hw,
                                touchY - hw,
                                touchX + hw,
                                touchY + hw,
                                Path.Direction.CW);
                    } else {
                        strokePath.lineTo(touchX, touchY);
                    }
                    invalidate();
                    trimHistory();
                    strokeDirty = false;
                } else {
                    invalidate();
                }
            } else invalidate();
        }
        // Every event that gets here also reaches the gesture detector, with the parent view as
        // its target.
        gestureDetector.onTouchEvent((View) v.getParent(), event);
        invalidate();
        // The magnifier is told a stroke is in progress only while a brush stroke is open.
        updateMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), circlePaint, strokePath != null && (mode == modeErase || mode == modeShader));
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap != null) {
            if (originalBitmap == null) this.originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
            workBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, sourceBitmap.getConfig());
            drawCanvas = new Canvas();
            drawCanvas.setBitmap(workBitmap);
            drawCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            // Attaches the touch listener again when touch is enabled.
            if (touchEnabled) setTouchEnabled(touchEnabled);
            super.setImageBitmap(workBitmap);
        }
    }

    /**
     * Reports whether undo and redo are possible and how many steps each has, after history
     * changes.
     */
    public interface UndoRedoListener {
        void onUndoChanged(boolean hasUndo, int undoCount);
        void onRedoChanged(boolean hasRedo, int redoCount);
    }

    /**
     * Sets fillTolerance per colour channel: 0 fills only pixels with the exact RGB of the seed,
     * and 255 or more fills every connected non-transparent pixel. Applies to the next fill or
     * repeatFill.
     */
    public void setThreshold(int progress) {
        this.fillTolerance = progress;
    }

}
