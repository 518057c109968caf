/*
 * Each event recomputes the focus and span from two chosen pointers. A finger going down or up
 * ends the gesture, so the next event begins again with onScaleBegin. The listener's return from
 * onScale decides whether the span baseline moves; with the default listener, the factor stays
 * measured against the span at the start.
 */
package man.all.suit.photoeditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger scale and rotate detector. It follows the first two fingers down and reports their
 * focus point, the span vector between them and the scale factor against the span kept when the
 * listener last returned true from onScale (or at onScaleBegin).
 */
public class MultiTouchDetector {
    private final MultiTouchListener listener;
    private boolean inProgress;
    private float focusX, focusY;
    private float previousSpan;
    private float scaleFactor = 1f;
    private final Vector2D currentSpanVector = new Vector2D();

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going down or up starts the gesture again with the fingers that remain.
        if (inProgress && action != MotionEvent.ACTION_MOVE) {
            inProgress = false;
        }
        // On ACTION_POINTER_UP this is the index of the finger leaving; it is still in the event,
        // so it is counted out below.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // A final finger up, a cancel, or fewer than two fingers staying down means there is no
        // gesture to report.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || event.getPointerCount() - (lifted >= 0 ? 1 : 0) < 2) {
            return false;
        }
        // Picks the first two pointers, skipping one that is lifting: if finger 0 lifts, use 1 and
        // 2; if finger 1 lifts, use 0 and 2; otherwise use 0 and 1.
        int first = lifted == 0 ? 1 : 0;
        int second = lifted >= 0 && lifted <= 1 ? 2 : 1;
        focusX = (event.getX(first) + event.getX(second)) / 2;
        focusY = (event.getY(first) + event.getY(second)) / 2;
        // The same Vector2D object is updated and returned each time, so a caller that keeps it
        // sees it change.
        currentSpanVector.set(event.getX(second) - event.getX(first), event.getY(second) - event.getY(first));
        float span = currentSpanVector.length();
        if (!inProgress) {
            previousSpan = span;
            scaleFactor = 1f;
            // If onScaleBegin returns false, the next event tries to begin again instead of
            // scaling.
            inProgress = listener.onScaleBegin(view, this);
            return true;
        }
        // The factor is the ratio of the current span to the baseline span: a span of 150 px
        // against a baseline of 100 px gives 1.5. A zero baseline gives 1 and avoids dividing by
        // zero.
        scaleFactor = previousSpan > 0 ? span / previousSpan : 1f;
        if (listener.onScale(view, this)) {
            // Returning true makes the next factor relative to this span; returning false keeps it
            // relative to the older one.
            previousSpan = span;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpanVector;
    }

    public static class MultiTouchListener {
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }
    }
}
