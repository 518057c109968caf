/*
 * Wraps a drawable whose intrinsic size is the sticker's size. draw applies the sticker's matrix
 * and paints the drawable from (0, 0) within it.
 */
package man.all.suit.photoeditor.stikerlib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size, before the matrix.
 */
public class DrawableSticker extends Sticker {
    Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the matrix from affecting whatever is drawn afterwards.
        canvas.save();
        canvas.concat(getMatrix());
        // The bounds are reset on each draw, so the drawable fills exactly its intrinsic size in
        // sticker space.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void release() {
        // Drops the drawable; after this the sticker can no longer be measured or drawn.
        drawable = null;
    }
}
