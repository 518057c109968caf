/*
 * Draws nothing until setConfig passes touching as true together with a shader paint. Each
 * setConfig call replaces every setting and asks for a redraw. The magnifier is 75 dp from centre
 * to edge and sits against the top edge and the chosen side.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The magnifier over the editing area. While a brush stroke is being drawn it shows the
 * magnified picture from LogicView in a circle (or a square for the square brush) at the top
 * corner of the given side, with the brush outline at its centre.
 */
public class ShaderView extends View {
    private Paint shaderPaint;
    private Paint brushPaint;
    private final Paint backPaint = new Paint();
    private int brushRadius;
    private boolean touching;
    private boolean leftSide;
    private boolean squareBrush;

    public ShaderView(Context context) {
        super(context);
        backPaint.setColor(Color.LTGRAY);
    }

    /**
     * The paints are kept by reference, so later changes the caller makes to them show at the next
     * draw.
     */
    public void setConfig(Paint shaderPaint, Paint brushPaint, int brushRadius, boolean touching, boolean leftSide, boolean squareBrush) {
        this.shaderPaint = shaderPaint;
        this.brushPaint = brushPaint;
        this.brushRadius = brushRadius;
        this.touching = touching;
        this.leftSide = leftSide;
        this.squareBrush = squareBrush;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no shader paint there is nothing to magnify, so the view stays blank.
        if (!touching || shaderPaint == null) {
            return;
        }
        int size = ImageUtils.dpToPx(getContext(), 75);
        // The centre is one radius in from the side and from the top, so the shape touches both
        // edges. At density 2, size is 150 px and the centre is (150, 150) on the left.
        float centerX = leftSide ? size : getWidth() - size;
        float centerY = size;
        if (squareBrush) {
            // The light grey fill goes first, so transparent parts of the shader show grey rather
            // than what lies beneath.
            canvas.drawRect(centerX - size, centerY - size, centerX + size, centerY + size, backPaint);
            canvas.drawRect(centerX - size, centerY - size, centerX + size, centerY + size, shaderPaint);
            canvas.drawRect(centerX - brushRadius, centerY - brushRadius, centerX + brushRadius, centerY + brushRadius, brushPaint);
        } else {
            // The same grey-first order applies for the round brush.
            canvas.drawCircle(centerX, centerY, size, backPaint);
            canvas.drawCircle(centerX, centerY, size, shaderPaint);
            canvas.drawCircle(centerX, centerY, brushRadius, brushPaint);
        }
    }
}
