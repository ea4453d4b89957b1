package photo.video.liedetectorsimulator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

import photo.video.liedetectorsimulator.utils.DetectionOutcome.DetectionOutcomeEnum;

public class DetectionOutcomeTest {

    @Test
    public void fixedOutcomesStayAndMapToInts() {
        assertEquals(DetectionOutcomeEnum.Lie, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Lie).getOutcome());
        assertEquals(0, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Lie).toInt());
        assertEquals(1, DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Truth).toInt());
    }

    @Test
    public void randomGivesEveryVerdictTruthMostOften() {
        Map<DetectionOutcomeEnum, Integer> counts = new EnumMap<DetectionOutcomeEnum, Integer>(DetectionOutcomeEnum.class);
        for (int i = 0; i < 3000; i++) {
            DetectionOutcomeEnum outcome = DetectionOutcome.decideOutcome(DetectionOutcomeEnum.Random).getOutcome();
            counts.put(outcome, counts.containsKey(outcome) ? counts.get(outcome) + 1 : 1);
        }
        assertEquals(3, counts.size());
        assertTrue(counts.get(DetectionOutcomeEnum.Truth) > counts.get(DetectionOutcomeEnum.NonConclusive));
        assertTrue(counts.get(DetectionOutcomeEnum.Truth) > counts.get(DetectionOutcomeEnum.Lie));
    }
}
