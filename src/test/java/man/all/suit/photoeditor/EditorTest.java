/*
 * Checks the Eraser editor built around a 120 by 160 solid red photo. JUnit creates a new instance
 * for each test, so every test gets its own activity. The tests cover the photo shown in img, the
 * Done hand-off to EffectActivity through AppData.sharedBitmap, the pressed state of each toolbar
 * control and the tools they launch, results landing on their layers, and the back-press exit
 * dialog. answer() pairs a control click with a result delivered for the activity that click
 * started.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.*;

public class EditorTest extends TestSupport {
    private final Bitmap photo = solid(120, 160, Color.RED);
    private final Eraser eraser = startEraser(photo);

    /**
     * Reads the control's rendered bitmap 2 pixels in from its left edge at mid-height; this pixel
     * is what tells a pressed control from an unpressed one.
     */
    private static int edge(View control) {
        Bitmap bitmap = draw(control);
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }

    private void answer(int control, int resultCode) {
        eraser.findViewById(control).performClick();
        ShadowActivity shadow = shadowOf(eraser);
        shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, null);
    }

    @Test
    public void showsThePhotoAndDoneHandsTheComposedPictureToEffects() {
        ImageView img = eraser.findViewById(R.id.img);
        assertSame(photo, shown(img));
        assertSame(eraser.findViewById(R.id.rootLayout), img.getParent());

        View layers = eraser.findViewById(R.id.main_layout);
        eraser.findViewById(R.id.done_eraser).performClick();
        assertEquals(EffectActivity.class, nextStarted(eraser));
        // composed has main_layout's size. Its centre is the red photo, and its corner (1,1) is
        // the light grey E0E0E0 where the photo does not reach.
        Bitmap composed = AppData.sharedBitmap;
        assertEquals(layers.getWidth(), composed.getWidth());
        assertEquals(layers.getHeight(), composed.getHeight());
        assertEquals(Color.RED, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
        assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), composed.getPixel(1, 1));
    }

    @Test
    public void eachToolbarControlPressesItselfAndOpensItsTool() {
        int[] controls = {R.id.stickerbtn, R.id.addtesxtbtn, R.id.suitbnt, R.id.btneraser, R.id.bg_color};
        // The unpressed reference comes from suitbnt before any click. After each click, only the
        // clicked control may differ from it.
        int unpressed = edge(eraser.findViewById(R.id.suitbnt));
        for (int pressed : controls) {
            eraser.findViewById(pressed).performClick();
            idle();
            for (int control : controls) {
                assertEquals(control == pressed, edge(eraser.findViewById(control)) != unpressed);
            }
        }
        // Three of the five clicks started activities for result, and they are read back newest
        // first. The order is therefore btneraser's EraserActivity, then suitbnt's
        // CollactionActivity, then addtesxtbtn's AddTextActivity, each with its request code.
        int[] codes = {100, 555, 125};
        Class<?>[] tools = {EraserActivity.class, CollactionActivity.class, AddTextActivity.class};
        for (int i = 0; i < codes.length; i++) {
            ShadowActivity.IntentForResult started = shadowOf(eraser).getNextStartedActivityForResult();
            assertEquals(codes[i], started.requestCode);
            assertEquals(tools[i], shadowOf(started.intent).getIntentClass());
        }
    }

    @Test
    public void resultsLandOnTheirLayersAndCancelChangesNothing() {
        ImageView suitImage = eraser.findViewById(R.id.ImgBg);
        Bitmap cut = solid(120, 160, Color.TRANSPARENT);
        AppData.collectionBitmap = solid(120, 160, Color.GREEN);
        AppData.sharedBitmap = cut;
        // A cancelled collection result leaves ImgBg without a drawable even though
        // collectionBitmap is set. An OK from the erase tool puts the very same sharedBitmap
        // instance into img.
        answer(R.id.suitbnt, Activity.RESULT_CANCELED);
        assertNull(suitImage.getDrawable());
        answer(R.id.btneraser, Activity.RESULT_OK);
        assertSame(cut, shown(eraser.findViewById(R.id.img)));

        // Each click on suitlayer toggles ImgBg between GONE and VISIBLE.
        eraser.findViewById(R.id.suitlayer).performClick();
        assertEquals(View.GONE, suitImage.getVisibility());
        eraser.findViewById(R.id.suitlayer).performClick();
        assertEquals(View.VISIBLE, suitImage.getVisibility());
    }

    @Test
    public void exitDialogCancelStaysAndExitGoesHome() {
        // Back only opens the dialog. Cancel closes it without starting anything or finishing the
        // editor; exit starts MainActivity and finishes.
        eraser.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(eraser).getNextStartedActivity());
        assertFalse(eraser.isFinishing());

        eraser.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exitbtn).performClick();
        assertEquals(MainActivity.class, nextStarted(eraser));
        assertTrue(eraser.isFinishing());
    }
}
