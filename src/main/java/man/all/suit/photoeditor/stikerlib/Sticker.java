/*
 * Base for StickerView's items: subclasses supply the size and the drawing. This class holds the
 * one Matrix that maps sticker space to view space, plus a flip flag that it only stores. Callers
 * change placement by editing getMatrix() in place, and the mapping helpers read it.
 */
package man.all.suit.photoeditor.stikerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Something drawn by StickerView: its own content of getWidth() x getHeight() placed on the view
 * by its matrix.
 */
public abstract class Sticker {
    /**
     * The matrix is final and returned directly, so edits made through getMatrix() move the
     * sticker.
     */
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public abstract void release();

    /**
     * Corners in view coordinates as x,y pairs: top-left, top-right, bottom-left, bottom-right.
     */
    public float[] getMappedBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getCenterPoint() {
        // This point is in sticker space; getMappedCenterPoint maps it into the view.
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        PointF center = getCenterPoint();
        float[] point = {center.x, center.y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Whether the view point (x, y) falls inside the sticker, however it is moved, scaled or
     * turned.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix has no inverse, inverse stays the identity and the point is tested
        // unmapped.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a 100x50 sticker scaled by 2 and then moved by (10, 10). The view point (110,
        // 60) maps back to (50, 25), which is inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
