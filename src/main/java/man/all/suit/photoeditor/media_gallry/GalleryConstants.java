/*
 * Static fields read by the gallery: the extra key for selected paths and an int logged on image
 * taps.
 */
package man.all.suit.photoeditor.media_gallry;

public class GalleryConstants {
    public static String EXTRA_SELECTED_IMAGES;
    public static int clickCount;
}
