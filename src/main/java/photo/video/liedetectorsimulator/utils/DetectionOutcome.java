/*
 * Simulated lie-detector result that yields readings biased toward a chosen outcome. decideOutcome
 * fixes the outcome, drawing one at random when asked to. getNextColor and getNextOutcome then
 * draw Gaussian noise shifted 0.1 toward Truth or Lie. Both share one timestamp, so a fresh value
 * is drawn at most every 180 ms, with cached values returned in between. Calling either method
 * also resets the throttle for the other.
 */
package photo.video.liedetectorsimulator.utils;

import android.graphics.Color;

import java.util.Random;

public class DetectionOutcome {

    /**
     * Milliseconds, compared against System.currentTimeMillis().
     */
    private static final int DECISION_TIMEOUT = 180;

    private int lastColor =0;

    private long lastDecisionTS=0;

    private DetectionOutcomeEnum lastOutcome=DetectionOutcomeEnum.Lie;

    public enum DetectionOutcomeEnum{
        NonConclusive,Lie,Truth,Random
    }
    private DetectionOutcomeEnum outcome = DetectionOutcomeEnum.Truth;

    private DetectionOutcome(DetectionOutcomeEnum outcome){
        this.outcome = outcome;
    }

    public DetectionOutcomeEnum getOutcome() {
        return outcome;
    }

    /**
     * Lie maps to 0 and Truth to 1; NonConclusive and Random give 0 or 1 at random on each call.
     */
    public int toInt(){
        if(outcome == DetectionOutcomeEnum.Lie)return 0;
        else if(outcome == DetectionOutcomeEnum.Truth)return 1;
        return (new Random()).nextInt(2);
    }

    public static DetectionOutcome decideOutcome(DetectionOutcomeEnum outcome){
        // when this parametre is passed as random we'll decide with probability if a fake or real outcome is needed
        if (outcome == DetectionOutcomeEnum.Random){
            // With |N(0,1)|, a value below 0.65 gives Truth (about 48%), above 0.95 gives
            // NonConclusive (about 34%), and anything else stays Lie (about 17%).
            outcome = DetectionOutcomeEnum.Lie;
            double prob = Math.abs((new Random()).nextGaussian());
            if (prob<.65) outcome = DetectionOutcomeEnum.Truth;
            if (prob>.95) outcome = DetectionOutcomeEnum.NonConclusive;
        }

        return new DetectionOutcome(outcome);
    }

    public int getLastColor(){
        return lastColor;
    }

    public int getNextColor(){
        if(lastDecisionTS + DECISION_TIMEOUT > System.currentTimeMillis()) return lastColor;
        double d = (new Random()).nextGaussian();
        if(outcome==DetectionOutcomeEnum.Lie)d-=.1;
        if(outcome==DetectionOutcomeEnum.Truth)d+=.1;
        // Intensity is 50 + 150·|d|, capped at 255. For example, d = -0.4 gives red 110, and d =
        // 1.5 gives 275, capped to green 255. Alpha 128 makes the colour half transparent.
        int r = Math.min(255, (int)(50+150*Math.abs(d)));
        int g = 0;
        // positive values show green, the rest red
        if (d>0){
            g=r;
            r=0;
        }
        int b=0;
        lastDecisionTS = System.currentTimeMillis();
        lastColor = Color.argb(128,r,g,b);
        return lastColor;
    }

    public DetectionOutcomeEnum getNextOutcome(){
        if(lastDecisionTS + DECISION_TIMEOUT > System.currentTimeMillis()) return lastOutcome;
        double d = (new Random()).nextGaussian();
        if(outcome==DetectionOutcomeEnum.Lie)d-=.1;
        if(outcome==DetectionOutcomeEnum.Truth)d+=.1;
        lastDecisionTS = System.currentTimeMillis();
        // A draw of exactly 0 counts as Lie.
        lastOutcome = d>0?DetectionOutcomeEnum.Truth:DetectionOutcomeEnum.Lie;
        return lastOutcome;
    }

}
