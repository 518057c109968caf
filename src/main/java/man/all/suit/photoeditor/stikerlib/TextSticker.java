/*
 * Extends DrawableSticker with a TextPaint and a StaticLayout built by layout(). It is built with
 * no drawable, so setDrawable and setText must both come before layout() or draw. Draw needs
 * layout() to have run at least once. Changes to the text or alignment take effect only after
 * layout() runs again.
 */
package man.all.suit.photoeditor.stikerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker drawing text over a backing drawable, whose intrinsic size is the sticker's size.
 * layout() picks the largest text size at which the wrapped text fits that size.
 */
public class TextSticker extends DrawableSticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        super(null);
        // This is 6 sp in pixels, the floor for shrinking; for example, 18 px at density 3 with
        // normal font scale.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Starts at the sticker's height and shrinks the text until its wrapped lines fit the height.
     */
    public void layout() {
        float size = getHeight();
        staticLayout = makeLayout(size);
        // Shrinks by 1 px per pass. A 200 px sticker starts with 200 px text and stops at the
        // first size whose wrapped height fits, or at the floor, where the text may still be
        // taller than the sticker.
        while (staticLayout.getHeight() > getHeight() && size > minTextSize) {
            size = Math.max(size - 1, minTextSize);
            staticLayout = makeLayout(size);
        }
    }

    private StaticLayout makeLayout(float size) {
        textPaint.setTextSize(size);
        // Wraps at the sticker's width with no extra line spacing.
        return new StaticLayout(text, textPaint, getWidth(), alignment, 1f, 0f, true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the backing drawable first, so the text lies on top of it.
        super.draw(canvas);
        canvas.save();
        // Uses the same matrix as the drawable, so the text moves, scales and turns with it.
        canvas.concat(getMatrix());
        // The text block is centred vertically in the sticker.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        // A 200 px sticker with 120 px of text is shifted down 40 px. Text taller than the sticker
        // gets a negative shift and spills over both edges.
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
