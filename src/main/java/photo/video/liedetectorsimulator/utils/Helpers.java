/*
 * Static helpers for the finger test screen: a queue of preset verdicts kept in SharedPreferences,
 * an in-place shuffle, dip-to-pixel conversion, a colour-filtered slice of a drawable, and display
 * of the verdict. The queue is one comma-separated string under OUTCOMES. getNextOutcome reads its
 * head without changing it, and shiftOutcomes drops that head, so reading and consuming are two
 * separate calls. animateResult picks the image and text for a verdict and fades in the result
 * views.
 */
package photo.video.liedetectorsimulator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import photo.video.liedetectorsimulator.R;

public class Helpers {

    // Sharedpreferences key: the queued outcomes, comma separated names of DetectionOutcome.DetectionOutcomeEnum
    public static final String OUTCOMES = "outcomes";

    public enum BitmapSliceEnum {
        Centered, TopLeft, TopRight, BottomLeft, BottomRight
    }

    public static DetectionOutcome getNextOutcome(SharedPreferences prefs) {
        // An empty or absent queue splits into [""], so index 0 always exists. For "Lie,Truth",
        // next is "Lie".
        String next = prefs.getString(OUTCOMES, "").split(",")[0];
        // none queued: let the detector decide
        if (next.isEmpty())
            return DetectionOutcome.decideOutcome(DetectionOutcome.DetectionOutcomeEnum.Random);
        // valueOf needs an exact enum name; a name with spaces or unknown text, such as " Truth",
        // throws IllegalArgumentException.
        return DetectionOutcome.decideOutcome(DetectionOutcome.DetectionOutcomeEnum.valueOf(next));
    }

    public static void shiftOutcomes(SharedPreferences prefs) {
        String outcomes = prefs.getString(OUTCOMES, "");
        int comma = outcomes.indexOf(',');
        // "Lie,Truth" has its comma at 3 and becomes "Truth". "Truth" has no comma and becomes "".
        // An empty queue stays "". apply updates the in-memory preferences at once and writes to
        // disk in the background.
        prefs.edit().putString(OUTCOMES, comma < 0 ? "" : outcomes.substring(comma + 1)).apply();
    }

    /**
     * Fisher–Yates shuffle. Each position i, from the end down to 1, swaps with a random j in [0,
     * i]. Arrays of length 0 or 1 are left as they are.
     */
    public static void shuffleArray(int[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = array[j];
            array[j] = array[i];
            array[i] = swap;
        }
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    // a half-sized slice of the image, drawn through a colour filter
    public static Bitmap filterBitmap(Context context, int resId, int color, PorterDuff.Mode mode, BitmapSliceEnum slice) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        // The slice is half the width and half the height, using integer division; a 101×80 image
        // gives a 50×40 slice.
        int width = source.getWidth() / 2, height = source.getHeight() / 2;
        int x = 0, y = 0;
        if (slice == BitmapSliceEnum.Centered) {
            // Centered starts a quarter of the way in on each axis; for 50×40 that is (25, 20).
            // TopLeft keeps (0, 0).
            x = width / 2;
            y = height / 2;
        }
        // Each slice fits inside the source: the right or bottom half starts at width or height,
        // and 2 × half never exceeds the full size.
        if (slice == BitmapSliceEnum.TopRight || slice == BitmapSliceEnum.BottomRight)
            x = width;
        if (slice == BitmapSliceEnum.BottomLeft || slice == BitmapSliceEnum.BottomRight)
            y = height;

        Bitmap filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        // The sub-bitmap is cut from the source and drawn once through the Porter-Duff colour
        // filter onto a fresh ARGB_8888 bitmap of the slice's size.
        new Canvas(filtered).drawBitmap(Bitmap.createBitmap(source, x, y, width, height), 0, 0, paint);
        return filtered;
    }

    public static void animateResult(Activity activity, DetectionOutcome.DetectionOutcomeEnum outcome) {
        ImageView resultImage = (ImageView) activity.findViewById(R.id.result_image);
        TextView resultText = (TextView) activity.findViewById(R.id.result_text);

        if (outcome == DetectionOutcome.DetectionOutcomeEnum.Truth) {
            resultImage.setImageResource(R.drawable.result_truth);
            resultText.setText(R.string.result_truth);
        } else if (outcome == DetectionOutcome.DetectionOutcomeEnum.Lie) {
            resultImage.setImageResource(R.drawable.result_lie);
            resultText.setText(R.string.result_lie);
        } else {
            resultImage.setImageResource(R.drawable.result_inconclusive);
            resultText.setText(R.string.result_inconclusive);
        }

        // fade the verdict in
        for (View view : new View[]{activity.findViewById(R.id.result_bck), resultImage, resultText}) {
            // Each view gets its own loaded animation, so the three fades run independently.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        }
    }
}
