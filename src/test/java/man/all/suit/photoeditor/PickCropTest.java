package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import man.all.suit.photoeditor.media_gallry.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PickCropTest {

    /** Writes a solid PNG into a folder of the device's external storage, dated in seconds. */
    private static String png(String folder, int color, long seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, "img" + seconds + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(seconds * 1000);
        return file.getPath();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String title(RecyclerView folders, int position) {
        return ((TextView) folders.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Centre colour of a folder's cover once Glide has shown it. */
    private static int cover(RecyclerView folders, int position) throws InterruptedException {
        ImageView thumb = folders.getChildAt(position).findViewById(R.id.iv_thumb);
        for (int i = 0; i < 200 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            idle();
        }
        Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void pick(RecyclerView images, int position) throws InterruptedException {
        images.getChildAt(position).findViewById(R.id.iv_thumb).performClick();
        idle();
    }

    @Test
    public void pickedPhotoIsCroppedAndShownInTheEditor() throws Exception {
        String oldest = png("Camera", Color.RED, 1000);
        png("Trips", Color.BLUE, 2000);
        String newest = png("Camera", Color.GREEN, 3000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.home_start).performClick();
        Gallery gallery = Robolectric.buildActivity(Gallery.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        idle();
        RecyclerView folders = gallery.findViewById(R.id.rv_images);
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Camera", title(folders, 0));
        assertEquals("Trips", title(folders, 1));
        assertEquals(Color.GREEN, cover(folders, 0));

        tap(folders, 0);
        RecyclerView images = gallery.findViewById(R.id.rv_detail);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(Arrays.asList(newest, oldest), Gallery.bucketImagePaths);
        pick(images, 0);
        RecyclerView strip = gallery.findViewById(R.id.recyclerView);
        assertEquals(1, strip.getAdapter().getItemCount());

        gallery.findViewById(R.id.select).performClick();
        CuttingActivity cutting = Robolectric.buildActivity(CuttingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        idle();
        cutting.findViewById(R.id.crop_done).performClick();
        idle();
        Bitmap crop = AppData.sharedBitmap;
        assertTrue(crop.getWidth() > 0 && crop.getWidth() <= 60 && crop.getHeight() <= 40);
        assertEquals(Color.GREEN, crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2));
        assertTrue(cutting.isFinishing());

        Intent editor = shadowOf(cutting).getNextStartedActivity();
        assertEquals(Eraser.class, shadowOf(editor).getIntentClass());
        Eraser eraser = Robolectric.buildActivity(Eraser.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(crop, ((BitmapDrawable) ((ImageView) eraser.findViewById(R.id.img)).getDrawable()).getBitmap());
    }

    @Test
    public void filesMissingOnDiskAreLeftOutAndASecondPickIsRefused() throws Exception {
        String beach = png("Trips", Color.BLUE, 1000);
        String kept = png("Camera", Color.GREEN, 2000);
        String gone = png("Camera", Color.RED, 3000);
        String lost = png("Lost", Color.BLACK, 4000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        new File(gone).delete();
        new File(lost).delete();

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        idle();
        RecyclerView folders = gallery.findViewById(R.id.rv_images);
        RecyclerView images = gallery.findViewById(R.id.rv_detail);
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Camera", title(folders, 0));
        assertEquals(Color.GREEN, cover(folders, 0));
        tap(folders, 0);
        assertEquals(List.of(kept), Gallery.bucketImagePaths);
        pick(images, 0);

        gallery.onBackPressed();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        tap(folders, 1);
        pick(images, 0);
        assertEquals("can't select more than 1 image", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(kept), Gallery.selectedImagePaths);

        RecyclerView strip = gallery.findViewById(R.id.recyclerView);
        strip.getChildAt(0).findViewById(R.id.delete_img).performClick();
        idle();
        assertEquals(0, strip.getAdapter().getItemCount());
        pick(images, 0);
        assertEquals(List.of(beach), Gallery.selectedImagePaths);

        gallery.onBackPressed();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
