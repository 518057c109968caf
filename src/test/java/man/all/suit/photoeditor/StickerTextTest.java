package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import java.util.function.IntPredicate;

import man.all.suit.photoeditor.stikerlib.DrawableSticker;
import man.all.suit.photoeditor.stikerlib.StickerIcon;
import man.all.suit.photoeditor.stikerlib.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Eraser startEditor() {
        AppData.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Eraser editor = Robolectric.buildActivity(Eraser.class).setup().visible().get();
        idle();
        return editor;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void tap(StickerView view, StickerIcon icon) {
        draw(view); // places the icons on the selected sticker's corners
        tap(view, icon.getX(), icon.getY());
    }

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
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    private static boolean reddish(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    public void stickerPickedInDialogIsDrawnMovedAndHandedOnAndItsDeleteIconRemovesIt() {
        Eraser editor = startEditor();
        StickerView stickers = editor.findViewById(R.id.stickerviews);
        editor.findViewById(R.id.stickerbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = dialog.findViewById(R.id.stickergrid);
        idle();
        assertEquals(4, grid.getChildCount());
        // assets/sticker/stk_circle.png, a red disc, is the first cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(1, stickers.getStickerCount());
        int cx = stickers.getWidth() / 2;
        int cy = stickers.getHeight() / 2;
        assertTrue(reddish(draw(stickers).getPixel(cx, cy)));
        assertTrue(count(draw(stickers), StickerTextTest::reddish) > 1000);

        // Dragged 60 px left, it shows there in the picture Done hands on.
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_MOVE, cx - 60, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx - 60, cy);
        editor.findViewById(R.id.done_eraser).performClick();
        assertTrue(reddish(AppData.sharedBitmap.getPixel(cx - 60, cy)));
        assertFalse(reddish(AppData.sharedBitmap.getPixel(cx + 25, cy)));

        stickers.setLocked(false);
        tap(stickers, stickers.getDeleteIcon());
        assertEquals(0, stickers.getStickerCount());
        assertEquals(0, count(draw(stickers), StickerTextTest::reddish));
    }

    @Test
    public void typedTextPickedFontAndColourComeBackAndAreDrawnAsATextSticker() {
        Eraser editor = startEditor();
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
        String fontPath = font.findViewById(R.id.txtdemo).getTag().toString();
        assertTrue(fontPath.startsWith("font/english/"));

        addText.findViewById(R.id.open_opencolor).performClick();
        AlertDialog colours = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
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
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, stickers.getStickerCount());
        int withFont = count(draw(stickers), p -> p == Color.RED);
        assertTrue(withFont > 100);

        // Done hands on the editor's picture with the text in it, border and icons hidden.
        editor.findViewById(R.id.done_eraser).performClick();
        assertTrue(count(AppData.sharedBitmap, p -> p == Color.RED) > 100);

        // Done without choosing a font returns "", and the editor then keeps the default font.
        AddTextActivity plain = Robolectric.setupActivity(AddTextActivity.class);
        plain.findViewById(R.id.open_img_done).performClick();
        assertEquals("", shadowOf(plain).getResultIntent().getStringExtra(AppData.fontExtra));
        result.putExtra(AppData.fontExtra, "");
        stickers.setLocked(false);
        tap(stickers, stickers.getDeleteIcon());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, stickers.getStickerCount());
        assertNotEquals(withFont, count(draw(stickers), p -> p == Color.RED));
    }

    @Test
    public void zoomIconScalesTheStickerAndFlipIconMirrorsIt() {
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas left = new Canvas(halves);
        left.clipRect(0, 0, 50, 100);
        left.drawColor(Color.RED);
        StickerView view = standaloneStickerView();
        view.addSticker(new DrawableSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), halves)));
        // Centred at 200,200 and scaled to 200x200: the left half is red.
        assertEquals(Color.RED, draw(view).getPixel(150, 200));

        // Dragging the zoom icon (bottom-right corner, 300,300) out to 350,350 makes it 1.5 times larger.
        StickerIcon zoom = view.getZoomIcon();
        draw(view);
        touch(view, MotionEvent.ACTION_DOWN, zoom.getX(), zoom.getY());
        touch(view, MotionEvent.ACTION_MOVE, 350, 350);
        touch(view, MotionEvent.ACTION_UP, 350, 350);
        assertEquals(Color.RED, draw(view).getPixel(60, 200));
        assertEquals(Color.BLUE, draw(view).getPixel(340, 200));

        tap(view, view.getFlipIcon());
        assertEquals(Color.BLUE, draw(view).getPixel(60, 200));
        assertEquals(Color.RED, draw(view).getPixel(340, 200));
    }

    private static void assertCenter(float x, float y, DrawableSticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        assertEquals(x, center.x, 0.01);
        assertEquals(y, center.y, 0.01);
    }

    @Test
    public void dragMovesOnlyTheSelectedSticker() {
        StickerView view = standaloneStickerView();
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        DrawableSticker below = new DrawableSticker(new BitmapDrawable(null, square));
        DrawableSticker above = new DrawableSticker(new BitmapDrawable(null, square));
        view.addStickerSmall(below);
        view.addStickerSmall(above);
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 260, 230);
        touch(view, MotionEvent.ACTION_UP, 260, 230);
        assertCenter(260, 230, above);
        assertCenter(200, 200, below);

        // Touching the lower sticker where it shows selects it; the next drag moves only it.
        touch(view, MotionEvent.ACTION_DOWN, 170, 170);
        touch(view, MotionEvent.ACTION_MOVE, 150, 170);
        touch(view, MotionEvent.ACTION_UP, 150, 170);
        assertCenter(180, 200, below);
        assertCenter(260, 230, above);
    }
}
