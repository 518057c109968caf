/*
 * Covers the filter screen and the saved-creations gallery. EffectActivity reads its picture from
 * AppData.sharedBitmap and applies the tapped filter to the preview only. Saving writes the
 * preview to the external folder named by save_name. CreationActivity lists that folder and opens
 * CreationPagerActivity on the tapped file. The folder field is resolved once per test instance,
 * so writePng and listFiles refer to the same place.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EffectsCreationsTest extends TestSupport {
    private static final int PHOTO = Color.rgb(120, 90, 60);
    private final File folder = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.save_name));

    @Test
    public void filterTapChangesPictureNormalRestoresItAndSaveLandsInCreations() {
        AppData.sharedBitmap = solid(60, 40, PHOTO);
        EffectActivity effects = Robolectric.setupActivity(EffectActivity.class);
        RecyclerView strip = effects.findViewById(R.id.recycler_view);
        // Strip position 0 is the unfiltered entry and position 1 the first filter. The wait
        // requires position 1 to be bound before it is tapped.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        ImageView preview = effects.findViewById(R.id.image_preview);
        assertEquals(PHOTO, shown(preview).getPixel(5, 5));

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        int filtered = shown(preview).getPixel(5, 5);
        assertNotEquals(PHOTO, filtered);
        // The filter changes only the preview: sharedBitmap still holds the unfiltered colour.
        assertEquals(PHOTO, AppData.sharedBitmap.getPixel(5, 5));

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PHOTO, shown(preview).getPixel(5, 5));

        // The filter is applied again so that the saved file holds filtered pixels. The toast must
        // name the absolute path of the single file written.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        effects.findViewById(R.id.fx_save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(AppData.sharedBitmap.getWidth(), written.getWidth());
        // The saved red channel only has to be within 7 of the filtered preview's, not equal to
        // it.
        assertTrue(Math.abs(Color.red(written.getPixel(5, 5)) - Color.red(filtered)) < 8);
    }

    @Test
    public void leavingTheEffectsBeforeThePreviewsAreReadyCrashesNothing() {
        // The one-slot array lets the handler lambda record any uncaught exception. The handler is
        // reset before the assertion so that later tests run without it.
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // With a 3000 by 3000 picture, the activity is stopped and destroyed right after start.
        // The filters list is awaited only after that, so preview work finishing late runs after
        // destroy, and crash[0] must still be null.
        AppData.sharedBitmap = solid(3000, 3000, PHOTO);
        ActivityController<EffectActivity> effects = Robolectric.buildActivity(EffectActivity.class).create().start();
        FiltersListFragment strip = (FiltersListFragment) effects.get().getSupportFragmentManager().getFragments().get(0);
        effects.stop().destroy();
        waitFor(() -> !strip.filters.isEmpty());
        step(5);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void tappingSecondCreationOpensPagerOnIt() throws Exception {
        writePng(new File(folder, "a.png"), Color.RED);
        writePng(new File(folder, "b.png"), Color.BLUE);
        CreationActivity creations = Robolectric.setupActivity(CreationActivity.class);
        GridView grid = creations.findViewById(R.id.mandreshwork);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping position 1 must open the pager on index 1 of the same two files.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        Intent intent = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationPagerActivity.class, shadowOf(intent).getIntentClass());
        ViewPager pager = Robolectric.buildActivity(CreationPagerActivity.class, intent).setup().get()
                .findViewById(R.id.creation_pager);
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int second = BitmapFactory.decodeFile((String) grid.getAdapter().getItem(1)).getPixel(5, 5);
        View current = null;
        // ViewPager keeps neighbouring pages laid out, so the current page is taken to be the
        // child whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                current = pager.getChildAt(i);
        assertEquals(second, shown((ImageView) current).getPixel(5, 5));

        // A new file and a new CreationActivity must not change the first grid's count, so each
        // grid keeps its own list.
        writePng(new File(folder, "c.png"), Color.GREEN);
        Robolectric.setupActivity(CreationActivity.class); // a later grid of three leaves this one at two
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void noSavedFolderGivesEmptyGrid() {
        // Nothing is written to the folder in this test, so the grid has no entries.
        GridView grid = Robolectric.setupActivity(CreationActivity.class).findViewById(R.id.mandreshwork);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
