/*
 * Lets a user drag, pinch-scale and optionally rotate the view it is attached to by editing that
 * view's translation, scale, rotation and pivot. Each event is first fed to a MultiTouchDetector,
 * whose TransformGestureListener turns pinch updates into a TransformParams for applyTransform;
 * onTouch then handles one-finger drags itself from pointer deltas, skipping them while a pinch is
 * in progress. Public flags choose which transforms take effect, and an optional pixel hit test
 * can let touches on transparent pixels fall through.
 */
package man.all.suit.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ScaleRotateTouchListener implements View.OnTouchListener {
    /**
     * On ACTION_DOWN it is set true, then to whether the pressed pixel is transparent when the
     * touch falls inside the snapshot.
     */
    boolean touchInside = false;
    /**
     * Snapshot of the view's drawing cache taken on ACTION_DOWN and reused for the MOVE and UP of
     * that touch.
     */
    Bitmap touchBitmap;

    GestureDetector gestureDetector = null;

    private boolean hitTestEnabled = false;
    /**
     * Rotation needs both flags: angleEnabled makes onScale compute an angle, rotationEnabled
     * makes applyTransform apply it, and rotationEnabled starts false.
     */
    public boolean angleEnabled = true;
    public boolean rotationEnabled = false;
    public boolean scaleEnabled = true;
    public boolean translationEnabled = true;
    /**
     * Last pointer position in the view's own coordinates. Moves do not update it: after
     * translateView shifts the view, the same finger maps back to about the same local point.
     */
    private float lastX;
    private float lastY;
    private TouchCallback callback = null;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private MultiTouchDetector gestureHelper = new MultiTouchDetector(new TransformGestureListener());
    /**
     * applyTransform clamps the scale to the range minScale to maxScale; the default 0 puts no
     * positive lower bound on shrinking.
     */
    public float maxScale = 8;
    public float minScale = 0;

    public static interface TouchCallback {
        void onTouchDown(View v);

        void onTouchUp(View v);
    }

    public ScaleRotateTouchListener setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
        return this;
    }


    /**
     * Wraps once by 360 degrees: 190 becomes -170 and -200 becomes 160.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180) {
            angle = angle - 360;
        } else if (angle < -180) {
            angle = angle + 360;
        }

        return angle;
    }

    /**
     * The delta is in the view's local coordinates; mapVectors applies the view's scale and
     * rotation without its translation, giving a parent-space offset. At scale 2 a local delta of
     * 10 adds 20 to the translation.
     */
    private static void translateView(View v, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};

        v.getMatrix().mapVectors(deltaVector);

        v.setTranslationX(v.getTranslationX() + deltaVector[0]);
        v.setTranslationY(v.getTranslationY() + deltaVector[1]);
    }

    /**
     * The pivot moves first so scale and rotation turn around the gesture focus. Scale is
     * multiplied then clamped: 4 times factor 2.5 gives 10, cut to maxScale 8. Both axes take the
     * X scale.
     */
    private void applyTransform(View view, TransformParams transformParams) {
        adjustPivot(view, transformParams.pivotX, transformParams.pivotY);
        translateView(view, transformParams.deltaX, transformParams.deltaY);
        float currentScale = view.getScaleX();
        float newScale = currentScale * transformParams.scale;

        newScale = Math.max(transformParams.minScale, Math.min(transformParams.maxScale, newScale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);
        if (rotationEnabled) {
            view.setRotation(normalizeAngle(view.getRotation() + transformParams.angle));
        }
    }

    /**
     * Changing the pivot alone would shift the view on screen, so the local origin is mapped
     * before and after the change and the translation is reduced by the difference.
     */
    private static void adjustPivot(View view, float pivotX, float pivotY) {
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] p = {0, 0};

            view.getMatrix().mapPoints(p);

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] p2 = {0, 0};

            view.getMatrix().mapPoints(p2);

            float vX = p2[0] - p[0];
            float vY = p2[1] - p[1];

            view.setTranslationX(view.getTranslationX() - vX);
            view.setTranslationY(view.getTranslationY() - vY);
        }
    }

    // Returns true when the touch lands on a transparent pixel of the view.
    public boolean hitTest(View view, MotionEvent event) {
        try {
            // A drag that began on an opaque pixel is not tested again and goes to normal
            // handling.
            if (event.getAction() == MotionEvent.ACTION_MOVE && touchInside == false)
                return false;
            boolean transparent = true;
            if (event.getAction() == MotionEvent.ACTION_UP && touchInside == false) {
                touchInside = true;
                if (touchBitmap != null)
                    touchBitmap.recycle();
                return false;
            }
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            // Raw screen coordinates minus the view's screen position give the touch offset from
            // the view's on-screen top-left corner.
            int rawX = (int) (event.getRawX() - viewLocation[0]);
            int rawY = (int) (event.getRawY() - viewLocation[1]);
            float rotation = view.getRotation();
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(-rotation);
            // this does the opposite of rotating each point in the bitmap
            // i.e. we will get the correct (x,y) of the original bitmap
            float[] rotationArray = {rawX, rawY};
            rotationMatrix.mapPoints(rotationArray);
            rawX = (int) rotationArray[0];
            rawY = (int) rotationArray[1];

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                {
                    touchInside = true;
                    view.setDrawingCacheEnabled(true);
                    touchBitmap = Bitmap.createBitmap(view.getDrawingCache());
                    int bitmapWidth = touchBitmap.getWidth();
                    float currentWidth = bitmapWidth * view.getScaleX();
                    // Divides the offset by the view's scale to reach bitmap pixels: width 200 at
                    // scale 2 gives currentWidth 400, so an offset of 300 becomes 150.
                    rawX = (int) (rawX * (touchBitmap.getWidth() / currentWidth));

                    int bitmapHeight = touchBitmap.getHeight();
                    float currentHeight = bitmapHeight * view.getScaleX();
                    rawY = (int) (rawY * (touchBitmap.getHeight() / currentHeight));
                    view.setDrawingCacheEnabled(false);
                }
            }
            if (rawX < 0 || rawY < 0 || rawX > touchBitmap.getWidth()
                    || rawY > touchBitmap.getHeight())
                transparent = false;
            else {
                transparent = touchBitmap.getPixel(rawX, rawY) == Color.TRANSPARENT;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchInside = transparent;
                }
            }
            if (rawX >= 0 && rawY >= 0 && rawX <= touchBitmap.getWidth()) {
                touchBitmap.getHeight();
            }
            return transparent;
        } catch (Exception e) {
            // Any exception, such as a null snapshot, also reports not transparent so the touch is
            // handled normally.
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first, even ones the hit test passes through, so its pinch
        // state stays in step with the pointers.
        gestureHelper.onTouchEvent(view, event);
        if (hitTestEnabled && hitTest(view, event))
            return false;

        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);

        // With translation off, events are still consumed and pinches still apply, but drags and
        // the down and up callbacks are skipped.
        if (!this.translationEnabled) {
            return true;
        }

        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (callback != null) callback.onTouchDown(view);
                lastX = event.getX();
                lastY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Index -1 means the tracked pointer is absent from this event, as after
                // ACTION_CANCEL resets it.
                int pointerIndex = event.findPointerIndex(activePointerId);

                if (pointerIndex == -1)
                    break;

                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                // During a pinch, movement comes from the focus delta in onScale instead.
                if (gestureHelper.isInProgress())
                    break;

                float dx = x - lastX;
                float dy = y - lastY;
                translateView(view, dx, dy);

                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (callback != null) callback.onTouchUp(view);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the lifted finger's index: an action of 0x0106 is ACTION_POINTER_UP (6)
                // for index 1.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Switches tracking to another of the first two pointers and resets lastX and
                    // lastY to its position, so the next MOVE starts from zero delta instead of
                    // jumping.
                    int newActivePointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newActivePointerIndex);
                    lastY = event.getY(newActivePointerIndex);
                    activePointerId = event.getPointerId(newActivePointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }

        return true;
    }

    private class TransformGestureListener extends MultiTouchDetector.MultiTouchListener {
        private float lastFocusX;
        private float lastFocusY;

        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onScale(View view, MultiTouchDetector gestureDetector) {
            TransformParams transformInfo = new TransformParams();
            // Disabled parts get neutral values: factor 1 for scale and 0 for angle and offsets.
            transformInfo.scale = scaleEnabled ? gestureDetector.getScaleFactor() : 1.0f;
            transformInfo.angle = angleEnabled ? Vector2D.getAngle(lastVector, gestureDetector.getCurrentSpanVector()) : 0.0f;
            transformInfo.deltaX = translationEnabled ? gestureDetector.getFocusX() - lastFocusX : 0.0f;
            transformInfo.deltaY = translationEnabled ? gestureDetector.getFocusY() - lastFocusY : 0.0f;
            // Offsets and angle are measured from the focus and span vector stored in
            // onScaleBegin, which also supplies the pivot.
            transformInfo.pivotX = lastFocusX;
            transformInfo.pivotY = lastFocusY;
            transformInfo.minScale = minScale;
            transformInfo.maxScale = maxScale;

            ScaleRotateTouchListener.this.applyTransform(view, transformInfo);

            return false;
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector gestureDetector) {
            lastFocusX = gestureDetector.getFocusX();
            lastFocusY = gestureDetector.getFocusY();
            lastVector.set(gestureDetector.getCurrentSpanVector());

            return true;
        }

    }

    private class TransformParams {
        public float scale;
        public float angle;
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

}
