/*
 * Exercises the background panel of the Eraser editor, which each test opens through the bg_color
 * control before reaching its pages one level down, in the child fragment managers of the
 * top-level fragments. Picks from those pages must show up on the ImgOutfitBg view. grid() only
 * returns once every adapter item has a laid-out child, so the indexes passed to getChildAt match
 * adapter positions. The tests cover an asset page and a JSON-listed page, the order of the nine
 * tabs and their pages, parsing that stops at a missing title, and the offline path.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;

import android.widget.ImageView;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import man.all.suit.photoeditor.pagerlib.*;

import org.json.JSONArray;
import org.junit.*;
import org.robolectric.shadows.ShadowToast;

public class BackgroundTest extends TestSupport {

    private Eraser eraser;

    /**
     * Every test starts with the panel open. The waitFor condition requires the first page to be
     * attached, because page() can still return null right after the click.
     */
    @Before
    public void openPanel() {
        eraser = startEraser();
        eraser.findViewById(R.id.bg_color).performClick();
        waitFor(() -> page(AssetBackgroundsFragment.class) != null);
    }

    /**
     * Searches the child fragments of every top-level fragment, not the top level itself, because
     * the pages sit inside the panel. It returns the first instance of type, or null while none is
     * attached.
     */
    private <T extends Fragment> T page(Class<T> type) {
        return eraser.getSupportFragmentManager().getFragments().stream()
                .flatMap(panel -> panel.getChildFragmentManager().getFragments().stream())
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * The condition needs a non-empty adapter and one child per item, so a three-item grid must
     * show three children before getChildAt(1) is used. An empty list never satisfies it.
     */
    private static RecyclerView grid(Fragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void assetAndRemotePicksReachTheEditorsBackgroundAndDoneHidesThePanel() throws Exception {
        ImageView background = eraser.findViewById(R.id.ImgOutfitBg);
        CategoryTabsFragment panel = (CategoryTabsFragment) eraser.getSupportFragmentManager()
                .findFragmentByTag("myStickerFragmentTag");

        RecyclerView assets = grid(page(AssetBackgroundsFragment.class));
        assertEquals(eraser.getAssets().list("background").length, assets.getChildCount());
        // The asset tile's colour is asserted straight after the click, whereas the beach pick
        // below is only checked through a waitFor condition.
        assets.getChildAt(0).performClick();
        assertEquals(0xFF4FC3F7, shown(background).getPixel(2, 2)); // assets/background/bg1.png

        ((TabLayout) eraser.findViewById(R.id.tabHost)).getTabAt(1).select();
        RecyclerView beach = grid(page(BeachFragment.class));
        assertEquals(3, beach.getChildCount()); // beach.json lists three images
        beach.getChildAt(1).performClick();
        waitFor(() -> shown(background).getPixel(2, 2) == 0xFF29B6F6); // images/beach/2.png

        // Done hides the panel instead of removing it: reopening shows it again, and it is the
        // same fragment instance under the same tag.
        eraser.findViewById(R.id.btn_s_done).performClick();
        idle();
        assertTrue(panel.isHidden());
        eraser.findViewById(R.id.bg_color).performClick();
        idle();
        assertFalse(panel.isHidden());
        assertSame(panel, eraser.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
    }

    @Test
    public void tabTitlesAndPagesStayAlignedOnAllNineIndexes() {
        TabLayout tabs = eraser.findViewById(R.id.tabHost);
        ViewPager pager = eraser.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // titles and pages are parallel arrays indexed by tab position; index 8 pairs the street
        // title with BackgroundFragment.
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
            // Selecting each tab must move the pager to that same index, so tab order and page
            // order cannot drift apart.
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void streetPickReachesTheEditorParsingStopsAtAnElementWithoutTitleAndOfflineRequestsNothing() throws Exception {
        ((TabLayout) eraser.findViewById(R.id.tabHost)).getTabAt(8).select();
        waitFor(() -> page(BackgroundFragment.class) != null);
        BackgroundFragment street = page(BackgroundFragment.class);
        RecyclerView grid = grid(street);
        assertEquals(4, grid.getChildCount()); // stree.json lists four images
        grid.getChildAt(3).performClick();
        ImageView background = eraser.findViewById(R.id.ImgOutfitBg);
        waitFor(() -> shown(background).getPixel(2, 2) == 0xFF26A69A); // images/stree/4.png

        // Only a survives from a, an element without title, and c: parsing stops at the first
        // element lacking title, so c is dropped. items also shrinks from four to one, which means
        // parseItems replaces the list instead of appending to it.
        street.parseItems(new JSONArray("[{\"title\": \"a\"}, {\"name\": \"b\"}, {\"title\": \"c\"}]"));
        assertEquals(1, street.items.size());
        assertEquals("a", street.items.get(0).getTitle());

        // Offline, a freshly added CarBackgroundsFragment shows the connectivity toast at once,
        // and its backgrounds list is still empty after stepping.
        goOffline();
        ShadowToast.reset();
        CarBackgroundsFragment car = new CarBackgroundsFragment();
        eraser.getSupportFragmentManager().beginTransaction().add(R.id.sticker_grid_fragment_container, car).commitNow();
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        step(20);
        assertTrue(car.backgrounds.isEmpty());
    }
}
