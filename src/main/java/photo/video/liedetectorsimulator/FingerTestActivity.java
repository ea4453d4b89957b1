/*
 * Runs a simulated fingerprint scan on one touch panel. Pressing the panel starts three things: a
 * vibration timer, a 200 ms filter timer that runs filterFinger, and a 3 s panel-shrink and beam
 * animation pair. filterFinger lights the LEDs and fills three preview slots with filtered copies
 * of a randomly chosen fingerprint image. Releasing before the beam animation ends cancels the run
 * through clearState. Releasing after it ends shows the held DetectionOutcome and shifts the
 * stored outcomes. Back, while the result background is visible, calls resetState, which
 * re-enables the panel and reads the next outcome.
 */
package photo.video.liedetectorsimulator;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import photo.video.liedetectorsimulator.utils.DetectionOutcome;
import photo.video.liedetectorsimulator.utils.Helpers;

public class FingerTestActivity extends AppCompatActivity {
    /**
     * Ticks of the filter timer. A preview slot is filled on every fifth tick: tick 5 at 1000 ms,
     * tick 10 at 2000 ms, tick 15 at 3000 ms. So the three slots finish in step with
     * SCAN_ANIM_DURATION.
     */
    private static final long FINGER_TIMER_DELAY = 200;
    private static final long FINGER_TIMER_MULTIPLIER = 5;
    /**
     * Used for both the panel scale and the beam translate animation. A release before the beam's
     * run ends counts as a cancelled scan.
     */
    private static final long SCAN_ANIM_DURATION = 3000;

    // views onScreen
    private View resultBck, resultText, leftFingerPanel;
    private ImageView resultView;

    // animation
    private Animation blinkingAnim = null;
    private Animation leftBckPanelAnim = null;
    /**
     * Set true in the beam listener's onAnimationEnd and reset on each ACTION_DOWN. It decides
     * whether a release cancels or completes the scan.
     */
    private boolean leftAnimCompleted = false;
    private Animation leftBeamAnim = null;

    // scanning image resource
    private static int[] fp_resources = new int[]{
            R.drawable.fp_01, R.drawable.fp_02, R.drawable.fp_03, R.drawable.fp_04,
            R.drawable.fp_05, R.drawable.fp_06, R.drawable.fp_07, R.drawable.fp_08,
            R.drawable.fp_09, R.drawable.fp_10, R.drawable.fp_11, R.drawable.fp_12,
            R.drawable.fp_13, R.drawable.fp_14, R.drawable.fp_15, R.drawable.fp_16,
            R.drawable.fp_17, R.drawable.fp_18, R.drawable.fp_19, R.drawable.fp_20,
            R.drawable.fp_21, R.drawable.fp_22, R.drawable.fp_23
    };

    // real outcome to deception found
    private DetectionOutcome outcome;

    // scanning state
    private boolean calcProcess = false;
    private ImageView leftImage = null, leftBeam = null;
    private int leftFingerResIndex = -1; // index in fp_resources of the left finger's image (for animate process)

    // arrays of variable shuffle
    private int[] filterColors = new int[]{0xFF0000FF /* blue */, 0xFF00FFFF /* cyan */, 0xFFFF00FF /* magenta */, 0xFFFF0000 /* red */, 0xFFFFFF00 /* yellow */};
    /**
     * filterColors, filterModes and filterSlices are read at the same index, so each position
     * forms one look. Only positions 0 to 2 are reached, because the values in indexes are 0, 1
     * and 2.
     */
    private PorterDuff.Mode[] filterModes = new PorterDuff.Mode[]{PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.DST_IN, PorterDuff.Mode.DARKEN};
    private Helpers.BitmapSliceEnum[] filterSlices = new Helpers.BitmapSliceEnum[]{Helpers.BitmapSliceEnum.Centered, Helpers.BitmapSliceEnum.TopLeft, Helpers.BitmapSliceEnum.TopRight, Helpers.BitmapSliceEnum.BottomLeft, Helpers.BitmapSliceEnum.BottomRight};
    /**
     * Shuffled on every press, so the three preview slots show those three looks in a random
     * order.
     */
    private int[] indexes = new int[]{0, 1, 2};

    // variables for animate image overlay
    private int fingerFilterIndex = 0, fingerFilterMultiplierIndex = 0;
    /**
     * Runs filterFinger on the timer's own thread, not the UI thread. clearState cancels it, and
     * so does filterFinger once the third slot is filled.
     */
    private Timer fingerFilterTimer = null;
    private ImageView[] fingerPads = null;
    private ImageView[] fingerLeds = null;
    private ImageView[] fingerPreviews = null;
    private View[] fingerPreviewsCovers = null;

    // timer for vibration
    private Timer fingerVibrationTimer = null;

    // flags
    private boolean leftScanned = false;
    private boolean wasResult = false;

    // **
    // inner methods
    // **
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // states
    private void clearState() {
        // A value of -1 marks the filter as idle, so a tick still pending after cancel returns at
        // once in filterFinger. The loops below need the view arrays, so this may only run after
        // onCreate has built them.
        fingerFilterIndex = -1;
        fingerFilterMultiplierIndex = 0;

        if (fingerFilterTimer != null)
            fingerFilterTimer.cancel();
        fingerFilterTimer = null;

        for (ImageView pad : fingerPads)
            pad.setImageResource(R.drawable.finger_preview_pad);

        for (ImageView led : fingerLeds)
            led.setImageResource(R.drawable.led_inactive_grey);

        for (ImageView image : fingerPreviews)
            image.setImageBitmap(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // hide a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);
        // The layout is set after the no-title window feature request, which Android requires to
        // come before setContentView.
        setContentView(R.layout.activity_finger_test);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // set views properties onScreen
        resultView = (ImageView) findViewById(R.id.result_image);
        resultView.setVisibility(View.INVISIBLE);

        resultBck = findViewById(R.id.result_bck);
        resultBck.setVisibility(View.INVISIBLE);

        resultText = findViewById(R.id.result_text);
        resultText.setVisibility(View.INVISIBLE);

        // Read once here and then held for the whole scan. It is replaced only in resetState,
        // after shiftOutcomes has run.
        outcome = Helpers.getNextOutcome(PreferenceManager.getDefaultSharedPreferences(this));

        fingerPreviews = new ImageView[]{
                (ImageView) findViewById(R.id.finger_preview_1),
                (ImageView) findViewById(R.id.finger_preview_2),
                (ImageView) findViewById(R.id.finger_preview_3)
        };

        fingerPreviewsCovers = new View[]{
                findViewById(R.id.finger_preview_cover_1),
                findViewById(R.id.finger_preview_cover_2),
                findViewById(R.id.finger_preview_cover_3)
        };

        fingerPads = new ImageView[]{
                (ImageView) findViewById(R.id.finger_pad_1),
                (ImageView) findViewById(R.id.finger_pad_2),
                (ImageView) findViewById(R.id.finger_pad_3)
        };

        // Eight LEDs. filterFinger lights them in turn with the tick count modulo 8, so tick 9
        // repaints LED 0.
        fingerLeds = new ImageView[]{
                (ImageView) findViewById(R.id.led_0),
                (ImageView) findViewById(R.id.led_1),
                (ImageView) findViewById(R.id.led_2),
                (ImageView) findViewById(R.id.led_3),
                (ImageView) findViewById(R.id.led_4),
                (ImageView) findViewById(R.id.led_5),
                (ImageView) findViewById(R.id.led_6),
                (ImageView) findViewById(R.id.led_7)
        };

        // Starts in the idle state: default pad, grey LED and empty preview images.
        clearState();

        // animation for "scanning" text blinking
        blinkingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_blink);

        leftBeam = (ImageView) findViewById(R.id.left_finger_beam);
        leftImage = (ImageView) findViewById(R.id.left_finger_image);
        leftFingerPanel = findViewById(R.id.left_overlay);

        leftFingerPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility") // warning suppress
            public boolean onTouch(View view, MotionEvent event) {
                if (calcProcess)
                    return true;

                // A press starts a new run from a clean state, whatever the previous run left
                // behind.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        // start vibration
                        if (fingerVibrationTimer != null)
                            fingerVibrationTimer.cancel();

                        // The first double pulse comes after 500 ms, then one every 500 ms. In the
                        // pattern, 0 ms waits, 66 ms vibrates, 33 ms pauses and 66 ms vibrates,
                        // and -1 means no repeat within the pattern. Pulses go on until the timer
                        // is cancelled on release or at the end of the beam animation.
                        fingerVibrationTimer = new Timer();
                        fingerVibrationTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // short double pulse
                                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{0, 66, 33, 66}, -1);
                            }
                        }, 500, 500);
                    } catch (Exception ignore) {
                    }

                    // clear each time
                    clearState();

                    // setting a random resource for animation
                    leftFingerResIndex = new Random().nextInt(fp_resources.length);
                    // One of the 23 images is picked at random. filterFinger reads the same index
                    // to build filtered bitmaps, so it is set before the filter timer starts.
                    leftImage.setImageResource(fp_resources[leftFingerResIndex]);

                    // Overrides the -1 left by clearState so that filterFinger starts acting on
                    // its ticks.
                    fingerFilterIndex = 0;
                    fingerFilterMultiplierIndex = 0;
                    Helpers.shuffleArray(indexes);

                    fingerFilterTimer = new Timer();
                    fingerFilterTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            filterFinger();
                        }
                    }, FINGER_TIMER_DELAY, FINGER_TIMER_DELAY);

                    // Scales Y from 1 to 0 with the pivot at the parent's full width and height.
                    // Over 3 s this collapses the background panel vertically, and fill-after
                    // keeps it collapsed.
                    leftBckPanelAnim = new ScaleAnimation(
                            1f, 1f,
                            1f, 0f,
                            Animation.RELATIVE_TO_PARENT, 1f,
                            Animation.RELATIVE_TO_PARENT, 1f
                    );

                    leftBckPanelAnim.setDuration(SCAN_ANIM_DURATION);
                    leftBckPanelAnim.setFillAfter(true);
                    leftBckPanelAnim.setFillBefore(true);
                    leftBckPanelAnim.setRepeatMode(Animation.REVERSE);
                    leftBckPanelAnim.setRepeatCount(0);
                    leftBckPanelAnim.setInterpolator(new LinearInterpolator());

                    final View bckPanelView = findViewById(R.id.left_bck_panel);
                    // Reset before the animations start, so the release branches test this run's
                    // state only.
                    leftAnimCompleted = false;
                    leftScanned = false;

                    // start panel animation
                    bckPanelView.setAnimation(leftBckPanelAnim);
                    bckPanelView.startAnimation(leftBckPanelAnim);

                    // enable beam
                    leftBeam.setVisibility(View.VISIBLE);
                    leftBeam.setImageResource(R.drawable.scan_beam);
                    System.out.println("leftBeam - VISIBLE");

                    // start beam animation
                    leftBeamAnim = new TranslateAnimation(
                            0, 0,
                            0, 2f * Helpers.dipToPixels(FingerTestActivity.this, getResources().getInteger(R.integer.finger_beam_height))
                    );
                    // The beam moves down by twice the finger_beam_height integer resource, as
                    // converted by Helpers.dipToPixels. For example, a height of 40 dp moves it 80
                    // dp in pixels.
                    leftBeamAnim.setDuration(SCAN_ANIM_DURATION);
                    leftBeamAnim.setInterpolator(new LinearInterpolator());
                    leftBeamAnim.setFillAfter(false);
                    leftBeamAnim.setRepeatCount(0);
                    leftBeam.startAnimation(leftBeamAnim);

                    // onAnimationStart is delivered when the view next draws, so attaching the
                    // listener after startAnimation still catches the start.
                    leftBeamAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            View scanText = findViewById(R.id.scanning_text);
                            scanText.setVisibility(View.VISIBLE);
                            scanText.startAnimation(blinkingAnim);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Animation.cancel also reaches onAnimationEnd for a started
                            // animation. So this runs on an early release too: it hides the scan
                            // text, stops vibration and sets this flag, which the next ACTION_DOWN
                            // clears again.
                            leftAnimCompleted = true;

                            leftBeam.setVisibility(View.GONE);

                            // hide scanning text
                            blinkingAnim.cancel();
                            final View scanText = findViewById(R.id.scanning_text);
                            scanText.clearAnimation();
                            scanText.setVisibility(View.INVISIBLE);

                            // stop vibrate
                            if (fingerVibrationTimer != null)
                                fingerVibrationTimer.cancel();
                            fingerVibrationTimer = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && !leftAnimCompleted) {
                    // stop vibrate
                    if (fingerVibrationTimer != null)
                        fingerVibrationTimer.cancel();
                    fingerVibrationTimer = null;

                    // scanning cancelled
                    if (leftBckPanelAnim != null)
                        leftBckPanelAnim.cancel();

                    if (leftBeamAnim != null)
                        leftBeamAnim.cancel();

                    // disable beam
                    leftBeam.setVisibility(View.GONE);
                    // The beam image is dropped here and set again at the next press.
                    leftBeam.setImageBitmap(null);
                    System.out.println("leftBeam - GONE");

                    // stop jobs
                    clearState();
                } else if (event.getAction() == MotionEvent.ACTION_UP && leftAnimCompleted) {
                    // A release after the beam finished completes the scan.
                    if (fingerVibrationTimer != null)
                        fingerVibrationTimer.cancel();
                    fingerVibrationTimer = null;

                    leftScanned = true;

                    // disable past views
                    leftFingerPanel.setClickable(false);
                    leftFingerPanel.setEnabled(false);

                    // animation of result
                    Helpers.animateResult(FingerTestActivity.this, outcome.getOutcome());

                    // shift the stored outcomes
                    Helpers.shiftOutcomes(PreferenceManager.getDefaultSharedPreferences(FingerTestActivity.this));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // An ACTION_CANCEL after the beam has finished lands here, because the earlier
                    // cancel branch requires leftAnimCompleted to be false. This branch only hides
                    // the beam.
                    System.out.println("Other event");
                    leftBeam.setVisibility(View.GONE);
                    System.out.println("leftBeam - GONE");
                }

                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a result on screen, back resets the activity for another scan instead of leaving
        // it.
        if (resultBck.getVisibility() == View.VISIBLE) {
            wasResult = true;
            resetState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Listeners are detached before each clearAnimation, so no callback attached to the result
     * animations runs while they are being cleared.
     */
    private void resetState() {
        // clear animations
        if (resultView.getAnimation() != null) {
            resultView.getAnimation().setAnimationListener(null);
            resultView.clearAnimation();
        }

        if (resultBck.getAnimation() != null) {
            resultBck.getAnimation().setAnimationListener(null);
            resultBck.clearAnimation();
        }

        if (resultText.getAnimation() != null) {
            resultText.getAnimation().setAnimationListener(null);
            resultText.clearAnimation();
        }

        // and hide views
        resultView.setVisibility(View.INVISIBLE);
        resultBck.setVisibility(View.INVISIBLE);
        resultText.setVisibility(View.INVISIBLE);

        // stop vibrate
        if (fingerVibrationTimer != null)
            fingerVibrationTimer.cancel();
        fingerVibrationTimer = null;

        if (leftBckPanelAnim != null)
            leftBckPanelAnim.cancel();

        if (leftBeamAnim != null)
            leftBeamAnim.cancel();

        // Undoes the disabling done when a scan completed.
        leftFingerPanel.setClickable(true);
        leftFingerPanel.setEnabled(true);

        // disable beam
        leftBeam.setVisibility(View.GONE);
        leftBeam.setImageBitmap(null);
        System.out.println("leftBeam - GONE");

        // stop jobs
        clearState();

        // pick the next outcome
        outcome = Helpers.getNextOutcome(PreferenceManager.getDefaultSharedPreferences(this));
    }

    // visual masking view
    private void filterFinger() {
        // Idle: clearState has set -1, and only ACTION_DOWN sets 0.
        if (fingerFilterIndex < 0)
            return;

        // The current tick count is copied before it is incremented below, because the Runnable
        // runs later on the UI thread.
        final int ledIdx = fingerFilterMultiplierIndex;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The colour is asked for on every tick from outcome.getNextOutcome(): green when
                // it returns Truth, red otherwise.
                fingerLeds[ledIdx % fingerLeds.length].setImageResource(outcome.getNextOutcome() == DetectionOutcome.DetectionOutcomeEnum.Truth ? R.drawable.led_active_green : R.drawable.led_active_red_2);
            }
        });

        // Only every fifth tick fills a slot. With a 200 ms period that is once a second, giving
        // ticks 5, 10 and 15 for slots 0, 1 and 2.
        if (++fingerFilterMultiplierIndex % FINGER_TIMER_MULTIPLIER == 0) {
            try {
                int i = indexes[fingerFilterIndex];
                // The filtered bitmap is built on the timer thread. Only the view updates are
                // posted to the UI thread.
                final Bitmap filteredFingerBitmap = Helpers.filterBitmap(this, fp_resources[leftFingerResIndex], filterColors[i], filterModes[i], filterSlices[i]);

                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // fingerFilterIndex is read and incremented inside this UI-thread
                            // Runnable. The next fifth tick therefore picks the following slot and
                            // the following shuffled look.
                            fingerPreviews[fingerFilterIndex].setImageBitmap(filteredFingerBitmap);
                            fingerPreviewsCovers[fingerFilterIndex].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            fingerPads[fingerFilterIndex].setImageResource(R.drawable.finger_pad_active);

                            // After slot 2 the index reaches 3, which is the length of
                            // fingerPreviews. At that point the filter timer is stopped and the
                            // scan visuals stay as they are.
                            if (++fingerFilterIndex >= fingerPreviews.length && fingerFilterTimer != null)
                                fingerFilterTimer.cancel();
                        } catch (final Exception ignore) {
                        }
                    }
                });
            } catch (final Exception ignore) {
            }
        }
    }
}
