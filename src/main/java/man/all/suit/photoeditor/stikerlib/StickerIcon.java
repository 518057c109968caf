/*
 * A drawable with a view-space centre (x, y) and a separate matrix. draw paints a circle of
 * getIconRadius at (x, y) with the caller's paint, then draws the drawable through the matrix.
 * Neither updates the other, so the caller keeps x, y and the matrix in step.
 */
package man.all.suit.photoeditor.stikerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A corner icon of the selected sticker. (x, y) is its centre in view coordinates; the matrix
 * places and turns its drawable.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();
    private float x;
    private float y;

    public StickerIcon(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are set once from the intrinsic size, so the matrix alone places the
        // drawable.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public float getIconRadius() {
        // Half the larger side: a 40x30 icon gives a radius of 20.
        return Math.max(getWidth(), getHeight()) / 2f;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, getIconRadius(), paint);
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
