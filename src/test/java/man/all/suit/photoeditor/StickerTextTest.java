/*
 * Tests stickers and text on the editor's StickerView. One test picks an image from the sticker
 * dialog, moves it, hands it on with Done and removes it with the delete icon. Another returns
 * typed text with a chosen font and colour from AddTextActivity to the editor. The rest check
 * zoom, flip and drag on a 400 by 400 view built without an activity. Icon taps draw the view
 * first, and colours are checked mostly by counting matching pixels.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.flask.colorpicker.ColorPickerView;

import java.util.function.IntPredicate;

import man.all.suit.photoeditor.stikerlib.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

public class StickerTextTest extends TestSupport {

    private static void tap(StickerView view, StickerIcon icon) {
        draw(view); // places the icons on the selected sticker's corners
        tap(view, icon.getX(), icon.getY());
    }

    /**
     * Counts the pixels that match the predicate. This shows whether a sticker is drawn at all,
     * and whether two renderings differ.
     */
    private static int count(Bitmap bitmap, IntPredicate colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += colour.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static StickerView standaloneStickerView() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        // Laid out by hand at 400 by 400 so that it has a size, and a centre at 200,200, without a
        // parent.
        view.layout(0, 0, 400, 400);
        return view;
    }

    /**
     * A loose red test, so that pixels of a scaled drawing still match.
     */
    private static boolean reddish(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    private static void assertCenter(float x, float y, DrawableSticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        assertEquals(x, center.x, 0.01);
        assertEquals(y, center.y, 0.01);
    }

    @Test
    public void stickerPickedInDialogIsDrawnMovedAndHandedOnAndItsDeleteIconRemovesIt() {
        Eraser editor = startEraser();
        StickerView stickers = editor.findViewById(R.id.stickerviews);
        editor.findViewById(R.id.stickerbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = dialog.findViewById(R.id.stickergrid);
        idle();
        // The dialog offers four sticker tiles. Picking one closes it and adds a sticker at the
        // view's centre.
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0); // stk_circle.png, a red disc
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers.getStickerCount());
        int cx = stickers.getWidth() / 2;
        int cy = stickers.getHeight() / 2;
        assertTrue(reddish(draw(stickers).getPixel(cx, cy)));
        assertTrue(count(draw(stickers), StickerTextTest::reddish) > 1000);

        // After a 60-pixel drag to the left, the composed bitmap is red at the new centre and not
        // red 25 to the right of the old one, so Done captures the moved sticker.
        drag(stickers, cx, cy, cx - 60, cy);
        editor.findViewById(R.id.done_eraser).performClick();
        assertTrue(reddish(AppData.sharedBitmap.getPixel(cx - 60, cy)));
        assertFalse(reddish(AppData.sharedBitmap.getPixel(cx + 25, cy)));

        // The view is unlocked before the delete icon is tapped, and the tap must leave no sticker
        // and no red pixels.
        stickers.setLocked(false);
        tap(stickers, stickers.getDeleteIcon());
        assertEquals(0, stickers.getStickerCount());
        assertEquals(0, count(draw(stickers), StickerTextTest::reddish));
    }

    @Test
    public void typedTextPickedFontAndColourComeBackAndAreDrawnAsATextSticker() {
        Eraser editor = startEraser();
        editor.findViewById(R.id.addtesxtbtn).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request).setup().visible().get();
        idle();
        ((EditText) addText.findViewById(R.id.open_edtxt)).setText("Hi");
        TextView preview = addText.findViewById(R.id.open_txtsample);
        assertEquals("Hi", preview.getText().toString());
        GridView fonts = addText.findViewById(R.id.open_stylegrid);
        assertEquals(4, fonts.getAdapter().getCount());
        View font = fonts.getChildAt(1);
        fonts.performItemClick(font, 1, 1);
        // The chosen font tile's tag holds the path that must come back as the font extra.
        String fontPath = font.findViewById(R.id.txtdemo).getTag().toString();
        assertTrue(fontPath.startsWith("font/english/"));

        addText.findViewById(R.id.open_opencolor).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) colours.findViewById(android.R.id.custom)).getChildAt(0);
        picker.getChildAt(2).performClick(); // the first hue swatch, pure red
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, preview.getCurrentTextColor());

        addText.findViewById(R.id.open_img_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hi", result.getStringExtra(AppData.textExtra));
        assertEquals(Color.RED, result.getIntExtra(AppData.colorExtra, 0));
        assertEquals(fontPath, result.getStringExtra(AppData.fontExtra));

        StickerView stickers = editor.findViewById(R.id.stickerviews);
        // Feeding the result to the editor adds one text sticker. Its red pixel count with the
        // chosen font is kept to compare against the default font.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, stickers.getStickerCount());
        int withFont = count(draw(stickers), p -> p == Color.RED);
        assertTrue(withFont > 100);

        // Done without a font returns "", which keeps the default font.
        AddTextActivity plain = Robolectric.setupActivity(AddTextActivity.class);
        plain.findViewById(R.id.open_img_done).performClick();
        assertEquals("", shadowOf(plain).getResultIntent().getStringExtra(AppData.fontExtra));
        // The same text and colour with an empty font, added after the first sticker is deleted,
        // must draw a different number of red pixels.
        result.putExtra(AppData.fontExtra, "");
        stickers.setLocked(false);
        tap(stickers, stickers.getDeleteIcon());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, stickers.getStickerCount());
        assertNotEquals(withFont, count(draw(stickers), p -> p == Color.RED));
    }

    @Test
    public void zoomIconScalesTheStickerAndFlipIconMirrorsIt() {
        Bitmap halves = solid(100, 100, Color.BLUE);
        Canvas left = new Canvas(halves);
        left.clipRect(0, 0, 50, 100);
        left.drawColor(Color.RED);
        StickerView view = standaloneStickerView();
        view.addSticker(new DrawableSticker(new BitmapDrawable(null, halves)));
        // Centred at 200,200 and scaled to 200x200: the left half is red.
        assertEquals(Color.RED, draw(view).getPixel(150, 200));

        // The zoom icon dragged from 300,300 to 350,350: 1.5 times larger.
        draw(view);
        drag(view, view.getZoomIcon().getX(), view.getZoomIcon().getY(), 350, 350);
        assertEquals(Color.RED, draw(view).getPixel(60, 200));
        assertEquals(Color.BLUE, draw(view).getPixel(340, 200));

        // Flip mirrors the sticker horizontally about its centre, swapping the colours at x 60 and
        // 340.
        tap(view, view.getFlipIcon());
        assertEquals(Color.BLUE, draw(view).getPixel(60, 200));
        assertEquals(Color.RED, draw(view).getPixel(340, 200));
    }

    @Test
    public void dragMovesOnlyTheSelectedSticker() {
        StickerView view = standaloneStickerView();
        Bitmap square = solid(100, 100, Color.TRANSPARENT);
        DrawableSticker below = new DrawableSticker(new BitmapDrawable(null, square));
        DrawableSticker above = new DrawableSticker(new BitmapDrawable(null, square));
        // Both transparent squares start centred at 200,200. The later one is on top and selected,
        // so the first drag moves only it.
        view.addStickerSmall(below);
        view.addStickerSmall(above);
        drag(view, 200, 200, 260, 230);
        assertCenter(260, 230, above);
        assertCenter(200, 200, below);

        // Touching the lower sticker where it shows selects it.
        drag(view, 170, 170, 150, 170);
        // The 20-pixel drag to the left moves below's centre from 200 to 180, while above stays at
        // 260,230.
        assertCenter(180, 200, below);
        assertCenter(260, 230, above);
    }
}
