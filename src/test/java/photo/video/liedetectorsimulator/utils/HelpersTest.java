/*
 * Tests Helpers under Robolectric with native graphics, so decoded bitmaps hold real pixels. It
 * covers three things: the outcome queue kept as a comma-separated string in SharedPreferences,
 * cutting a color-filtered quarter out of a drawable, and shuffling an int array in place.
 */
package photo.video.liedetectorsimulator.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photo.video.liedetectorsimulator.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void outcomeQueueGivesTheQueuedOutcomeThenShifts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // With nothing stored under OUTCOMES, getNextOutcome still yields a concrete verdict
        // rather than Random.
        assertNotEquals(DetectionOutcome.DetectionOutcomeEnum.Random, Helpers.getNextOutcome(prefs).getOutcome());

        // commit writes synchronously, so the reads that follow see the new queue.
        prefs.edit().putString(Helpers.OUTCOMES, "NonConclusive,Lie").commit();
        // getNextOutcome only reads the head of the queue, and shiftOutcomes is what drops it, so
        // two shifts are needed to reach the empty queue.
        assertEquals(DetectionOutcome.DetectionOutcomeEnum.NonConclusive, Helpers.getNextOutcome(prefs).getOutcome());
        Helpers.shiftOutcomes(prefs);
        assertEquals(DetectionOutcome.DetectionOutcomeEnum.Lie, Helpers.getNextOutcome(prefs).getOutcome());
        Helpers.shiftOutcomes(prefs);
        // Once both entries are shifted out the key holds an empty string rather than being
        // removed, since a removed key would return the null default here.
        assertEquals("", prefs.getString(Helpers.OUTCOMES, null));
    }

    @Test
    public void filterBitmapGivesTheFilteredSlice() {
        Bitmap source = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.fp_01);
        Bitmap slice = Helpers.filterBitmap(RuntimeEnvironment.getApplication(), R.drawable.fp_01, Color.RED, PorterDuff.Mode.MULTIPLY, Helpers.BitmapSliceEnum.BottomRight);

        // Halving uses integer division, so a 101-pixel-wide source gives a 50-pixel-wide slice.
        assertEquals(source.getWidth() / 2, slice.getWidth());
        assertEquals(source.getHeight() / 2, slice.getHeight());
        // the slice starts at the source's centre, with only its red left
        int centre = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        // MULTIPLY by opaque red keeps the red channel and zeroes green and blue. Color.rgb sets
        // alpha to 255, so the expected pixel is opaque.
        assertEquals(Color.rgb(Color.red(centre), 0, 0), slice.getPixel(0, 0));
    }

    @Test
    public void shuffleArrayKeepsTheElements() {
        int[] indexes = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        Helpers.shuffleArray(indexes);
        // Sorting back to the original shows the shuffle only permutes in place, with nothing lost
        // or duplicated. The new order itself is not checked.
        Arrays.sort(indexes);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, indexes);
    }
}
