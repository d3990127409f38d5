package app.lock.unlock;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.lock.AnonymousPhotos;
import app.util.LogUtils;

import java.io.IOException;

/**
 * Takes a still photo from the front camera into savePath; the camera opens lazily on the first
 * takePhoto.
 */
public class IntruderCamera implements Camera.PictureCallback {
    private final int screenWidth;
    private final int screenHeight;
    private Camera camera;
    private SurfaceHolder holder;
    private Camera.CameraInfo cameraInfo;
    private String savePath;

    public IntruderCamera(Context context, SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        // Push-buffers type is needed for preview on old API levels and is ignored on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Photos are only possible after the surface exists; until then takePhoto just
                // returns.
                IntruderCamera.this.holder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Detaches the preview before stopping it, then releases. Exceptions are logged, and camera
     * stays non-null if one is thrown.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            LogUtils.logError("DebugLog", "Camera stopPreview");
            LogUtils.logException("DebugLog", e);
        }
    }

    public void takePhoto(String savePath) {
        // savePath is stored even when the call returns early, so the next callback writes to the
        // latest path.
        this.savePath = savePath;
        if (holder == null) {
            return;
        }
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                // Mirrors the front camera's sensor orientation for the preview. Example:
                // orientation 270 gives a display orientation of 90.
                camera.setDisplayOrientation(cameraInfo.orientation == 0 ? 0 : (360 - cameraInfo.orientation));
            } catch (IOException e) {
                LogUtils.logDebug("DebugLog", "Camera surfaceCreated");
                LogUtils.logException("DebugLog", e);
            }
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Sets a fixed 270 rotation on the JPEG, whatever the device's sensor orientation.
            parameters.setRotation(270);
            camera.setParameters(parameters);
            camera.autoFocus(null);
            // Only a JPEG callback is given; the result comes back asynchronously through
            // onPictureTaken.
            camera.takePicture(null, null, null, IntruderCamera.this);
            LogUtils.logError("DebugLog", "拍照完成");
        } catch (Exception e) {
            LogUtils.logError("DebugLog", "Camera takePicture");
            LogUtils.logException("DebugLog", e);
        }
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // The preview stops after takePicture, so restarting it lets a later takePhoto reuse the
        // open camera.
        AnonymousPhotos.saveAnonymousPhoto(bytes, savePath);
        // Restart the preview on the held camera, not the callback's argument
        if (this.camera != null) {
            this.camera.startPreview();
        }
    }
}
