package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SuitTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Colour in the middle of the suit shape that an image view or bitmap shows. */
    private static int suitColour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
    }

    private static int shownColour(ImageView view) {
        return suitColour(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static CollactionActivity openSuits() {
        return Robolectric.buildActivity(CollactionActivity.class).setup().visible().get();
    }

    /** Clicks a category control and waits until its list is bound and its images are loaded. */
    private static RecyclerView showCategory(CollactionActivity suits, int control) throws Exception {
        RecyclerView grid = suits.findViewById(R.id.suitrecycle);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        suits.findViewById(control).performClick();
        waitFor(() -> grid.getAdapter() != before && grid.getChildCount() == grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View progress = grid.getChildAt(i).findViewById(R.id.progress);
            waitFor(() -> progress.getVisibility() == View.GONE);
        }
        return grid;
    }

    /** Starts the editor, clicks its suit control, picks the second item of the suit screen, returns the result. */
    private static ImageView pickSuit(int control) throws Exception {
        AppData.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Eraser eraser = Robolectric.buildActivity(Eraser.class).setup().visible().get();
        eraser.findViewById(R.id.suitbnt).performClick();
        Intent request = shadowOf(eraser).getNextStartedActivityForResult().intent;
        assertEquals(CollactionActivity.class.getName(), request.getComponent().getClassName());

        CollactionActivity suits = Robolectric.buildActivity(CollactionActivity.class, request).setup().visible().get();
        RecyclerView grid = control == 0 ? suits.findViewById(R.id.suitrecycle) : showCategory(suits, control);
        grid.getChildAt(1).performClick();
        waitFor(suits::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(suits).getResultCode());
        shadowOf(eraser).receiveResult(request, shadowOf(suits).getResultCode(), shadowOf(suits).getResultIntent());
        return eraser.findViewById(R.id.ImgBg);
    }

    @Test
    public void offlineAndOnlinePicksReachTheEditorsSuitLayer() throws Exception {
        ContentServer.start();
        ImageView offline = pickSuit(0);
        assertEquals(0xFF424242, shownColour(offline)); // assets/mansuit/suit2.png
        assertEquals(AppData.collectionBitmap, ((BitmapDrawable) offline.getDrawable()).getBitmap());

        ImageView online = pickSuit(R.id.suitformal);
        assertEquals(0xFF263238, shownColour(online)); // img/formal2.png
        assertEquals(View.VISIBLE, online.getVisibility());
    }

    @Test
    public void eachCategoryShowsItsItemsUpToAnElementWithoutIconAndOfflineAndBackWork() throws Exception {
        ContentServer.start();
        CollactionActivity suits = openSuits();
        int[] controls = {R.id.suitformal, R.id.blezerurl, R.id.tshirtsurl, R.id.onlysuit, R.id.traditional};
        int[][] colours = {{0xFF000000, 0xFF263238}, {0xFFB71C1C, 0xFF0D47A1}, {0xFF2E7D32, 0xFFF9A825},
                {0xFF4A148C, 0xFF37474F}, {0xFFE65100, 0xFF880E4F}};
        for (int c = 0; c < controls.length; c++) {
            RecyclerView grid = showCategory(suits, controls[c]);
            // traditional.json holds two icons, an element without "icon", then a third icon
            assertEquals(2, grid.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                assertEquals(colours[c][i], shownColour(grid.getChildAt(i).findViewById(R.id.mandreshsingle)));
            }
        }

        RecyclerView grid = suits.findViewById(R.id.suitrecycle);
        suits.findViewById(R.id.Ofline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getAdapter() instanceof SuitListAdapter);
        assertEquals(suits.getAssets().list("mansuit").length, grid.getChildCount());
        assertEquals(0xFF1A237E, shownColour(grid.getChildAt(0).findViewById(R.id.suit_image)));

        RippleView back = suits.findViewById(R.id.backBtn);
        back.animateRipple(10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !suits.isFinishing(); i++) {
            back.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(suits.isFinishing());
    }
}
