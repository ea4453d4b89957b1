/*
 * Robolectric tests of the finger scan screen. Holding a touch on left_overlay runs a timed scan.
 * Releasing after the scan ends shows the verdict at the head of the queued outcomes and shifts
 * the queue, while releasing or cancelling early aborts it. Each test seeds the OUTCOMES queue
 * before building the activity and drives touches through dispatchTouchEvent. scanFor advances
 * real time and the paused main looper frame by frame, because the scan timer runs in real time. A
 * further test checks that one back press hides a shown verdict and a second one finishes.
 */
package photo.video.liedetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import photo.video.liedetectorsimulator.utils.Helpers;

@RunWith(RobolectricTestRunner.class)
public class FingerTestActivityTest {

    /**
     * The three preview images: they hold bitmaps after a full scan and none after an aborted one.
     */
    private static final int[] PREVIEWS = {R.id.finger_preview_1, R.id.finger_preview_2, R.id.finger_preview_3};

    @Before
    public void runFramesWithTheClock() {
        // With the Choreographer paused, frames only run when the looper is idled for a frame
        // delay, which scanFor does step by step.
        ShadowChoreographer.setPaused(true);
    }

    private FingerTestActivity open(String outcomes) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(Helpers.OUTCOMES, outcomes).commit();
        // setup takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(FingerTestActivity.class).setup().get();
    }

    private static void touch(FingerTestActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        // Every event has the same down time and event time and lands at (10, 10) on the overlay,
        // with no meta state.
        activity.findViewById(R.id.left_overlay).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    // the scan timer is a real Timer: wait real time while the screen runs its frames
    private static void scanFor(long millis) throws InterruptedException {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // The total time waited is rounded up to a whole number of frames, so it is at least
        // millis.
        for (long waited = 0; waited < millis; waited += frame.toMillis()) {
            Thread.sleep(frame.toMillis());
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    private static Bitmap preview(FingerTestActivity activity, int id) {
        // Unwraps the bitmap of the view's BitmapDrawable; the abort test expects that bitmap to
        // be null.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static boolean visible(FingerTestActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void fullScanShowsTheQueuedVerdictAndShiftsTheQueue() throws Exception {
        // With "Lie,Truth" queued, the verdict must be Lie and "Truth" must remain.
        FingerTestActivity activity = open("Lie,Truth");
        touch(activity, MotionEvent.ACTION_DOWN);
        // At 1.2 s the scan is still running; by 4 s in total its text is gone.
        scanFor(1200);
        assertTrue(visible(activity, R.id.scanning_text));
        scanFor(2800);
        assertFalse(visible(activity, R.id.scanning_text));
        touch(activity, MotionEvent.ACTION_UP);
        // Runs the work that the release posted to the main looper before the result views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(visible(activity, R.id.result_bck) && visible(activity, R.id.result_image));
        assertEquals(activity.getString(R.string.result_lie), ((TextView) activity.findViewById(R.id.result_text)).getText().toString());
        for (int id : PREVIEWS)
            assertNotNull(preview(activity, id));
        int led = shadowOf(((ImageView) activity.findViewById(R.id.led_0)).getDrawable()).getCreatedFromResId();
        // Either of the two active LED drawables is accepted.
        assertTrue(led == R.drawable.led_active_green || led == R.drawable.led_active_red_2);
        assertEquals("Truth", PreferenceManager.getDefaultSharedPreferences(activity).getString(Helpers.OUTCOMES, null));
    }

    @Test
    public void earlyReleaseOrCancelStopsTheScanButMovesDoNot() throws Exception {
        FingerTestActivity activity = open("Truth");
        // Both ways of ending a touch are tried on the same activity, one after the other.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            touch(activity, MotionEvent.ACTION_DOWN);
            scanFor(1200);
            // A move in the middle of a scan must not stop it; the beam stays visible.
            touch(activity, MotionEvent.ACTION_MOVE);
            assertTrue(visible(activity, R.id.left_finger_beam));
            touch(activity, end);
            // The extra 2.5 s checks that no verdict appears later from the aborted scan.
            scanFor(2500);

            assertFalse(visible(activity, R.id.result_bck) || visible(activity, R.id.left_finger_beam));
            for (int id : PREVIEWS)
                assertNull(preview(activity, id));
        }
        // No verdict was consumed, so the queue is unchanged.
        assertEquals("Truth", PreferenceManager.getDefaultSharedPreferences(activity).getString(Helpers.OUTCOMES, null));
    }

    @Test
    public void backHidesTheVerdictThenLeaves() throws Exception {
        FingerTestActivity activity = open("Truth");
        touch(activity, MotionEvent.ACTION_DOWN);
        scanFor(3500);
        touch(activity, MotionEvent.ACTION_UP);

        // The first back press only dismisses the verdict and re-enables the overlay; the second
        // one leaves.
        activity.onBackPressed();
        assertFalse(visible(activity, R.id.result_bck));
        assertTrue(activity.findViewById(R.id.left_overlay).isEnabled());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
