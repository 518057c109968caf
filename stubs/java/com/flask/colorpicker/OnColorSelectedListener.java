// Stand-in for QuadFlask colorpicker (com.github.QuadFlask:colorpicker), not served here.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
