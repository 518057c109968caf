/*
 * Static fields that the app's screens share for as long as the process lives. One screen writes a
 * value and a later one reads it, and nothing here ever resets them. The file also holds
 * per-category JSON addresses and the key names for the text screen's result.
 */
package man.all.suit.photoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Static values that the screens hand to each other: bitmaps, the picked sticker, suit category
 * and image, the creation to open, and the keys of the text screen's result.
 */
public class AppData {
    /**
     * Read by EffectActivity as the picture to filter and save.
     */
    public static Bitmap sharedBitmap;
    /**
     * Set by SuitListAdapter to the tapped suit.
     */
    public static Bitmap collectionBitmap;
    public static String stickerName;
    public static String selectedCategory;
    public static String selectedImageUrl;
    /**
     * Read by CreationPagerActivity as the page to open first.
     */
    public static int selectedPosition;
    public static ArrayList<String> backgroundImages;

    public static String formalUrl = "https://assets.example/application/mansuit/formal.json";
    public static String blazerUrl = "https://assets.example/application/mansuit/blazer.json";
    public static String tshirtsUrl = "https://assets.example/application/mansuit/tshirts.json";
    public static String onlySuitUrl = "https://assets.example/application/mansuit/onlysuit.json";
    public static String traditionalUrl = "https://assets.example/application/mansuit/traditional.json";

    public static final String textExtra = "text";
    public static final String colorExtra = "color";
    public static final String fontExtra = "font";
}
