// Stand-in for the mPaaS MA engine's decode-info callback (not on Maven Central).
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetWhetherFrameBlurSVM(boolean isBlurFrame, long svmDuration, long infDuration);

    void onGetWhetherFrameBlur(float frameValue, float blurThreshold, boolean isBlurFrame);

    void onGetAvgGray(int frameAvgGray);

    void onGetRecognizeStage(int recognizeStage);

    void onGetMaProportion(float maPercent);

    void onGetMaProportionAndSource(float maPercent, int sourceType);
}
