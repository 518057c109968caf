package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import man.all.suit.photoeditor.media_gallry.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static void waitFor(int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void homeOpensPickerAndCreationsAndBackOpensExitScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.home_start).performClick();
        assertEquals(Gallery.class, nextStarted(home));
        home.findViewById(R.id.home_creations).performClick();
        assertEquals(CreationActivity.class, nextStarted(home));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(AdActivity.class, nextStarted(home));
        assertTrue(home.isFinishing());
    }

    private static RecyclerView loadAds() throws Exception {
        ContentServer.start();
        AdActivity ads = Robolectric.buildActivity(AdActivity.class).setup().visible().get();
        RecyclerView grid = ads.findViewById(R.id.recyclergrid);
        waitFor(200, () -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(200, () -> grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void exitScreenListsOnlyAdsForAppsNotInstalledWithAnImageAndTapOpensTheUrl() throws Exception {
        RecyclerView grid = loadAds();
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(0);
        waitFor(200, () -> item.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, item.findViewById(R.id.progressBar).getVisibility());
        item.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://photoapps.example/apps/example.photoapps.collage", open.getDataString());
    }

    @Test
    public void adMissingItsUrlEndsTheListKeepingTheAdsBeforeIt() throws Exception {
        String adsUrl = AdActivity.ADS_URL;
        AdActivity.ADS_URL = adsUrl + "-partial";
        try {
            assertEquals(1, loadAds().getAdapter().getItemCount());
        } finally {
            AdActivity.ADS_URL = adsUrl;
        }
    }

    @Test
    public void offlineShowsToastAndRequestsNothingAndButtonsSaveCancelBack() throws Exception {
        ContentServer.start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdActivity ads = Robolectric.setupActivity(AdActivity.class);
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        waitFor(20, () -> false);
        // every response closes the loading dialog, so a dialog still showing means no request
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) ads.findViewById(R.id.recyclergrid)).getAdapter().getItemCount());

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
