/*
 * Opens one camera by id, picks the supported preview size closest to the requested one, and shows
 * the preview on a SurfaceView. Every NV21 frame goes to a listener with its size and rotation.
 * The camera and the surface can come up in either order: start() attaches the surface if it
 * already exists, and surfaceCreated attaches it if the camera opened first. stop() releases the
 * camera, and start() can open it again afterwards.
 */
package cn.ixtanix.ticketbusiness.face.verifyclient.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 打开指定相机，在 SurfaceView 上预览，并把每帧 NV21 数据交给监听者
 */
public class MVideoRecorder implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MVideoRecorder";

    public interface VideoRecorderListener {
        /**
         * @param degree         帧需要旋转的角度（屏幕方向 + 相机方向）
         * @param cameraRotation 相机传感器方向
         */
        void onPreviewFrame(byte[] data, int width, int height, int degree, int cameraRotation);
    }

    private final Activity activity;
    private final SurfaceHolder holder;
    private final int wantWidth;
    private final int wantHeight;
    private final int fps;
    private final int cameraId;
    private final VideoRecorderListener listener;
    private Camera camera;
    private boolean surfaceReady;
    private int width;
    private int height;
    private int degree;
    private int cameraRotation;

    /**
     * Stores the longer side first because camera preview sizes are listed landscape; passing 480,
     * 640 gives a 640x480 target.
     */
    public MVideoRecorder(Activity activity, SurfaceView surfaceView, int width, int height, int fps, int cameraId, VideoRecorderListener listener) {
        this.activity = activity;
        this.holder = surfaceView.getHolder();
        this.wantWidth = Math.max(width, height);
        this.wantHeight = Math.min(width, height);
        this.fps = fps;
        this.cameraId = cameraId;
        this.listener = listener;
        holder.addCallback(this);
    }

    /**
     * Does nothing while a camera is open, so repeated calls never open it twice.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Keeps the size with the smallest summed width and height gap, and ties keep the
                // earlier size. For a 640x480 target, 640x360 (gap 120) beats 800x600 (gap 280).
                if (best == null || distance(size) < distance(best)) {
                    best = size;
                }
            }
            width = best.width;
            height = best.height;
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewFrameRate(fps);
            camera.setParameters(parameters);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int displayDegree = displayDegree();
            cameraRotation = info.orientation;
            // Front cameras are mirrored, so sensor and display angles add and the preview is
            // turned by the complement; back cameras subtract. A front sensor at 270 with display
            // 90 gives degree 0; a back sensor at 90 with display 0 gives 90. That degree is also
            // passed with every frame.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                degree = (info.orientation + displayDegree) % 360;
                camera.setDisplayOrientation((360 - degree) % 360);
            } else {
                degree = (info.orientation - displayDegree + 360) % 360;
                camera.setDisplayOrientation(degree);
            }
            camera.setPreviewCallback(this);
            // If the surface is not created yet, surfaceCreated attaches it later.
            if (surfaceReady) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or configuring, such as a camera already in use, ends in
            // stop(), so a half-opened camera is released and start() can be tried again.
            Log.e(TAG, "open camera " + cameraId + " failed: " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared first, so onPreviewFrame stops being invoked before the
            // camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width, height and degree are the ones fixed by the last start(); null frames are
        // skipped.
        if (listener != null && data != null) {
            listener.onPreviewFrame(data, width, height, degree, cameraRotation);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Marks the surface ready for a later start(), and attaches it at once if the camera is
        // already open.
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only clears the flag; the camera stays open until stop().
        surfaceReady = false;
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
    }

    /**
     * Maps the display's rotation constant to degrees, treating any other value as 0.
     */
    private int displayDegree() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
