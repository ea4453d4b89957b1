package photo.video.liedetectorsimulator;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview surface whose height follows the camera's aspect ratio; it handles its own
 * surface callbacks first and then passes each one to the optional listener.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    // the context to use
    private Context mContext;
    // holder to set this preview onScreen
    private SurfaceHolder mHolder;
    // the camera to init
    private Camera mCamera;
    // supported preview sizes
    private List<Camera.Size> mSupportedPreviewSizes;
    // the optimal preview size
    private Camera.Size mPreviewSize;
    // the listener
    private SurfaceHolder.Callback listener = null;
    // the rotation of this preview
    private int mOrientation = 90;

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public SurfaceHolder.Callback getListener() {
        return listener;
    }

    public void setListener(SurfaceHolder.Callback listener) {
        this.listener = listener;
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(Camera.Size size) {
        this.mPreviewSize = size;
    }

    /**
     * The camera must already be open: its supported preview sizes are read here once and reused
     * on every measure pass.
     */
    public CameraPreview(Context _context, Camera _camera) {
        super(_context);
        mContext = _context;
        mCamera = _camera;

        // getting supported preview sizes
        mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

        for (Camera.Size u : mSupportedPreviewSizes)
            Log.e(TAG, (u.width + "/" + u.height));

        // add listener to handle preview changes
        mHolder = getHolder();
        // Registering here means every surface resize stops and restarts the preview with the
        // current size and orientation.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // deprecated
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (listener != null)
            listener.surfaceCreated(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (listener != null)
            listener.surfaceDestroyed(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
        Log.e(TAG, "surfaceChanged => w=" + w + ", h=" + h);

        // if preview can't be changed or rotated, nothing to do
        if (mHolder.getSurface() == null)
            return;

        // stop preview before making changes
        try {
            // The preview size must not change while the preview is running, so the preview is
            // stopped first.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: trying to stop nonexistent preview will cause error
            // nothing to handle
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        try {
            // If no preview size has been chosen yet, the exception is caught and logged below,
            // and the preview stays stopped.
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(mPreviewSize.width, mPreviewSize.height); // set parameters
            mCamera.setParameters(params);

            mCamera.setDisplayOrientation(mOrientation); //rotate
            // The display must be attached before the preview starts.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }

        // notify the external listener
        if (listener != null)
            listener.surfaceChanged(surfaceHolder, i, w, h);
    }

    /**
     * Height is width times the long-to-short ratio of the preview size. For example, a 1920x1080
     * size gives a ratio of about 1.78, so a 1080 px width measures 1920 px tall.
     */
    @Override
    protected void onMeasure(int _widthMeasureSpec, int _heightMeasureSpec) {
        // correct measure proportion value
        float coeff = 1f;

        // resolving the measured size
        final int width = resolveSize(getSuggestedMinimumWidth(), _widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), _heightMeasureSpec);

        // This is recomputed on every measure, so it replaces any size given through
        // setPreviewSize.
        if (mSupportedPreviewSizes != null)
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);

        // A preview size must exist by this point.
        if (mPreviewSize.height >= mPreviewSize.width) {
            coeff = (float) mPreviewSize.height / (float) mPreviewSize.width;
        } else {
            coeff = (float) mPreviewSize.width / (float) mPreviewSize.height;
        }

        setMeasuredDimension(width, (int) (width * coeff));
    }

    /**
     * Picks the size whose height/width ratio is within 0.1 of h/w and whose height is closest to
     * h. If no size fits the ratio, it picks the closest height regardless of ratio. Returns null
     * only for a null or empty list.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;

        // This is a double division, so a zero width gives Infinity or NaN instead of an
        // exception.
        double targetRatio = (double) h / w;

        // return null if no sizes given
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;

        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Camera.Size size : sizes) {
            // For example, a 1080x1920 view has a target of 1.78, while a 1920x1080 size has
            // 0.5625, so that size is skipped in this pass.
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // The strict comparison keeps the earliest of equally close sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // if no best fit, adopt off ratio
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
