package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsCreationsTest {
    private static final int PHOTO = Color.rgb(120, 90, 60);
    private File folder;

    @Before
    public void clearFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.save_name));
        File[] old = folder.listFiles();
        if (old != null)
            for (File f : old)
                f.delete();
        folder.delete();
    }

    private static int shownPixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void save(String name, int color) throws Exception {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void filterTapChangesPictureNormalRestoresItAndSaveLandsInCreations() throws Exception {
        AppData.sharedBitmap = solid(PHOTO);
        EffectActivity effects = Robolectric.setupActivity(EffectActivity.class);
        RecyclerView strip = effects.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && strip.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ImageView preview = effects.findViewById(R.id.image_preview);
        assertEquals(PHOTO, shownPixel(preview));

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        int filtered = shownPixel(preview);
        assertNotEquals(PHOTO, filtered);
        assertEquals(PHOTO, AppData.sharedBitmap.getPixel(5, 5));

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PHOTO, shownPixel(preview));

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        effects.findViewById(R.id.fx_save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(AppData.sharedBitmap.getWidth(), written.getWidth());
        assertTrue(Math.abs(Color.red(written.getPixel(5, 5)) - Color.red(filtered)) < 8);

        CreationActivity creations = Robolectric.setupActivity(CreationActivity.class);
        GridView grid = creations.findViewById(R.id.mandreshwork);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved[0].getAbsolutePath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void tappingSecondCreationOpensPagerOnIt() throws Exception {
        save("a.png", Color.RED);
        save("b.png", Color.BLUE);
        CreationActivity creations = Robolectric.setupActivity(CreationActivity.class);
        GridView grid = creations.findViewById(R.id.mandreshwork);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        Intent intent = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationPagerActivity.class, shadowOf(intent).getIntentClass());
        CreationPagerActivity pagerScreen = Robolectric.buildActivity(CreationPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = pagerScreen.findViewById(R.id.creation_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int second = BitmapFactory.decodeFile((String) grid.getAdapter().getItem(1)).getPixel(5, 5);
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                current = pager.getChildAt(i);
        assertEquals(second, shownPixel((ImageView) current));
    }

    @Test
    public void noSavedFolderGivesEmptyGrid() {
        CreationActivity creations = Robolectric.setupActivity(CreationActivity.class);
        GridView grid = creations.findViewById(R.id.mandreshwork);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
