/*
 * Robolectric tests of two custom views. The first gives CameraPreview a shadow camera with three
 * supported preview sizes. It checks which size the preview picks for a 4:3 measure, how it sets
 * its measured height, and that the surface callbacks start the camera preview on the view's
 * holder and are passed on to a listener. Robolectric's SurfaceView holder is replaced by one that
 * returns a Surface, as a device's holder does once it changes. The second test checks that
 * FontTextView loads its typeface from the PTN57F.ttf font file.
 */
package photo.video.liedetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import photo.video.liedetectorsimulator.aaaaaaaa.view.FontTextView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewsTest.SurfaceViewWithSurface.class)
public class ViewsTest {

    // Robolectric's surface holder has no surface, a device's has one by the time it changes
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * A single holder per view, so each getHolder call returns the same object and the preview
         * display can be compared with it.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void cameraPreviewPicksTheSizeOfItsAspectAndStartsThePreview() {
        // Under Robolectric this returns a camera backed by ShadowCamera, whose parameters can be
        // edited through their shadow.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        ShadowCamera.ShadowParameters sizes = shadowOf(params);
        // Starts the supported size list afresh before the three sizes are added: 1024×768 and
        // 800×600 are 4:3, and 800×480 is 5:3.
        sizes.initSupportedPreviewSizes();
        sizes.addSupportedPreviewSize(1024, 768);
        sizes.addSupportedPreviewSize(800, 600);
        sizes.addSupportedPreviewSize(800, 480);
        camera.setParameters(params);

        final List<String> calls = new ArrayList<String>();
        CameraPreview preview = new CameraPreview(context, camera);
        preview.setListener(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                calls.add("created");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                calls.add("changed");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                calls.add("destroyed");
            }
        });

        // a 4:3 view: the 4:3 size closest in height, not the one of the same height
        preview.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // 640×480 is 4:3. Among the 4:3 sizes, 600 differs from 480 by 120 and 768 by 288, so
        // 800×600 wins. 800×480 matches the height exactly but has the wrong aspect.
        assertEquals(800, preview.getPreviewSize().width);
        // 640 × 800 / 600 = 853.3, which truncates to 853.
        assertEquals(853, preview.getMeasuredHeight());

        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 640, 853);
        preview.surfaceDestroyed(preview.getHolder());
        // The chosen size's height was written to the camera parameters.
        assertEquals(600, shadowOf(camera.getParameters()).getPreviewHeight());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
        // The listener receives all three callbacks, in order.
        assertEquals("[created, changed, destroyed]", calls.toString());
    }

    @Test
    public void fontTextViewUsesTheShippedFont() {
        FontTextView view = new FontTextView(context);
        // Robolectric records the font file name as the typeface's family name, so this shows
        // which asset was loaded.
        assertEquals("PTN57F.ttf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }
}
