/*
 * Drives EraserActivity's tools on a 320 by 200 picture made of vertical colour bands, using
 * touches mapped into LogicView's workBitmap coordinates. Every helper here needs start() first.
 * start() clears the static EraserActivity.logicView, waits for the new activity to set it, and
 * then derives the padding and scale that at() relies on. The tests cover the colour-tolerance
 * fill and its threshold bar, erase and restore strokes, the lasso's two cut modes, undo and redo
 * with their counts shown as undo/redo, the Next result at the photo's own size, and clicks made
 * before the picture is ready.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.view.MotionEvent;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EraseTest extends TestSupport {
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    private EraserActivity activity;
    private LogicView view;
    private int padding;
    private float scale;

    private void start(int... colours) {
        Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        // Each band covers x from i*320/n up to the start of the next. With two colours, x 0 to
        // 159 gets the first and 160 to 319 the second.
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, colours[x * colours.length / 320]);
            }
        }
        AppData.sharedBitmap = picture;
        // Cleared first, so that the wait below sees this activity's view rather than one left
        // over from an earlier test.
        EraserActivity.logicView = null;
        activity = Robolectric.buildActivity(EraserActivity.class).setup().visible().get();
        waitFor(() -> EraserActivity.logicView != null);
        view = EraserActivity.logicView;
        // shown with a 42dp border, fitted to the screen width
        padding = ImageUtils.dpToPx(activity, 42);
        // The bordered picture is 320 + 2*padding wide, and scale fits that width onto
        // workBitmap's width.
        scale = view.workBitmap.getWidth() / (float) (320 + 2 * padding);
    }

    /** Offset bar at 0: the tool works right under the finger. */
    private void tool(int button, int offsetBar) {
        activity.findViewById(button).performClick();
        ((SeekBar) activity.findViewById(offsetBar)).setProgress(150);
    }

    /** Screen position of a picture position. */
    private float at(int coordinate) {
        // Picture coordinate 0 lies padding pixels inside the border, and the sum is then scaled.
        // The same formula serves x and y because the border is the same on every side.
        return (padding + coordinate) * scale;
    }

    private void touch(int action, int x, int y) {
        TestSupport.touch(view, action, at(x), at(y));
    }

    /** The lift puts the whole stroke in, with no frame drawn after the touch-down. */
    private void stroke(int x1, int x2, int y) {
        touch(MotionEvent.ACTION_DOWN, x1, y);
        draw(view);
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(MotionEvent.ACTION_MOVE, x2, y);
        touch(MotionEvent.ACTION_UP, x2, y);
    }

    private void autoTap(int x, int y) {
        tap(view, at(x), at(y));
        // The condition accepts a dialog that was never created as well as one that has closed.
        waitFor(() -> view.progressDialog == null || !view.progressDialog.isShowing());
    }

    private void threshold(int progress) {
        SeekBar bar = activity.findViewById(R.id.threshold_seekbar);
        bar.setProgress(progress);
        // setProgress alone does not reach onStopTrackingTouch, which is where the fill is redone,
        // so the test calls the listener itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> !view.progressDialog.isShowing());
    }

    private void undoRedo(int button) {
        activity.findViewById(button).performClick();
        // Undo and redo each have their own dialog, and the wait picks the one that belongs to the
        // button.
        waitFor(() -> !(button == R.id.btn_undo ? activity.undoDialog : activity.redoDialog).isShowing());
    }

    private int pixel(int x, int y) {
        return view.workBitmap.getPixel(Math.round(at(x)), Math.round(at(y)));
    }

    private String counts() {
        return ((TextView) activity.findViewById(R.id.txt_undo)).getText() + "/" + ((TextView) activity.findViewById(R.id.txt_redo)).getText();
    }

    private void filled(Bitmap before, int x, int y) {
        // A pixel should be cleared when it was already transparent, or when every channel is
        // within 30 of 100, the tapped band's value.
        int c = before.getPixel(x, y);
        boolean similar = Math.abs(Color.red(c) - 100) <= 30 && Math.abs(Color.green(c) - 100) <= 30
                && Math.abs(Color.blue(c) - 100) <= 30;
        assertEquals(x + "," + y, c == Color.TRANSPARENT || similar, view.workBitmap.getPixel(x, y) == Color.TRANSPARENT);
    }

    @Test
    public void fillTakesColoursWithinTheToleranceOnEveryChannelAndTheBarRedoesIt() {
        // each channel of the middle band is 30 from the tapped band; the green of the last is 31
        start(Color.rgb(100, 100, 100), Color.rgb(130, 70, 130), Color.rgb(100, 131, 100));
        tool(R.id.auto_btn_rel, R.id.offset_seekbar1);
        Bitmap before = view.getFinalBitmap();
        int top = 0;
        while (before.getPixel(Math.round(at(50)), top) == Color.TRANSPARENT) top++;
        tap(view, at(50), top + 0.5f); // on the picture's first row; the starting tolerance is 30
        waitFor(() -> view.progressDialog == null);
        // down the tapped column and across to the last band: exactly the pixels within 30 go
        for (int y = 0; y < before.getHeight(); y++) filled(before, Math.round(at(50)), y);
        // The row at picture y 100 runs from the left border to x 300 and crosses all three bands.
        // Only the first two fall within tolerance.
        for (int x = 0; x < at(300); x++) filled(before, x, Math.round(at(100)));
        assertEquals(Color.rgb(100, 131, 100), pixel(265, 100));

        threshold(21); // tolerance 31
        assertEquals(Color.TRANSPARENT, pixel(265, 100));
        threshold(19); // tolerance 29: the fill is redone from the picture before it
        assertEquals(Color.TRANSPARENT, pixel(50, 100));
        assertEquals(Color.rgb(130, 70, 130), pixel(160, 100));
        assertEquals(Color.rgb(100, 131, 100), pixel(265, 100));
        // Changing the threshold redoes the single fill instead of adding a step, so the undo
        // count stays at 1.
        assertEquals("1/0", counts());
    }

    @Test
    public void fillAndStrokeUndoAndRedoWithTheirCountsAndNextReturnsTheCutOutAtThePhotosSize() {
        start(RED, BLUE);
        tool(R.id.auto_btn_rel, R.id.offset_seekbar1);
        // The fill at (80,100) clears the red half. The stroke along y 100 then clears only a line
        // across the blue half, so y 20 stays blue.
        autoTap(80, 100);
        tool(R.id.erase_btn_rel, R.id.offset_seekbar);
        stroke(200, 280, 100);
        assertEquals(Color.TRANSPARENT, pixel(240, 100));
        assertEquals(BLUE, pixel(240, 20));
        // The fill and the stroke each count as one undo step.
        assertEquals("2/0", counts());
        Bitmap edited = view.getFinalBitmap();

        undoRedo(R.id.btn_undo);
        assertEquals(BLUE, pixel(240, 100));
        assertEquals(Color.TRANSPARENT, pixel(80, 100));
        assertEquals("1/1", counts());
        undoRedo(R.id.btn_undo);
        assertEquals(RED, pixel(80, 100));
        assertEquals("0/2", counts());
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());

        undoRedo(R.id.btn_redo);
        undoRedo(R.id.btn_redo);
        // After two redos, workBitmap matches the bitmap captured after both edits pixel for
        // pixel, and redo is disabled again.
        assertTrue(edited.sameAs(view.workBitmap));
        assertEquals("2/0", counts());
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());

        // Next writes a 320 by 200 cut-out with the border removed: the red half is transparent
        // and the blue half is kept. The sample points on the blue side avoid the stroked row y
        // 100.
        activity.findViewById(R.id.ViewNextImg).performClick();
        Bitmap result = AppData.sharedBitmap;
        assertEquals(320, result.getWidth());
        assertEquals(200, result.getHeight());
        for (int[] p : new int[][]{{5, 5}, {80, 100}, {150, 195}, {170, 5}, {240, 20}, {315, 195}}) {
            assertEquals(p[0] < 160 ? Color.TRANSPARENT : BLUE, result.getPixel(p[0], p[1]));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lassoCutsTheInsideOrKeepsOnlyTheInside() {
        start(RED, BLUE);
        tool(R.id.lasso_btn_rel, R.id.offset_seekbar2);
        // The path goes round the rectangle from (40,40) to (280,160), and the up event at the
        // fourth corner closes it.
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        touch(MotionEvent.ACTION_MOVE, 280, 40);
        touch(MotionEvent.ACTION_MOVE, 280, 160);
        touch(MotionEvent.ACTION_UP, 40, 160);

        // Inside cut clears the enclosed area. Outside cut, pressed afterwards, does not add to it
        // but gives the opposite result, and the two together leave a single undo step.
        activity.findViewById(R.id.inside_cut_lay).performClick();
        assertEquals(Color.TRANSPARENT, pixel(80, 100));
        assertEquals(Color.TRANSPARENT, pixel(240, 100));
        assertEquals(RED, pixel(10, 10));
        assertEquals(BLUE, pixel(300, 190));

        activity.findViewById(R.id.outside_cut_lay).performClick();
        assertEquals(RED, pixel(80, 100));
        assertEquals(BLUE, pixel(240, 100));
        assertEquals(Color.TRANSPARENT, pixel(10, 10));
        assertEquals(Color.TRANSPARENT, pixel(300, 190));
        assertEquals("1/0", counts());
    }

    @Test
    public void restorePaintsTheOriginalBack() {
        start(RED, BLUE);
        tool(R.id.erase_btn_rel, R.id.offset_seekbar);
        // Erasing and then restoring along the same line brings back both bands' colours, with one
        // undo step for each stroke.
        stroke(40, 280, 100);
        assertEquals(Color.TRANSPARENT, pixel(80, 100));
        tool(R.id.restore_btn_rel, R.id.offset_seekbar);
        stroke(40, 280, 100);
        assertEquals(RED, pixel(80, 100));
        assertEquals(BLUE, pixel(240, 100));
        assertEquals("2/0", counts());
    }

    @Test
    public void beforeTheImportToolsAndNextWaitAndRecreatingCrashesNothing() {
        start(RED, BLUE);
        // A second EraserActivity gets every tool and Next clicked at once, without waiting for
        // its picture. None of the clicks may finish it or throw, and recreating it must not throw
        // either.
        ActivityController<EraserActivity> second = Robolectric.buildActivity(EraserActivity.class).setup();
        for (int id : new int[]{R.id.auto_btn_rel, R.id.lasso_btn_rel, R.id.erase_btn_rel, R.id.restore_btn_rel,
                R.id.zoom_btn_rel, R.id.ViewNextImg}) {
            second.get().findViewById(id).performClick();
        }
        assertFalse(second.get().isFinishing()); // not ended with the earlier screen's picture
        second.recreate();
    }
}
