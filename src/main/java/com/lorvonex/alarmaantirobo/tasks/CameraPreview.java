/*
 * A SurfaceView that shows a live preview from a camera it is given. It registers itself as the
 * callback of its own holder, attaches the camera when the surface is created, and restarts the
 * preview whenever the surface changes. The caller keeps the camera, because nothing here releases
 * it.
 */
package com.lorvonex.alarmaantirobo.tasks;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);

        mCamera = camera;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // Older Android versions need the push-buffer type for camera preview; newer ones ignore
        // this deprecated setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();

        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        if (surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again after a size or format
            // change. A stop on a preview that is not running throws, and that exception is
            // ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
        }

        try {
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
