// Stand-in for the mPaaS scan SDK's camera handler (not on Maven Central): opens android.hardware.Camera
// and hands each preview frame to the scan service.
// Test entry: CameraHandler.previewFrame(nv21) is a preview frame of the open camera (NV21, preview size).
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.IOException;
import java.util.Map;

public class CameraHandler implements Camera.PreviewCallback {
    public static boolean mConsiderContext;
    private static volatile CameraHandler sOpen;
    private final MPaasScanService service;
    private BQCScanCallback callback;
    private int cameraId;
    private long postCode;
    private boolean firstFrame;
    Camera camera;
    TextureView textureView;
    SurfaceView surfaceView;

    CameraHandler(MPaasScanService service) {
        this.service = service;
    }

    public static void previewFrame(byte[] nv21) {
        CameraHandler open = sOpen;
        if (open != null && open.camera != null) {
            open.onPreviewFrame(nv21, open.camera);
        }
    }

    public void init(Context context, BQCScanCallback callback, int cameraId) {
        this.callback = callback;
        this.cameraId = cameraId;
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        if (camera != null) {
            return;
        }
        callback.onPreOpenCamera();
        if (cameraId >= Camera.getNumberOfCameras()) {
            callback.onError(new BQCScanError("Requested camera does not exist"));
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            callback.onError(new BQCScanError(e.getMessage()));
            return;
        }
        camera.setPreviewCallback(this);
        firstFrame = true;
        sOpen = this;
        callback.onCameraOpened();
        callback.onParametersSetted(++postCode);
    }

    public void onSurfaceViewAvailable() {
        if (camera == null) {
            return;
        }
        try {
            if (surfaceView != null) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            } else if (textureView != null && textureView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            }
        } catch (IOException e) {
            callback.onError(new BQCScanError(e.getMessage()));
            return;
        }
        callback.onStartingPreview();
        camera.startPreview();
    }

    public void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (sOpen == this) {
            sOpen = null;
        }
        callback.onCameraClose();
    }

    public void release(long postCode) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (firstFrame) {
            firstFrame = false;
            callback.onPreviewFrameShow();
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        service.onFrame(data, size.width, size.height);
    }
}
