/*
 * Exercises the suit picker CollactionActivity on its own and as launched from the Eraser editor.
 * pickSuit opens the picker from the editor and may switch category through showCategory. It then
 * taps the second tile, hands the picker's result back to the editor by hand and returns the
 * editor's ImgBg view. showCategory waits until a new adapter has bound every item and each tile's
 * progress view is gone. Pictures are checked by the colour at one sample point against the known
 * solid colours of the served or bundled images.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SuitTest extends TestSupport {

    /** Colour in the middle of the suit shape. */
    private static int suitColour(ImageView view) {
        Bitmap bitmap = shown(view);
        // Reads the pixel at half the width and three quarters of the height, so a 60x40 bitmap is
        // sampled at (30, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
    }

    private static RecyclerView showCategory(CollactionActivity suits, int control) {
        RecyclerView grid = suits.findViewById(R.id.suitrecycle);
        // Kept so the wait can tell a newly installed adapter from the one shown before the click.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        suits.findViewById(control).performClick();
        // Needs a child view for every item, so this holds only when the whole category fits on
        // screen at once.
        waitFor(() -> grid.getAdapter() != before && grid.getChildCount() == grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View progress = grid.getChildAt(i).findViewById(R.id.progress);
            waitFor(() -> progress.getVisibility() == View.GONE);
        }
        return grid;
    }

    /** Picks the second suit of a category (0: offline) from the editor; returns the suit layer. */
    private static ImageView pickSuit(int control) {
        Eraser eraser = startEraser();
        eraser.findViewById(R.id.suitbnt).performClick();
        Intent request = shadowOf(eraser).getNextStartedActivityForResult().intent;
        CollactionActivity suits = Robolectric.buildActivity(CollactionActivity.class, request).setup().visible().get();
        RecyclerView grid = control == 0 ? suits.findViewById(R.id.suitrecycle) : showCategory(suits, control);
        grid.getChildAt(1).performClick();
        waitFor(suits::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(suits).getResultCode());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is delivered to the editor here.
        shadowOf(eraser).receiveResult(request, Activity.RESULT_OK, shadowOf(suits).getResultIntent());
        return eraser.findViewById(R.id.ImgBg);
    }

    @Test
    public void offlineAndOnlinePicksReachTheEditorsSuitLayer() {
        ImageView offline = pickSuit(0);
        assertEquals(0xFF424242, suitColour(offline)); // assets/mansuit/suit2.png
        assertEquals(AppData.collectionBitmap, shown(offline));

        ImageView online = pickSuit(R.id.suitformal);
        assertEquals(0xFF263238, suitColour(online)); // img/formal2.png
        assertEquals(View.VISIBLE, online.getVisibility());
    }

    @Test
    public void eachCategoryShowsItsItemsAndOfflineAndBackWork() throws Exception {
        CollactionActivity suits = Robolectric.buildActivity(CollactionActivity.class).setup().visible().get();
        int[] controls = {R.id.suitformal, R.id.blezerurl, R.id.tshirtsurl, R.id.onlysuit, R.id.traditional};
        int[][] colours = {{0xFF000000, 0xFF263238}, {0xFFB71C1C, 0xFF0D47A1}, {0xFF2E7D32, 0xFFF9A825},
                {0xFF4A148C, 0xFF37474F}, {0xFFE65100, 0xFF880E4F}};
        for (int c = 0; c < controls.length; c++) {
            RecyclerView grid = showCategory(suits, controls[c]);
            // c == 4 is the fifth control, R.id.traditional.
            assertEquals(c == 4 ? 3 : 2, grid.getAdapter().getItemCount()); // traditional.json lists three
            for (int i = 0; i < 2; i++) {
                // colours[c][i] is the expected colour of tile i in category c; for example, c = 1
                // and i = 0 expects 0xFFB71C1C.
                assertEquals(colours[c][i], suitColour(grid.getChildAt(i).findViewById(R.id.mandreshsingle)));
            }
        }

        RecyclerView grid = suits.findViewById(R.id.suitrecycle);
        suits.findViewById(R.id.Ofline).performClick();
        // Only the main looper runs here, without the sleeps that the online categories wait
        // through.
        idle();
        assertTrue(grid.getAdapter() instanceof SuitListAdapter);
        assertEquals(suits.getAssets().list("mansuit").length, grid.getChildCount());
        assertEquals(0xFF1A237E, suitColour(grid.getChildAt(0).findViewById(R.id.suit_image)));

        RippleView back = suits.findViewById(R.id.backBtn);
        // Drawing the button once gives a canvas of its own size for the redraws below.
        Canvas canvas = new Canvas(draw(back));
        back.animateRipple(10, 10);
        waitFor(() -> {
            back.draw(canvas); // the ripple runs on frames
            return suits.isFinishing();
        });
    }
}
