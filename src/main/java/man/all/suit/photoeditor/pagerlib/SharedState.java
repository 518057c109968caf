/*
 * Process-wide static slots for a selected image URL, a bitmap and a background item.
 */
package man.all.suit.photoeditor.pagerlib;

import android.graphics.Bitmap;

public class SharedState {

    public static String selectedImageUrl;

    public static Bitmap bitmap=null;
    public static BackgroundItem item=null;
}
