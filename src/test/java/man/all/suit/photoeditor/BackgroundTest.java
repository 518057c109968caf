package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import man.all.suit.photoeditor.pagerlib.ArchitectureFragment;
import man.all.suit.photoeditor.pagerlib.AssetBackgroundsFragment;
import man.all.suit.photoeditor.pagerlib.BackgroundFragment;
import man.all.suit.photoeditor.pagerlib.BeachFragment;
import man.all.suit.photoeditor.pagerlib.CarBackgroundsFragment;
import man.all.suit.photoeditor.pagerlib.CategoryTabsFragment;
import man.all.suit.photoeditor.pagerlib.CityBackgroundsFragment;
import man.all.suit.photoeditor.pagerlib.FamousBackgroundsFragment;
import man.all.suit.photoeditor.pagerlib.FunctionBackgroundsFragment;
import man.all.suit.photoeditor.pagerlib.LuxuryBackgroundsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the editor with a photo and clicks its background control. */
    private static Eraser openPanel() throws Exception {
        ContentServer.start();
        AppData.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Eraser eraser = Robolectric.buildActivity(Eraser.class).setup().visible().get();
        eraser.findViewById(R.id.bg_color).performClick();
        waitFor(() -> page(eraser, AssetBackgroundsFragment.class) != null);
        return eraser;
    }

    private static <T extends Fragment> T page(Eraser eraser, Class<T> type) {
        for (Fragment fragment : eraser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView grid(Fragment page) throws Exception {
        RecyclerView grid = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    private static int shownColour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
    }

    @Test
    public void assetAndRemotePicksReachTheEditorsBackgroundAndDoneHidesThePanel() throws Exception {
        Eraser eraser = openPanel();
        ImageView background = eraser.findViewById(R.id.ImgOutfitBg);
        CategoryTabsFragment panel = (CategoryTabsFragment) eraser.getSupportFragmentManager()
                .findFragmentByTag("myStickerFragmentTag");

        RecyclerView assets = grid(page(eraser, AssetBackgroundsFragment.class));
        assertEquals(eraser.getAssets().list("background").length, assets.getChildCount());
        assets.getChildAt(0).performClick();
        assertEquals(0xFF4FC3F7, shownColour(background)); // assets/background/bg1.png

        TabLayout tabs = eraser.findViewById(R.id.tabHost);
        tabs.getTabAt(1).select();
        RecyclerView beach = grid(page(eraser, BeachFragment.class));
        // beach.json lists three images: each is shown once
        assertEquals(3, beach.getAdapter().getItemCount());
        assertEquals(3, beach.getChildCount());
        beach.getChildAt(1).performClick();
        waitFor(() -> shownColour(background) == 0xFF29B6F6);
        assertEquals(0xFF29B6F6, shownColour(background)); // images/beach/2.png

        eraser.findViewById(R.id.btn_s_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isHidden());
        eraser.findViewById(R.id.bg_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isHidden());
        assertSame(panel, eraser.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
    }

    @Test
    public void tabTitlesAndPagesStayAlignedOnAllNineIndexes() throws Exception {
        Eraser eraser = openPanel();
        TabLayout tabs = eraser.findViewById(R.id.tabHost);
        ViewPager pager = eraser.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        int[] titles = {R.string.txt_Trading, R.string.txt_beach, R.string.txt_car, R.string.txt_FarmHouse,
                R.string.txt_laxuries, R.string.txt_architecher, R.string.txt_city, R.string.txt_function, R.string.txt_street};
        Class<?>[] pages = {AssetBackgroundsFragment.class, BeachFragment.class, CarBackgroundsFragment.class,
                FamousBackgroundsFragment.class, LuxuryBackgroundsFragment.class, ArchitectureFragment.class,
                CityBackgroundsFragment.class, FunctionBackgroundsFragment.class, BackgroundFragment.class};
        assertEquals(9, tabs.getTabCount());
        assertEquals(9, adapter.getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(eraser.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            assertEquals(pages[i], adapter.getItem(i).getClass());
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void aRemoteListStopsBeforeAnElementWithoutTitleAndOfflineRequestsNothing() throws Exception {
        Eraser eraser = openPanel();
        ((TabLayout) eraser.findViewById(R.id.tabHost)).getTabAt(8).select();
        waitFor(() -> page(eraser, BackgroundFragment.class) != null && !page(eraser, BackgroundFragment.class).items.isEmpty());
        // stree.json: three titles, an element without "title", then a fourth title
        BackgroundFragment street = page(eraser, BackgroundFragment.class);
        assertEquals(3, street.items.size());
        assertTrue(street.items.get(2).getTitle().endsWith("/stree/3.png"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        CarBackgroundsFragment car = new CarBackgroundsFragment();
        eraser.getSupportFragmentManager().beginTransaction().add(R.id.sticker_grid_fragment_container, car).commitNow();
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(car.backgrounds.isEmpty());
    }
}
