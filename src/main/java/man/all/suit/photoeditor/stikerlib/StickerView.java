/*
 * Draws movable stickers over this FrameLayout's children and turns touches into changes to each
 * sticker's matrix. Stickers draw after the children, and the selected one also gets a border with
 * delete, flip and zoom icons at three corners. ACTION_DOWN picks a mode from what was hit and
 * saves the sticker's matrix in savedMatrix. Each move rebuilds the matrix from that snapshot, and
 * ACTION_UP applies delete or flip, detects clicks and reports to the StickerOperationListener.
 * While locked, touches go to FrameLayout and no border or icons draw.
 */
package man.all.suit.photoeditor.stikerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;
import java.util.List;

import man.all.suit.photoeditor.R;

public class StickerView extends FrameLayout {
    /**
     * Longest gap in milliseconds between the previous ACTION_UP of any gesture and a click for
     * that click to also count as a double click.
     */
    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200;
    private float downX;
    private float downY;

    /**
     * The scale in handleMove is distance / startDistance, so this must be non-zero for the scale
     * to be finite.
     */
    private float startDistance = 0;
    /**
     * Rotation in handleMove is the current angle minus this one, in degrees.
     */
    private float startAngle = 0;

    private ActionMode mode = ActionMode.NONE;
    private List<Sticker> stickers = new ArrayList<>();
    private StickerOperationListener operationListener;

    private Sticker selectedSticker;
    /**
     * Pivot for zoom and rotation. It is the selected sticker's mapped centre for an icon zoom, or
     * the midpoint of the first two pointers for a two-finger zoom.
     */
    private PointF midPoint;

    /**
     * A drag counts as a click only if it moved less than this many pixels on both axes.
     */
    private int touchSlop = 3;
    /**
     * Time of the last ACTION_UP, in SystemClock.uptimeMillis units.
     */
    private long lastClickTime = 0;
    private int minClickDelayTime = DEFAULT_MIN_CLICK_DELAY_TIME;

    private boolean locked;

    private boolean constrained;

    private Paint borderPaint = new Paint();
    private StickerIcon deleteIcon;
    private StickerIcon zoomIcon;
    private StickerIcon flipIcon;



    /**
     * Scratch matrix that transformSticker fills and then copies into a sticker.
     */
    private Matrix sizeMatrix;
    /**
     * Copy of the selected sticker's matrix taken at ACTION_DOWN. Every move in the gesture starts
     * from it.
     */
    private Matrix savedMatrix;
    /**
     * Working matrix for handleMove, so that the snapshot itself is never changed.
     */
    private Matrix tempMatrix;

    /**
     * Holds the view's edges from the last layout that changed them, in parent coordinates.
     */
    private RectF bounds;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        // Half-opaque black for the border and the icons.
        borderPaint.setAlpha(128);
        sizeMatrix = new Matrix();
        savedMatrix = new Matrix();
        tempMatrix = new Matrix();
        bounds = new RectF();

        this.deleteIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close_white_18dp));

        this.zoomIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale_white_18dp));

        this.flipIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip_white_18dp));

    }

    private float calculateDistance(float x, float y, float x2, float y2) {
        double dx = x - x2;
        double dy = y - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Distance between the first two pointers, or 0 when fewer than two are down.
     */
    private float spacing(MotionEvent motionEvent) {
        if (motionEvent == null || motionEvent.getPointerCount() < 2) {
            return 0;
        }
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns an empty point at the origin when nothing is selected.
     */
    private PointF getVisibleCenter() {
        if (this.selectedSticker == null) {
            return new PointF();
        }
        return this.selectedSticker.getMappedCenterPoint();
    }

    /**
     * Stickers are drawn in list order, so later ones appear on top. findTouchedSticker scans
     * in reverse to hit the topmost first.
     */
    private void drawStickers(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
        if (this.selectedSticker != null && !locked) {
            // getMappedBoundPoints gives four corners as x,y pairs. The lines join corners 0-1,
            // 0-2, 1-3 and 3-2, so corners 0 and 3 are opposite.
            float[] points = getStickerPoints(this.selectedSticker);
            float x0 = points[0];
            float y0 = points[1];
            float x1 = points[2];
            float y1 = points[3];
            float x2 = points[4];
            float y2 = points[5];
            float x3 = points[6];
            float y3 = points[7];
            canvas.drawLine(x0, y0, x1, y1, this.borderPaint);
            canvas.drawLine(x0, y0, x2, y2, this.borderPaint);
            canvas.drawLine(x1, y1, x3, y3, this.borderPaint);
            canvas.drawLine(x3, y3, x2, y2, this.borderPaint);
            // The icons take the angle of the edge between corners 2 and 3, so they turn with the
            // sticker.
            float rotation = calculateAngle(x2, y2, x3, y3);
            layoutIcon(this.deleteIcon, x0, y0, rotation);
            this.deleteIcon.draw(canvas, this.borderPaint);
            layoutIcon(this.zoomIcon, x3, y3, rotation);
            this.zoomIcon.draw(canvas, this.borderPaint);
            layoutIcon(this.flipIcon, x1, y1, rotation);
            this.flipIcon.draw(canvas, this.borderPaint);
        }
    }

    private void layoutIcon(StickerIcon icon, float x, float y, float rotation) {
        icon.setX(x);
        icon.setY(y);
        icon.getMatrix().reset();
        // The icon is rotated about its own centre, then moved so that centre lands on (x, y).
        // Swapping the two steps would move the rotation pivot.
        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(x - (icon.getWidth() / 2), y - (icon.getHeight() / 2));
    }

    private boolean isIconTouched(StickerIcon icon) {
        float dx = icon.getX() - downX;
        float dy = icon.getY() - downY;
        // The hit area is a circle twice the icon radius around the icon's (x, y). Example: radius
        // 30 accepts touches up to 60 pixels away. Icon positions are set only when drawn, so
        // after deselection the old positions still register hits.
        double touchRadius = icon.getIconRadius() + icon.getIconRadius();
        //calculate square sum
        return (dx * dx) + (dy * dy) <= Math.pow(touchRadius, 2);

    }


    private boolean isPointInSticker(Sticker sticker, float x, float y) {
        return sticker.contains(x, y);
    }

    /**
     * Angle in degrees of the vector from (x2, y2) to (x, y), in the range -180..180, with y
     * growing downward. Example: (0,10) measured from (0,0) gives 90.
     */
    private float calculateAngle(float x, float y, float x2, float y2) {
        double dx = x - x2;
        double dy = y - y2;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private PointF midPoint(MotionEvent motionEvent) {
        if (motionEvent == null || motionEvent.getPointerCount() < 2) {
            return new PointF();
        }
        return new PointF((motionEvent.getX(0) + motionEvent.getX(1)) / 2, (motionEvent.getY(0) + motionEvent.getY(1)) / 2);
    }

    /**
     * Moves the sticker just far enough to put its mapped centre back on the nearest edge.
     * Example: with width 500 and centre x 520, fx is -20. A centre already inside the view leaves
     * fx and fy at 0.
     */
    private void constrainSticker() {
        PointF currentCenterPoint = this.selectedSticker.getMappedCenterPoint();
        float fx = 0;
        float fy = 0;
        if (currentCenterPoint.x < 0) {
            fx = -currentCenterPoint.x;
        }
        if (currentCenterPoint.x > getWidth()) {
            fx = getWidth() - currentCenterPoint.x;
        }
        if (currentCenterPoint.y < 0) {
            fy = -currentCenterPoint.y;
        }
        if (currentCenterPoint.y > getHeight()) {
            fy = getHeight() - currentCenterPoint.y;
        }
        this.selectedSticker.getMatrix().postTranslate(fx, fy);
    }

    private float calculateRotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        // Same angle as calculateAngle, taken from pointer 1 to pointer 0.
        double dy = event.getY(0) - event.getY(1);
        double dx = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Uses the touch-down coordinates, so downX and downY must be set before it is called.
     */
    private Sticker findTouchedSticker() {
        //find belongs sticker
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (isPointInSticker(sticker, downX, downY)) {
                return sticker;
            }
        }
        //if not touched sticker
        return null;
    }

    /**
     * Zoom modes only set distance and angle, then fall through to the shared scale-and-rotate
     * code after the switch. DRAG returns early with its own translation. Every case starts from
     * savedMatrix, so each event's change is measured from the gesture's start, not from the
     * previous event.
     */
    private void handleMove(MotionEvent event) {
        float distance;
        float angle;
        switch (this.mode) {
            case ZOOM_WITH_ICON:
                if (selectedSticker == null) {
                    return;
                }
                //calculate scale distance and rotation from the icon position
                distance = calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
                angle = calculateAngle(midPoint.x, midPoint.y, event.getX(), event.getY());
                break;

            case ZOOM_WITH_TWO_FINGER:
                if (selectedSticker == null) {
                    return;
                }
                //calculate finger spacing for the scale factor
                distance = spacing(event);
                //calculate rotate degrees
                angle = calculateRotation(event);
                break;

            case DRAG:
                if (this.selectedSticker == null) {
                    return;
                }
                //translate from the touch-down position to the current position
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                tempMatrix.set(savedMatrix);
                tempMatrix.postTranslate(dx, dy);
                selectedSticker.getMatrix().set(tempMatrix);
                // Constraining applies only to drags; zooming can still move the centre outside
                // the view.
                if (this.constrained) {
                    constrainSticker();
                }
                return;


            default:
                return;
        }
        //set scale and rotate to current sticker
        tempMatrix.set(this.savedMatrix);
        // Example: startDistance 100 and distance 150 scale by 1.5 about midPoint. startAngle 30
        // and angle 75 rotate by 45 degrees.
        tempMatrix.postScale(distance / startDistance, distance / startDistance, midPoint.x, midPoint.y);
        tempMatrix.postRotate(angle - startAngle, midPoint.x, midPoint.y);
        this.selectedSticker.getMatrix().set(tempMatrix);

    }

    public void addSticker(Sticker sticker) {
        if (sticker == null) {
            Log.e("StickerView", "Sticker to be added is null!");
            return;
        }
        // Centres the sticker, then scales it about the view centre to half the ratio of the
        // view's shorter side to the drawable's matching intrinsic size. Example: a 1000×1500 view
        // and a 400-pixel-wide drawable give scale 2.5, applied as 1.25. Before layout the view
        // size is 0, so the scale is 0 until onSizeChanged refits the sticker.
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth()) / 2, (getHeight() - sticker.getHeight()) / 2);

        float scale;
        if (getWidth() < getHeight()) {
            scale = (float) getWidth() / sticker.getDrawable().getIntrinsicWidth();
        } else {
            scale = (float) getHeight() / sticker.getDrawable().getIntrinsicHeight();
        }
        sticker.getMatrix().postScale(scale / 2, scale / 2, getWidth() / 2, getHeight() / 2);
        // A newly added sticker becomes the selected one and is drawn on top.
        selectedSticker = sticker;
        stickers.add(sticker);
        invalidate();
    }

    //custom addSticker method
    public void addStickerSmall(Sticker sticker) {
        if (sticker == null) {
            Log.e("StickerView", "Sticker to be added is null!");
            return;
        }
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth()) / 2, (getHeight() - sticker.getHeight()) / 2);

        float scale;
        if (getWidth() < getHeight()) {
            scale = (float) getWidth() / sticker.getDrawable().getIntrinsicWidth();
        } else {
            scale = (float) getHeight() / sticker.getDrawable().getIntrinsicHeight();
        }
        // Same fit as addSticker at a quarter instead of a half. In the example above, 2.5 becomes
        // 0.625.
        float quarterScale = (scale / 4);
        sticker.getMatrix().postScale(quarterScale, quarterScale, getWidth() / 2, getHeight() / 2);
        selectedSticker = sticker;
        stickers.add(sticker);
        invalidate();
    }

    /**
     * Replaces the sticker's whole matrix, discarding any drag, zoom, rotation or flip applied to
     * it. Unlike addSticker, it scales by the sticker's own width and height, not the drawable's
     * intrinsic size.
     */
    private void transformSticker(Sticker sticker) {
        if (sticker == null) {
            Log.e("StickerView", "transformSticker: the bitmapSticker is null or the bitmapSticker bitmap is null");
            return;
        }
        if (sizeMatrix != null) {
            sizeMatrix.reset();
        }
        int spareWidth = getWidth() - sticker.getWidth();
        int spareHeight = getHeight() - sticker.getHeight();
        sizeMatrix.postTranslate(spareWidth / 2, spareHeight / 2);
        float scale;
        if (getWidth() < getHeight()) {
            scale = (float) getWidth() / sticker.getWidth();
        } else {
            scale = (float) getHeight() / sticker.getHeight();
        }
        sizeMatrix.postScale(scale / 2, scale / 2, getWidth() / 2, getHeight() / 2);
        sticker.getMatrix().reset();
        sticker.getMatrix().set(sizeMatrix);
        invalidate();
    }

    public float[] getStickerPoints(Sticker sticker) {
        if (sticker == null) {
            // Eight zeros, the same four x,y pairs a real sticker returns.
            return new float[8];
        }
        return sticker.getMappedBoundPoints();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the stickers sit above them.
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    public StickerIcon getDeleteIcon() {
        return this.deleteIcon;
    }

    public StickerIcon getFlipIcon() {
        return this.flipIcon;
    }

    public int getMinClickDelayTime() {
        return this.minClickDelayTime;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public StickerIcon getZoomIcon() {
        return this.zoomIcon;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, no touch is intercepted for stickers.
        if (this.locked) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            // The touch is taken from the children only when it lands on an icon or a sticker.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return isIconTouched(deleteIcon) || isIconTouched(zoomIcon) || isIconTouched(flipIcon) || findTouchedSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are updated only when the layout actually changed.
        if (changed) {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize refits all stickers through transformSticker.
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker != null) {
                transformSticker(sticker);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.locked) {
            return super.onTouchEvent(event);
        }
        // The masked action drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any pointer.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // DRAG is the default. Icons are tested in the order delete, flip, zoom, so
                // overlapping icons resolve in that order. Only zoom needs a selection at this
                // point; delete and flip check for one at ACTION_UP.
                this.mode = ActionMode.DRAG;
                this.downX = event.getX();
                this.downY = event.getY();

                if (isIconTouched(this.deleteIcon)) {
                    this.mode = ActionMode.DELETE;
                } else if (isIconTouched(this.flipIcon)) {
                    this.mode = ActionMode.FLIP_HORIZONTAL;
                } else if (isIconTouched(this.zoomIcon) && this.selectedSticker != null) {
                    this.mode = ActionMode.ZOOM_WITH_ICON;
                    this.midPoint = getVisibleCenter();
                    this.startDistance = calculateDistance(this.midPoint.x, this.midPoint.y, this.downX, this.downY);
                    this.startAngle = calculateAngle(this.midPoint.x, this.midPoint.y, this.downX, this.downY);
                } else {
                    // The selection is re-picked only when no icon is hit. Touching empty space
                    // sets it to null, which deselects.
                    this.selectedSticker = this.findTouchedSticker();
                }

                if (this.selectedSticker != null) {
                    savedMatrix.set(this.selectedSticker.getMatrix());
                }

                invalidate();
                break;

            // Spacing, angle and midpoint are recomputed from the first two pointers even when the
            // mode stays unchanged, so a second finger during an icon zoom resets its reference.
            // The switch needs pointer 1 inside the selected sticker and no delete icon under the
            // original down point.
            case MotionEvent.ACTION_POINTER_DOWN:
                //two or more finger touch screen
                startDistance = spacing(event);
                startAngle = calculateRotation(event);
                midPoint = midPoint(event);
                //switch to two-finger zoom when the second finger is on the selected sticker
                if (selectedSticker != null && isPointInSticker(selectedSticker, event.getX(1), event.getY(1)) && !isIconTouched(deleteIcon)) {
                    mode = ActionMode.ZOOM_WITH_TWO_FINGER;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //decide scale, rotate or translate
                handleMove(event);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                long currentTime = SystemClock.uptimeMillis();

                // The listener sees the sticker before it is removed from the list and released.
                if(this.mode == ActionMode.DELETE && this.selectedSticker != null){
                    if(this.operationListener != null){
                        this.operationListener.onStickerDeleted(this.selectedSticker);
                    }

                    this.stickers.remove(this.selectedSticker);
                    this.selectedSticker.release();
                    this.selectedSticker = null;
                    this.invalidate();
                }
                if (this.mode == ActionMode.FLIP_HORIZONTAL  && this.selectedSticker != null) {
                    //flip selected sticker by matrix
                    this.selectedSticker.getMatrix().preScale(-1, 1, this.selectedSticker.getCenterPoint().x, this.selectedSticker.getCenterPoint().y);
                    //update sticker's flip status
                    this.selectedSticker.setFlipped(!this.selectedSticker.isFlipped());

                    //notify listener
                    if (this.operationListener != null) {
                        this.operationListener.onStickerFlipped(this.selectedSticker);
                    }
                    this.invalidate();
                }

                if (this.mode == ActionMode.ZOOM_WITH_ICON || this.mode == ActionMode.ZOOM_WITH_TWO_FINGER) {
                    if (this.selectedSticker != null && this.operationListener != null) {
                        this.operationListener.onStickerZoomFinished(this.selectedSticker);
                    }

                }

                if(this.mode == ActionMode.DRAG){

                    // Example: down at (100,100) and up at (102,101) is a click. Up at (103,100)
                    // instead ends a drag.
                    if( Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && this.selectedSticker != null){
                        // Setting CLICK here makes the drag-finished block below skip this
                        // gesture.
                        this.mode = ActionMode.CLICK;
                        if(this.operationListener != null){
                            this.operationListener.onStickerClicked(this.selectedSticker);
                        }
                        // lastClickTime is still the previous ACTION_UP at this point. With the
                        // default 200 ms, two clicks 150 ms apart report a click, then a click
                        // plus a double click.
                        if(currentTime - this.lastClickTime < this.minClickDelayTime){
                            if(this.operationListener != null){
                                this.operationListener.onStickerDoubleClicked(this.selectedSticker);
                            }
                        }

                    }
                }
                if(this.mode == ActionMode.DRAG){
                    if(this.selectedSticker != null && this.operationListener != null){
                        this.operationListener.onStickerDragFinished(this.selectedSticker);
                    }

                }

                this.mode = ActionMode.NONE;
                // Recorded on every ACTION_UP, including drags, deletes and flips, not only
                // clicks.
                this.lastClickTime = currentTime;

                break;


            case MotionEvent.ACTION_POINTER_UP:
                // The end of a two-finger zoom is reported as a finished zoom. With the mode at
                // NONE, the remaining finger moves nothing until the next ACTION_DOWN.
                if(this.mode == ActionMode.ZOOM_WITH_TWO_FINGER && this.selectedSticker != null){
                    if(this.operationListener != null){
                        this.operationListener.onStickerZoomFinished(this.selectedSticker);
                    }

                }
                this.mode = ActionMode.NONE;

                break;




        }
        // Every event is consumed while unlocked, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Sets whether a dragged sticker's center is kept inside this view.
     */
    public void setConstrained(boolean constrained){
        this.constrained = constrained;
        postInvalidate();
    }

    public void setDeleteIcon(StickerIcon deleteIcon) {
        this.deleteIcon = deleteIcon;
        postInvalidate();
    }

    public void setFlipIcon(StickerIcon flipIcon) {
        this.flipIcon = flipIcon;
        postInvalidate();
    }

    /**
     * Locking hides the border and icons and passes touches to FrameLayout. The current selection
     * is kept.
     */
    public void setLocked(boolean locked){
        this.locked = locked;
        invalidate();


    }

    /**
     * Changes the double-click window used at the next ACTION_UP.
     */
    public void setMinClickDelayTime(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.operationListener = listener;
    }

    public void setZoomIcon(StickerIcon zoomIcon) {
        this.zoomIcon = zoomIcon;
        postInvalidate();
    }


    /**
     * Called from onTouchEvent during ACTION_UP, and during ACTION_POINTER_UP for two-finger
     * zooms. Every method receives the sticker selected at that moment.
     */
    public interface StickerOperationListener {
        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerDoubleClicked(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    /**
     * CLICK is set only inside ACTION_UP and is reset to NONE before that case ends.
     */
    private enum ActionMode {
        NONE,
        DRAG,
        ZOOM_WITH_TWO_FINGER,
        ZOOM_WITH_ICON,
        DELETE,
        FLIP_HORIZONTAL,
        CLICK
    }
}
