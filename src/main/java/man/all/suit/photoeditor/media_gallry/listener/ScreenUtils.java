/*
 * Returns the current display width in pixels from the context's display metrics; it keeps no
 * state.
 */
package man.all.suit.photoeditor.media_gallry.listener;

import android.content.Context;

/**
 * Screen measures for the gallery grids.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
