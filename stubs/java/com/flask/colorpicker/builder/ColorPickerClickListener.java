// Stand-in for QuadFlask colorpicker (com.github.QuadFlask:colorpicker), not served here.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
