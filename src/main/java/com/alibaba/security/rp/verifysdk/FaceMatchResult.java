/*
 * Carries the result of the VerifyFaceEngine match calls: a status code, a match count with its
 * items, the face rectangle found in the frame and a message-type hint. Every field starts at
 * zero, empty or a default FaceRect. Only matchedNum has a setter, so setMatchedNum changes the
 * count without touching the item list.
 */
package com.alibaba.security.rp.verifysdk;

import java.util.ArrayList;

/**
 * 获取人脸比对的结果
 */
public class FaceMatchResult {

    /**
     * These message codes are numbered separately from the PromptMessage constants in
     * VerifyFaceEngine. Here TOO_DARK is 4 and KEEP_STILL is 5; there they are 3 and 7, so the two
     * sets cannot be compared directly.
     */
    public static final int MSG_TYPE_EMPTY = 0;
    public static final int MSG_TYPE_PUT_FACE_IN_REGION = 1;
    public static final int MSG_TYPE_MOVE_CLOSE = 2;
    public static final int MSG_TYPE_FACE_YAW_TOO_BIG = 3;
    public static final int MSG_TYPE_TOO_DARK = 4;
    public static final int MSG_TYPE_KEEP_STILL = 5;
    public static final int MSG_TYPE_MOVE_FAR = 6;
    public static final int MSG_TYPE_GESTURE_SMALL = 7;
    public static final int MSG_TYPE_FACE_PITCH_TOO_BIG = 8;
    public static final int MSG_TYPE_FACE_UNEVEN = 9;

    private int errorCode;

    // matchedNum = 0 表示未匹配， > 0 表示返回多少个
    private int matchedNum;

    private ArrayList<MatchItem> matchedItems;

    // 该图片中的人脸位置
    private FaceRect faceRect;

    private int msgType;

    public FaceMatchResult() {
        errorCode = 0;
        matchedNum = 0;
        matchedItems = new ArrayList<>();
        faceRect = new FaceRect();
        msgType = 0;
    }

    public int getMatchedNum() {
        return matchedNum;
    }

    /**
     * Returns the stored list itself. Its size is kept apart from matchedNum, and nothing in this
     * class keeps the two in step.
     */
    public ArrayList<MatchItem> getMatchItems() {
        return matchedItems;
    }

    public FaceRect getFaceRect() {
        return faceRect;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setMatchedNum(int num) {
        matchedNum = num;
    }
}
