/*
 * Carries one face-detection result as returned by VerifyFaceEngine.faceDetect: a status code that
 * starts at 0 and a list of face rectangles that starts empty. It has no setters.
 */
package com.alibaba.security.rp.verifysdk;

import java.util.ArrayList;

/**
 * 一帧图片的人脸位置信息
 */
public class FaceInfo {
    /**
     * errorCode = 0 返回0；errorCode > 0 表示出错，详见 ErrorCode.java
     */
    private int errorCode;

    /**
     * 人脸的位置
     */
    private ArrayList<FaceRect> detectedFaces;

    public FaceInfo() {
        detectedFaces = new ArrayList<>();
        errorCode = 0;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<FaceRect> getDetectedFaces() {
        return detectedFaces;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
