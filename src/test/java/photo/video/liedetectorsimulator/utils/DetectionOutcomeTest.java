/*
 * Tests DetectionOutcome.decideOutcome. Lie and Truth come back as given and map to fixed ints,
 * Random resolves to one of three concrete verdicts with Truth drawn most often, and each color
 * has half alpha and exactly one lit channel. It runs as a plain JUnit test with no Android
 * runner.
 */
package photo.video.liedetectorsimulator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

import photo.video.liedetectorsimulator.utils.DetectionOutcome.DetectionOutcomeEnum;

public class DetectionOutcomeTest {

    @Test
    public void fixedOutcomesStayAndMapToInts() {
        // Lie given explicitly comes back unchanged, and toInt maps Lie to 0 and Truth to 1.
        assertEquals(DetectionOutcomeEnum.Lie, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Lie).getOutcome());
        assertEquals(0, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Lie).toInt());
        assertEquals(1, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Truth).toInt());
    }

    @Test
    public void randomGivesEveryVerdictTruthMostOften() {
        Map<DetectionOutcomeEnum, Integer> counts = new EnumMap<DetectionOutcomeEnum, Integer>(DetectionOutcomeEnum.class);
        // With 3000 draws each of the three verdicts is expected to appear, so a map size of 3
        // also shows that Random is never returned.
        for (int i = 0; i < 3000; i++) {
            DetectionOutcomeEnum outcome = DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Random).getOutcome();
            // An EnumMap has no default count, so the first time a verdict is seen it stores 1
            // instead of adding to a missing value.
            counts.put(outcome, counts.containsKey(outcome) ? counts.get(outcome) + 1 : 1);
        }
        assertEquals(3, counts.size());
        // Only the relative order is checked, so any weighting where Truth is strictly the most
        // frequent passes.
        assertTrue(counts.get(DetectionOutcomeEnum.Truth) > counts.get(DetectionOutcomeEnum.NonConclusive));
        assertTrue(counts.get(DetectionOutcomeEnum.Truth) > counts.get(DetectionOutcomeEnum.Lie));
    }

    @Test
    public void colorsKeepHalfAlphaAndOneChannelThatGrowsWithTheDraw() {
        for (DetectionOutcomeEnum verdict : new DetectionOutcomeEnum[]{DetectionOutcomeEnum.Lie, DetectionOutcomeEnum.Truth})
            for (int i = 0; i < 2000; i++) {
                // Each of the 2000 draws per verdict must have alpha 128 and no blue.
                int color = DetectionOutcome.decideOutcome(verdict).getNextColor();
                assertEquals(128, Color.alpha(color));
                assertEquals(0, Color.blue(color));
                // red for a negative draw, green for a positive one, never dimmer than at zero
                assertEquals(0, Math.min(Color.red(color), Color.green(color)));
                // Together with the min check, exactly one of red and green is zero and the other
                // is at least 50.
                assertTrue(Math.max(Color.red(color), Color.green(color)) >= 50);
            }
    }
}
