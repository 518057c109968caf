/*
 * Base of the Robolectric tests: each test starts the content server, which is reused after its
 * first start, and ends by removing all windows. Waiting mixes real sleeps, which give background
 * threads time, with moving the paused main looper's clock so that posted and delayed tasks run.
 * The other helpers build solid bitmaps and PNG files, start the editor on a photo, read what
 * views show, send synthetic touches, report started activities and cut the network.
 */
package man.all.suit.photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.ImageView;

import java.io.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import host.ContentServer;

/** Runner, content server, waits, screens and pictures of the tests. */
@RunWith(RobolectricTestRunner.class)
abstract class TestSupport {

    @Before
    public void startContentServer() throws IOException {
        ContentServer.start();
    }

    /** Takes the test's windows down, so that a late network answer lays out nothing in the next test. */
    @After
    public void removeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Loops over a copy, so the removals inside the loop cannot disturb the iteration.
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs background threads and the main looper for times 50 ms. */
    static void step(int times) {
        for (int i = 0; i < times; i++) {
            try {
                // The sleep gives background threads real time; idleFor then moves the looper
                // clock on by 50 ms and runs whatever became due.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Steps until done holds, for up to 10 s, and checks that it does. */
    static void waitFor(BooleanSupplier done) {
        // At most 200 steps of 50 ms, which is 10 s, stopping as soon as done holds; a timeout
        // falls through to the failing assert.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            step(1);
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void writePng(File file, int color) throws Exception {
        // A path with no parent folder makes getParentFile null, so this line throws
        // NullPointerException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            solid(60, 40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Eraser startEraser() {
        return startEraser(solid(40, 40, Color.TRANSPARENT));
    }

    /** Starts the editor on a photo and runs its delayed layout. */
    static Eraser startEraser(Bitmap photo) {
        // Set before the build, so the photo is in place when the editor's lifecycle runs.
        AppData.sharedBitmap = photo;
        Eraser eraser = Robolectric.buildActivity(Eraser.class).setup().visible().get();
        // Runs the tasks the editor posted with delays of up to 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return eraser;
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException when the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no start is queued; each call takes the next started activity off the
        // queue.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    static void goOffline() {
        // With no active network info, getActiveNetworkInfo returns null, which the app reads as
        // offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
