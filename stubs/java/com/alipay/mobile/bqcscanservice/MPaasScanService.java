// Stand-in for the mPaaS scan service (not on Maven Central): holds the camera, the display and the
// engines; each preview frame goes to the engine of the current scan type while scanning is on,
// and ZXing decodes it (the whole frame; region and focus area are left to the camera).
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanService {
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private final Map<String, BQCScanEngine.EngineCallback> engines = new HashMap<>();
    private volatile String scanType;
    private volatile boolean scanEnable;

    public void serviceInit(Bundle bundle) {
    }

    public void serviceOut(Bundle bundle) {
        cameraHandler.closeCamera();
        engines.clear();
    }

    public void setServiceParameters(Map<String, String> parameters) {
    }

    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        MPaasLogger.registerBqcLogger(logger);
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    public void setDisplay(TextureView view) {
        cameraHandler.textureView = view;
    }

    public void setDisplay(SurfaceView view) {
        cameraHandler.surfaceView = view;
    }

    public void setScanRegion(Rect region) {
    }

    public void setFocusArea(Rect area) {
    }

    public Camera getCamera() {
        return cameraHandler.camera;
    }

    public boolean isTorchOn() {
        Camera camera = getCamera();
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void setTorch(boolean on) {
        Camera camera = getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void regScanEngine(String type, BQCScanEngine.EngineCallback callback) {
        engines.put(type, callback);
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        scanType = type;
    }

    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    void onFrame(byte[] nv21, int width, int height) {
        BQCScanEngine.EngineCallback engine = engines.get(scanType);
        if (!scanEnable || !(engine instanceof MaScanCallback)) {
            return;
        }
        // Only QR codes are read, at most one per frame, where the mPaaS engine also reads
        // barcodes and several codes at once.
        MultiMaScanResult result = MaPictureEngineServiceImpl.decode(
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false));
        if (result != null) {
            ((MaScanCallback) engine).onResultMa(result);
        }
    }
}
