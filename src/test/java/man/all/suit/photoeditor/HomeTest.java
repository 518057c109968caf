/*
 * Tests the home screen and the exit screen, AdActivity. loadAds() builds a visible AdActivity and
 * waits until its latest dialog has closed and every ad in the adapter has a child view. The tests
 * check which ads are listed and what a tap opens. They also check how a list containing a broken
 * entry is cut short, and the offline path together with the exit screen's buttons.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import man.all.suit.photoeditor.media_gallry.Gallery;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class HomeTest extends TestSupport {

    @Test
    public void homeOpensPickerAndCreationsAndBackOpensExitScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.home_start).performClick();
        assertEquals(Gallery.class, nextStarted(home));
        home.findViewById(R.id.home_creations).performClick();
        assertEquals(CreationActivity.class, nextStarted(home));
        assertFalse(home.isFinishing());
        // Back from home starts AdActivity and finishes home.
        home.onBackPressed();
        assertEquals(AdActivity.class, nextStarted(home));
        assertTrue(home.isFinishing());
    }

    private static RecyclerView loadAds() {
        AdActivity ads = Robolectric.buildActivity(AdActivity.class).setup().visible().get();
        RecyclerView grid = ads.findViewById(R.id.recyclergrid);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void exitScreenListsOnlyAdsForAppsNotInstalledWithAnImageAndTapOpensTheUrl() {
        RecyclerView grid = loadAds();
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(0);
        // The tap waits for the item's progress bar to be hidden, which marks its image as loaded.
        waitFor(() -> item.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        item.performClick();
        // The intent is read from the application's shadow, not the activity's, so the ad is
        // opened through the application context.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://photoapps.example/apps/example.photoapps.collage", open.getDataString());
    }

    @Test
    public void adMissingItsUrlEndsTheListKeepingTheAdsBeforeIt() {
        // ADS_URL is a mutable static, and the finally block restores it so that other tests get
        // the normal list even if the assertion fails.
        String adsUrl = AdActivity.ADS_URL;
        AdActivity.ADS_URL = adsUrl + "-partial";
        try {
            assertEquals(1, loadAds().getAdapter().getItemCount());
        } finally {
            AdActivity.ADS_URL = adsUrl;
        }
    }

    @Test
    public void offlineShowsToastAndRequestsNothingAndButtonsSaveCancelBack() {
        goOffline();
        AdActivity ads = Robolectric.setupActivity(AdActivity.class);
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        step(20);
        // After the connectivity toast, the loading dialog closes and the grid stays empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes
        assertEquals(0, ((RecyclerView) ads.findViewById(R.id.recyclergrid)).getAdapter().getItemCount());

        // Back alone does not leave this screen; only the buttons do. Cancel goes home, and save
        // finishes without starting anything.
        ads.onBackPressed();
        assertFalse(ads.isFinishing());
        ads.findViewById(R.id.btn_can11).performClick();
        assertEquals(MainActivity.class, nextStarted(ads));
        assertTrue(ads.isFinishing());
        AdActivity saved = Robolectric.setupActivity(AdActivity.class);
        saved.findViewById(R.id.btn_save11).performClick();
        assertNull(nextStarted(saved));
        assertTrue(saved.isFinishing());
    }
}
