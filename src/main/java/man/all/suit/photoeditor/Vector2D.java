/*
 * Adds to PointF a helper that gives the turn between two vectors, used with span vectors such as
 * MultiTouchDetector's.
 */
package man.all.suit.photoeditor;

import android.graphics.PointF;

/**
 * A point used as a vector, such as the span between two fingers.
 */
public class Vector2D extends PointF {

    /**
     * Signed angle in degrees that turns vector1 onto vector2, within [-180, 180].
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        double angle = Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
        // The raw difference lies in (-360, 360), so one wrap brings it into range. Going from
        // 170° to -170° gives -340, which wraps to 20.
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return (float) angle;
    }
}
