package org.bridato.zhx.widget.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows a {@link SenseCamera}'s preview; the camera opens on {@link #start} and its picture appears once the
 * surface exists.
 */
public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView mSurfaceView;
    private SenseCamera mCamera;
    private boolean mSurfaceAvailable;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(SenseCamera camera) throws IOException {
        mCamera = camera;
        // open throws IllegalStateException when no camera has the requested facing. If the
        // surface does not exist yet, surfaceCreated starts the preview later.
        camera.open();
        if (mSurfaceAvailable) camera.startPreview(mSurfaceView.getHolder());
    }

    public void stop() {
        if (mCamera != null) mCamera.stop();
    }

    public void release() {
        if (mCamera != null) mCamera.release();
        mCamera = null;
    }

    public SenseCamera getmCamera() {
        return mCamera;
    }

    /** Maps a rectangle of this view onto the camera picture, which is rotated by the camera's rotation. */
    public Rect convertViewRectToPicture(Rect viewRect) {
        // Without a camera, a preview size or a laid-out view, the rectangle comes back as an
        // unchanged copy.
        if (mCamera == null || mCamera.getPreviewSize() == null || getWidth() == 0 || getHeight() == 0) {
            return new Rect(viewRect);
        }
        // At 90 or 270 degrees the upright picture has the preview's width and height swapped.
        boolean sideways = mCamera.getRotationDegrees() % 180 != 0;
        int pictureWidth = sideways ? mCamera.getPreviewSize().getHeight() : mCamera.getPreviewSize().getWidth();
        int pictureHeight = sideways ? mCamera.getPreviewSize().getWidth() : mCamera.getPreviewSize().getHeight();
        // Each axis scales on its own. A 1080x1920 view over a 640x480 preview at 90 degrees gives
        // sx = 480/1080 and sy = 640/1920.
        float sx = (float) pictureWidth / getWidth(), sy = (float) pictureHeight / getHeight();
        Rect upright = new Rect((int) (viewRect.left * sx), (int) (viewRect.top * sy),
                (int) (viewRect.right * sx), (int) (viewRect.bottom * sy));
        // Turns upright coordinates back into preview-frame coordinates. With pictureWidth 480,
        // (100,200,300,400) becomes (200,180,400,380).
        return sideways ? new Rect(upright.top, pictureWidth - upright.right, upright.bottom, pictureWidth - upright.left)
                : upright;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set even with no camera yet, so a later start begins the preview at once.
        mSurfaceAvailable = true;
        try {
            if (mCamera != null) mCamera.startPreview(holder);
        } catch (IOException ignored) {
            // the preview stays blank; frames still reach the callback
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, start only opens the camera; the preview waits for the next surfaceCreated.
        mSurfaceAvailable = false;
    }
}
