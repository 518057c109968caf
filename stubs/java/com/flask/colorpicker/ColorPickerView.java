// Stand-in for QuadFlask colorpicker (com.github.QuadFlask:colorpicker), not served here.
// Instead of the colour wheel it shows a row of swatches: white, black and `density` hues.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        selectedColor = initialColor;
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        addSwatch(Color.WHITE);
        addSwatch(Color.BLACK);
        // Here density is the number of evenly spaced full-colour hues; for example, 10 gives hues
        // every 36 degrees, or twelve swatches with white and black. In the library, density
        // instead sets how densely the wheel's colour dots are laid out.
        for (int i = 0; i < density; i++) {
            addSwatch(Color.HSVToColor(new float[]{360f * i / density, 1f, 1f}));
        }
        markSelected();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void addSwatch(int color) {
        View swatch = new View(getContext());
        swatch.setTag(color);
        swatch.setOnClickListener(v -> {
            selectedColor = color;
            markSelected();
            listener.onColorSelected(color);
        });
        LayoutParams params = new LayoutParams(0, dp(40), 1f);
        params.setMargins(dp(1), 0, dp(1), 0);
        addView(swatch, params);
    }

    /** The selected swatch gets a thick dark border, the others a thin grey one. */
    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(color == selectedColor ? dp(3) : dp(1), color == selectedColor ? Color.DKGRAY : Color.LTGRAY);
            swatch.setBackground(shape);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
