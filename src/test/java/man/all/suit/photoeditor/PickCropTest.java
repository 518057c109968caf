/*
 * Walks the photo flow from the Gallery picker through CuttingActivity to the Eraser editor. png()
 * writes a one-colour file into a named folder with a chosen modification time, and the media
 * provider is registered only after the files exist. The gallery lists folders with a cover image
 * and, once a folder is opened, its images newest first. The static lists Gallery.bucketImagePaths
 * and Gallery.selectedImagePaths expose the open folder's paths and the current selection.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import man.all.suit.photoeditor.media_gallry.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreProvider;

public class PickCropTest extends TestSupport {

    /**
     * seconds sets both the file name and the modification time, multiplied by 1000 into
     * milliseconds. A larger value therefore means a newer file with a distinct name.
     */
    private static String png(String folder, int color, long seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/img" + seconds + ".png");
        writePng(file, color);
        file.setLastModified(seconds * 1000);
        return file.getPath();
    }

    private static void openFolder(RecyclerView folders, int position) {
        View folder = folders.getChildAt(position);
        // Taps the centre of the row through the RecyclerView's touch handling rather than calling
        // performClick on the child.
        tap(folders, folder.getLeft() + folder.getWidth() / 2f, folder.getTop() + folder.getHeight() / 2f);
        step(4);
    }

    private static String title(RecyclerView folders, int position) {
        return ((TextView) folders.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static int cover(RecyclerView folders, int position) {
        ImageView thumb = folders.getChildAt(position).findViewById(R.id.iv_thumb);
        // The thumbnail counts as loaded once it holds a BitmapDrawable, and its middle pixel
        // gives the cover colour.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = shown(thumb);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void pick(RecyclerView images, int position) {
        images.getChildAt(position).findViewById(R.id.iv_thumb).performClick();
        step(4);
    }

    @Test
    public void pickedPhotoIsCroppedAndHandedToTheEditor() throws Exception {
        String oldest = png("Camera", Color.RED, 1000);
        png("Trips", Color.BLUE, 2000);
        String newest = png("Camera", Color.GREEN, 3000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        step(4);
        RecyclerView folders = gallery.findViewById(R.id.rv_images);
        // Camera comes first, with its newest file, the green one, as the cover. Trips follows,
        // since its only file is older.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Camera", title(folders, 0));
        assertEquals("Trips", title(folders, 1));
        assertEquals(Color.GREEN, cover(folders, 0));

        openFolder(folders, 0);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.tb_title)).getText().toString());
        // Newest first: the green file at 3000 s comes before the red one at 1000 s.
        assertEquals(List.of(newest, oldest), Gallery.bucketImagePaths);
        pick(gallery.findViewById(R.id.rv_detail), 0);
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        gallery.findViewById(R.id.select).performClick();
        CuttingActivity cutting = Robolectric.buildActivity(CuttingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        step(4);
        cutting.findViewById(R.id.crop_done).performClick();
        step(4);
        Bitmap crop = AppData.sharedBitmap;
        // The crop is no wider than 60 and no taller than 40, and it keeps the picked green image
        // at its centre.
        assertTrue(crop.getWidth() > 0 && crop.getWidth() <= 60 && crop.getHeight() <= 40);
        assertEquals(Color.GREEN, crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2));
        assertTrue(cutting.isFinishing());

        assertEquals(Eraser.class, nextStarted(cutting));
    }

    @Test
    public void filesMissingOnDiskAreLeftOutAndASecondPickIsRefused() throws Exception {
        String beach = png("Trips", Color.BLUE, 1000);
        String kept = png("Camera", Color.GREEN, 2000);
        String gone = png("Camera", Color.RED, 3000);
        String lost = png("Lost", Color.BLACK, 4000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The files are deleted after the provider is set up, so the gallery must check the disk.
        // The Lost folder disappears, and Camera keeps only kept, which becomes its cover.
        new File(gone).delete();
        new File(lost).delete();

        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().visible().get();
        step(4);
        RecyclerView folders = gallery.findViewById(R.id.rv_images);
        RecyclerView images = gallery.findViewById(R.id.rv_detail);
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals(Color.GREEN, cover(folders, 0));
        openFolder(folders, 0);
        assertEquals(List.of(kept), Gallery.bucketImagePaths);
        pick(images, 0);

        gallery.onBackPressed();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        openFolder(folders, 1);
        // With one image already selected, a pick from another folder is refused with a toast and
        // the selection is unchanged. Deleting the image from the strip frees the slot for the
        // next pick.
        pick(images, 0);
        assertEquals("can't select more than 1 image", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(kept), Gallery.selectedImagePaths);

        RecyclerView strip = gallery.findViewById(R.id.recyclerView);
        strip.getChildAt(0).findViewById(R.id.delete_img).performClick();
        step(4);
        assertEquals(0, strip.getAdapter().getItemCount());
        pick(images, 0);
        assertEquals(List.of(beach), Gallery.selectedImagePaths);

        // The first back returns from the open folder to the folder list, and the second finishes
        // the gallery.
        gallery.onBackPressed();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
