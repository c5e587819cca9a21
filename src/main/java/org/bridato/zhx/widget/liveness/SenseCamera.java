package org.bridato.zhx.widget.liveness;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;
import java.util.List;

/**
 * Opens one camera (by facing) with the supported preview size nearest to the one requested, in NV21,
 * and hands each preview frame to the frame callback.
 */
public class SenseCamera {
    private final Activity mActivity;
    private final int mFacing;
    private final int mRequestedWidth;
    private final int mRequestedHeight;
    private Camera mCamera;
    private Size mPreviewSize;
    private int mRotationDegrees;
    private Camera.PreviewCallback mFrameCallback;

    private SenseCamera(Builder builder) {
        mActivity = builder.activity;
        mFacing = builder.facing;
        mRequestedWidth = builder.width;
        mRequestedHeight = builder.height;
    }

    public static class Builder {
        private final Activity activity;
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        /**
         * Used when setRequestedPreviewSize is not called.
         */
        private int width = 640;
        private int height = 480;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }

    /** Opens the camera; throws when the device has no camera with the requested facing. */
    public void open() {
        // A second open while the camera is held does nothing and re-applies no parameters.
        if (mCamera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // The first camera with the matching facing wins; the loop stops once id is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) id = i;
        }
        if (id < 0) throw new IllegalStateException("no camera facing " + mFacing);
        mCamera = Camera.open(id);
        Camera.Parameters parameters = mCamera.getParameters();
        // The current size is the starting candidate, so it stays in use when no supported sizes
        // are listed.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The distance is |Δwidth| + |Δheight|. For a 640x480 request, 640x360 scores 120
                // and beats 800x600 at 280. Ties keep the earlier size.
                if (distance(size) < distance(best)) best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        mPreviewSize = new Size(best.width, best.height);
        mRotationDegrees = rotation(info);
        // Applies a callback given before open; setOnPreviewFrameCallback covers callbacks given
        // after.
        mCamera.setPreviewCallback(mFrameCallback);
    }

    /** Shows the preview on the given surface, which must already exist. */
    public void startPreview(SurfaceHolder holder) throws IOException {
        if (mCamera == null) return;
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
    }

    public void stop() {
        if (mCamera != null) {
            // After stop, frames reach a callback again only through setOnPreviewFrameCallback,
            // because open returns early while the camera is held.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    public void release() {
        stop();
        if (mCamera != null) mCamera.release();
        // Clearing the field lets open be called again to reopen a camera.
        mCamera = null;
    }

    public void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        mFrameCallback = callback;
        if (mCamera != null) mCamera.setPreviewCallback(callback);
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /** Degrees the frames turn clockwise to stand upright on the screen. */
    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - mRequestedWidth) + Math.abs(size.height - mRequestedHeight);
    }

    private int rotation(Camera.CameraInfo info) {
        int degrees;
        // Display rotation is read only at open, so later turns of the screen are not reflected
        // until the camera is reopened.
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        // With display rotation 0, a back camera of orientation 90 gives 90. A front camera of
        // orientation 270 gives (360 - 270) % 360 = 90.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
    }
}
