package man.all.suit.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Eraser startEditor(Bitmap photo) {
        AppData.sharedBitmap = photo;
        Eraser eraser = Robolectric.buildActivity(Eraser.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return eraser;
    }

    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Colour of a toolbar control's left edge, where its icon has no word. */
    private static int edge(View control) {
        Bitmap bitmap = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsThePhotoAndDoneHandsTheComposedPictureToEffects() {
        Bitmap photo = solid(Color.RED);
        Eraser eraser = startEditor(photo);
        ImageView img = eraser.findViewById(R.id.img);
        assertSame(photo, shown(eraser, R.id.img));
        assertSame(eraser.findViewById(R.id.rootLayout), img.getParent());

        View layers = eraser.findViewById(R.id.main_layout);
        eraser.findViewById(R.id.done_eraser).performClick();
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), next.getComponent().getClassName());
        Bitmap composed = AppData.sharedBitmap;
        assertEquals(layers.getWidth(), composed.getWidth());
        assertEquals(layers.getHeight(), composed.getHeight());
        assertEquals(Color.RED, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
        assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), composed.getPixel(1, 1));
    }

    @Test
    public void eachToolbarControlPressesItselfAndOpensItsTool() {
        Eraser eraser = startEditor(solid(Color.BLUE));
        ShadowActivity shadow = shadowOf(eraser);
        int[] controls = {R.id.stickerbtn, R.id.addtesxtbtn, R.id.suitbnt, R.id.btneraser, R.id.bg_color};
        int unpressed = edge(eraser.findViewById(R.id.suitbnt));
        for (int pressed : controls) {
            eraser.findViewById(pressed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int control : controls) {
                assertEquals(control == pressed, edge(eraser.findViewById(control)) != unpressed);
            }
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        int[] codes = {100, 555, 125};
        Class<?>[] tools = {EraserActivity.class, CollactionActivity.class, AddTextActivity.class};
        for (int i = 0; i < codes.length; i++) {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(codes[i], started.requestCode);
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
        }
        assertNotNull(eraser.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag"));
    }

    @Test
    public void resultsLandOnTheirLayersAndCancelChangesNothing() {
        Eraser eraser = startEditor(solid(Color.BLUE));
        ShadowActivity shadow = shadowOf(eraser);
        Bitmap suit = solid(Color.GREEN);
        Bitmap cut = solid(Color.TRANSPARENT);
        AppData.collectionBitmap = suit;
        AppData.sharedBitmap = cut;
        eraser.findViewById(R.id.suitbnt).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        eraser.findViewById(R.id.btneraser).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(((ImageView) eraser.findViewById(R.id.ImgBg)).getDrawable());
        assertNotSame(cut, shown(eraser, R.id.img));

        eraser.findViewById(R.id.suitbnt).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertSame(suit, shown(eraser, R.id.ImgBg));
        eraser.findViewById(R.id.btneraser).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertSame(cut, shown(eraser, R.id.img));

        View suitLayer = eraser.findViewById(R.id.suitlayer);
        View suitImage = eraser.findViewById(R.id.ImgBg);
        suitLayer.performClick();
        assertEquals(View.GONE, suitImage.getVisibility());
        suitLayer.performClick();
        assertEquals(View.VISIBLE, suitImage.getVisibility());
    }

    @Test
    public void exitDialogCancelStaysAndExitGoesHome() {
        Eraser eraser = startEditor(solid(Color.BLUE));
        eraser.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(eraser).getNextStartedActivity());
        assertFalse(eraser.isFinishing());

        eraser.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exitbtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eraser.isFinishing());
    }
}
