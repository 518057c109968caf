/*
 * Applies the given typeface plus fake bold both when text is measured and when it is drawn, so
 * measured widths match what is rendered.
 */
package man.all.suit.photoeditor.pagerlib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BoldTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public BoldTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyBoldTypeface(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyBoldTypeface(textPaint);
    }

    /**
     * Fake bold is set together with the typeface, so even a regular face is drawn thickened.
     */
    private void applyBoldTypeface(Paint paint) {
        paint.setFakeBoldText(true);
        paint.setTypeface(typeface);
    }
}
