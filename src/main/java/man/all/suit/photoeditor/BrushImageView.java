/*
 * Draws a marker over the image: a small opaque red dot at (centerX, centerY) and a larger
 * translucent red circle yOffset pixels above it. Sizes are written in dp and multiplied by the
 * screen density once, when the view is created.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class BrushImageView extends AppCompatImageView {

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * Density 2.75 makes centerX 456.5 px.
     */
    float density = displayMetrics.density;
    int outerAlpha = 200;
    public float yOffset = 100 * density;
    public float centerX = 166 * density;
    public float centerY = 200 * density;
    public float outerRadius = 33 * density;
    public float innerRadius = 3 * density;

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("SAVE_COUNT", canvas.getSaveCount() + "");
        int saveCount = canvas.save();
        // With yOffset at zero or below, only the outer circle is drawn, sitting on or below the
        // center point.
        if (yOffset > 0) {
            Paint innerCir = new Paint();
            innerCir.setColor(Color.argb(255, 255, 0, 0));
            innerCir.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, innerRadius, innerCir);
        }
        Paint outerCir = new Paint();
        // Alpha 200 of 255 leaves the outer circle about 78% opaque.
        outerCir.setColor(Color.argb(outerAlpha, 255, 0, 0));
        outerCir.setAntiAlias(true);
        // At density 2.75, centerY is 550 px and yOffset 275 px, so this circle is centered at y
        // 275 px.
        canvas.drawCircle(centerX, centerY - yOffset, outerRadius, outerCir);
        canvas.restoreToCount(saveCount);

    }

}
