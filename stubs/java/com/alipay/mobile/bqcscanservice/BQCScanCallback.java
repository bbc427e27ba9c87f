// Stand-in for the mPaaS scan SDK's camera and scan callback (not on Maven Central).
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onPreOpenCamera();

    void onParametersSetted(long postCode);

    void onCameraOpened();

    void onCameraClose();

    void onCameraFrameRecognized(boolean isRecognized, long recognizedElapsedMills);

    void onCameraReady();

    void onSurfaceAvaliable();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onCameraAutoFocus(boolean success);

    void onFirstFrameRecognized();

    void onOuterEnvDetected(boolean isLowEnvOrBright);

    default void onCameraErrorResult(int errorResult) {
    }

    void onError(BQCScanError error);

    void onSetEnable();

    void onEngineLoadSuccess();

    void onCameraParametersSetFailed();

    void onCameraManualFocusResult(boolean success);

    void onSurfaceUpdated();
}
