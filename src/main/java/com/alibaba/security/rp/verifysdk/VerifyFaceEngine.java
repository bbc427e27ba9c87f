/*
 * Wraps the native face engine in two call styles. Frame-based calls (faceDetect and the
 * faceMatchWith methods) take FaceFrame objects and return FaceInfo or FaceMatchResult objects
 * produced by native code. Handle-based calls follow a set order: AlogApiSetFrame registers an
 * image and yields a handle, and AlogAPI_DetectFace returns face rectangles.
 * AlogAPI_DetectLandmark turns a rectangle into a landmark buffer, which then feeds the quality,
 * feature and capture calls, and AlogAPI_DeleteFrame deletes the frame at the end.
 * evalQualityScore and isFaceQualified are Java-only checks on a FaceQualityState that
 * AlogAPI_GetFaceQuality fills.
 */
package com.alibaba.security.rp.verifysdk;

import android.content.Context;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 人脸识别
 */
public class VerifyFaceEngine {
    private static final String TAG = "VerifyFaceEngine";


    /**
     * Target yaw used by evalQualityScore: a yawValue equal to 0.5 adds nothing to the score.
     */
    private static final float MEAN_YAW_VALUE = 0.5f;
    private static final float MEAN_PITCH_VALUE = 0.38f;

    /**
     * Mutable holder passed into AlogAPI_GetFaceQuality to receive its results. In a fresh object
     * every flag is false and every value 0, so it shows no defect flags yet bFaceGood is also
     * false.
     */
    public static class FaceQualityState {
        public FaceQualityState() {
            bFaceGood = false;
            bOutOfRegion = false;
            bTooSmall = false;
            bTooDark = false;
            bTooBright = false;
            bUneven = false;
            bBlur = false;
            bMotion = false;
            bYawPose = false;
            bPitchPose = false;
            bEyeClose = false;
            bMouthOpen = false;
            brightness = 0.0f;
            brightnessDiff = 0.0f;
            sharpnessScore = 0.0f;
            motionSpeed = 0.0f;
            yawValue = 0.0f;
            pitchValue = 0.0f;
            eyeCloseValue = 0.0f;
            mouthOpenValue = 0.0f;
        }

        //Statues
        public boolean bFaceGood;
        public boolean bOutOfRegion;
        public boolean bTooSmall;

        public boolean bTooDark;//暗
        public boolean bTooBright;//亮
        public boolean bUneven;//光照不均匀
        public boolean bBlur;//模糊
        public boolean bMotion;//运动
        public boolean bYawPose;
        public boolean bPitchPose;
        public boolean bEyeClose;
        public boolean bMouthOpen;

        //values
        public float brightness;
        public float brightnessDiff;
        public float sharpnessScore;
        public float motionSpeed;
        public float yawValue;
        public float pitchValue;
        public float eyeCloseValue;//闭眼程度
        public float mouthOpenValue;//张嘴程度

        @Override
        public String toString() {
            return "FaceQualityState{" +
                    "bFaceGood=" + bFaceGood +
                    ", bOutOfRegion=" + bOutOfRegion +
                    ", bTooSmall=" + bTooSmall +
                    ", bTooDark=" + bTooDark +
                    ", bTooBright=" + bTooBright +
                    ", bUneven=" + bUneven +
                    ", bBlur=" + bBlur +
                    ", bMotion=" + bMotion +
                    ", bYawPose=" + bYawPose +
                    ", bPitchPose=" + bPitchPose +
                    ", bEyeClose=" + bEyeClose +
                    ", bMouthOpen=" + bMouthOpen +
                    ", brightness=" + brightness +
                    ", brightnessDiff=" + brightnessDiff +
                    ", sharpnessScore=" + sharpnessScore +
                    ", motionSpeed=" + motionSpeed +
                    ", yawValue=" + yawValue +
                    ", pitchValue=" + pitchValue +
                    ", eyeCloseValue=" + eyeCloseValue +
                    ", mouthOpenValue=" + mouthOpenValue +
                    '}';
        }
    }

    private Context context;
    /*
     以下是Engine单元
  */
    public static final int PromptMessage_PROMPT_EMPTY = 0;
    public static final int PromptMessage_PROMPT_PUT_FACE_IN_REGION = 1;//请把脸移到框里
    public static final int PromptMessage_PROMPT_MOVE_CLOSE = 2;
    public static final int PromptMessage_PROMPT_TOO_DARK = 3;
    public static final int PromptMessage_PROMPT_TOO_BRIGHT = 4;
    public static final int PromptMessage_PROMPT_UNEVEN_LIGHT = 5;
    public static final int PromptMessage_PROMPT_TOO_BLUR = 6;

    public static final int PromptMessage_PROMPT_KEEP_STILL = 7;
    public static final int PromptMessage_PROMPT_LARGE_YAW_POSE = 8;
    public static final int PromptMessage_PROMPT_LARGE_PITCH_POSE = 9;
    public static final int PromptMessage_PROMPT_OPEN_EYE = 10;
    public static final int PromptMessage_PROMPT_CLOSE_MOUTH = 11;

    public VerifyFaceEngine(Context context) {
        this.context = context;
    }


    /**
     * 设置参数
     * nativeSetParam 接口相应
     *
     * @param paramName
     * @param paramValue
     */
    public int setParam(String paramName, float paramValue) {
        // Encodes the name as UTF-8 plus a terminating zero; for "abc" the buffer holds 4 bytes.
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run.
        byte[] paramName_byte = null;
        try {
            paramName_byte = paramName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // -1 equals ErrorCode.VERIFYSDK_ERR_CODE_FAILED.
            return -1;
        }
        // 以 0 结尾的 C 字符串
        ByteBuffer paramName_buffer = ByteBuffer.allocateDirect(paramName_byte.length + 1);
        paramName_buffer.put(paramName_byte);
        paramName_buffer.put((byte) 0);

        // The native status is returned unchanged.
        return VerifyFaceEngine.this.nativeSetParam(paramName_buffer, paramValue);

    }

    /**
     * 检测人脸
     *
     * @param faceFrame
     * @return
     */
    public FaceInfo faceDetect(FaceFrame faceFrame) {
        return VerifyFaceEngine.this.nativeFaceDetect(faceFrame);
    }

    /**
     * 传入一帧图片后，检测已授权用户中最优人脸
     *
     * @param faceFrame
     * @return
     */
    public FaceMatchResult faceMatchWithAllUsers(FaceFrame faceFrame, int maxCheckUserCount) {
        // maxCheckUserCount is passed to the native topNUsers parameter.
        return VerifyFaceEngine.this.nativeFaceMatchWithAllUsers(faceFrame, maxCheckUserCount);

    }

    /**
     * 传入一帧图片后，与指定用户进行比对
     *
     * @param faceFrame
     * @param userID
     * @return
     */
    public FaceMatchResult faceMatchWithUser(FaceFrame faceFrame, String userID) {
        return VerifyFaceEngine.this.nativeFaceMatchWithUser(faceFrame, userID);
    }

    /**
     * Compares the face in faceFrame with the face in targetFaceFrame directly, rather than
     * against a stored user.
     */
    public FaceMatchResult faceMatchWithImage(FaceFrame faceFrame, FaceFrame targetFaceFrame) {
        return VerifyFaceEngine.this.nativeFaceMatchWithImage(faceFrame, targetFaceFrame);
    }

    /**
     * 对人脸质量综合评分：偏航角与均值的偏差、张嘴程度、闭眼程度之和，越小越好。
     *
     * @param fqs
     * @return 比分
     */
    public float evalQualityScore(FaceQualityState fqs) {
        // Example: yawValue 0.7, mouthOpenValue 0.1 and eyeCloseValue 0.05 give |0.7-0.5| + 0.1 +
        // 0.05 = 0.35. A frontal face with closed mouth and open eyes scores near 0.
        return Math.abs(fqs.yawValue - MEAN_YAW_VALUE) + fqs.mouthOpenValue + fqs.eyeCloseValue;
    }

    /**
     * 判断人脸是否达到质量要求（无运动、偏航角和俯仰角均不过大）。
     * @param fqs
     * @return 质量是否达标
     */
    public boolean isFaceQualified(FaceQualityState fqs) {
        // Only these three flags count; bTooDark, bBlur, bEyeClose and the other flags do not
        // affect the result.
        return !fqs.bMotion && !fqs.bYawPose && !fqs.bPitchPose;
    }


    /*
    以下是图片算法
     */
    public Pair<Integer, Integer> AlogApiSetFrame(ByteBuffer data, int w, int h, int format, int angle)
    {
        // The handle comes back inside the Pair. Every later Alog call takes it, and
        // AlogAPI_DeleteFrame is the call that ends its use.
        return NativeAlogApiSetFrame(data, w, h, format, angle);
    }

    /**
     * 必须在 AlogApiSetFrame 成功后调用
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @return
     */
    public Pair<Integer, int[]> AlogAPI_DetectFace(int imageHandle)
    {
        // The returned int array is what AlogAPI_DetectLandmark and AlogAPI_DetectRecap take as
        // pFaceRectIn.
        return NativeAlogApiDetectFace(imageHandle);
    }

    /**
     * 必须在AlogAPI_DetectFace 成功后调用
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @param pFaceRectIn 上一步返回的 pFaceRectOut
     * @return
     */
    public Pair<Integer, Pair<ByteBuffer, Float>> AlogAPI_DetectLandmark(int imageHandle, int[] pFaceRectIn)
    {
        // The ByteBuffer in the result is the landmark input for the quality, feature-extraction
        // and capture calls.
        return NativeAlogApiDetectLandmark(imageHandle, pFaceRectIn);
    }


    /**
     * 必须在 AlogAPI_DetectLandmark 成功后调用
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @param pLandmarkIn 上一步返回的 ret_landmarks
     * @param ppQualityState FaceQualityState 用来接收返回值的对象
     * @return 返回值 pQualityScore
     */
    public Pair<Integer, Integer> AlogAPI_GetFaceQuality(int imageHandle, ByteBuffer pLandmarkIn, FaceQualityState ppQualityState)
    {
        // Results are written into the caller's ppQualityState, which can then be handed to
        // evalQualityScore and isFaceQualified.
        return NativeAlogApiGetFaceQuality(imageHandle, pLandmarkIn, ppQualityState);
    }


    /**
     * 必须在 AlogAPI_DetectLandmark 成功后调用
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @param pLandmarkIn 同AlogAPI_GetFaceQuality 的输入
     * @return
     */
    public Pair<Integer, ByteBuffer> AlogAPI_ExtractFaceFeature(int imageHandle, ByteBuffer pLandmarkIn)
    {
        // The returned feature buffer is the input form that AlogAPI_CalculateSimilarityScore
        // expects on both sides.
        return NativeExtractFaceFeature(imageHandle, pLandmarkIn);
    }

    /**
     * 计算两个人脸特征的相似度
     * @param doubleBufferInFront @see AlogAPI_ExtractFaceFeature 返回的特征
     * @param hexBufferInBack @see AlogAPI_ExtractFaceFeature 返回的特征
     * @return
     */
    public Pair<Integer, Float> AlogAPI_CalculateSimilarityScore(ByteBuffer doubleBufferInFront, ByteBuffer hexBufferInBack)
    {
        // Both arguments play the same role despite their different names: each is a feature
        // buffer from AlogAPI_ExtractFaceFeature.
        return NativeCalculateSimilarityScore(doubleBufferInFront, hexBufferInBack);
    }


    /**
     * 必须在 AlogAPI_DetectFace 成功后调用
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @param pFaceRectIn 上一步返回的 pFaceRectOut
     * @return
     */
    public Pair<Integer, Float> AlogAPI_DetectRecap(int imageHandle, int[] pFaceRectIn)
    {
        // Needs only the face rectangle, not landmarks, so it can run directly after
        // AlogAPI_DetectFace.
        return NativeAlogApiDetectRecap(imageHandle, pFaceRectIn);
    }

    /**
     * 删除帧
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @return
     */
    public int AlogAPI_DeleteFrame(int imageHandle)
    {
        // Goes at the end of the handle sequence, once no further Alog call will use imageHandle.
        return NativeAlogApiDeleteFrame(imageHandle);
    }

    /**
     *  抓拍接口
     * @param imageHandle 返回 AlogApiSetFrame 的 imageHandle
     * @param pLandmarkIn @see AlogAPI_DetectLandmark 成功之后返回的 landmark
     * @return
     */
    public Pair<Integer, Pair<ByteBuffer, ByteBuffer> > AlogAPI_GetRecapImageBuffer(int imageHandle, ByteBuffer pLandmarkIn)
    {
        // Takes landmarks, so it must follow AlogAPI_DetectLandmark; the result carries two
        // ByteBuffers.
        return NativeAlogApiGetRecapImageBuffer(imageHandle, pLandmarkIn);
    }

    /**
     * 以下是native检测能力
     */
    private native int nativeSetParam(ByteBuffer bbsrc, float value);
    private native FaceInfo nativeFaceDetect(FaceFrame faceFrame);
    private native FaceMatchResult nativeFaceMatchWithAllUsers(FaceFrame faceFrame, int topNUsers);
    private native FaceMatchResult nativeFaceMatchWithUser(FaceFrame faceFrame, String userID);
    private native FaceMatchResult nativeFaceMatchWithImage(FaceFrame faceFrame, FaceFrame targetFaceFrame);

    private native Pair<Integer, Integer> NativeAlogApiSetFrame(ByteBuffer data, int imgWidth, int imgHeight, int format, int angle);
    private native Pair<Integer, int[]> NativeAlogApiDetectFace(int imageHandle);
    private native Pair<Integer, Pair<ByteBuffer, Float> > NativeAlogApiDetectLandmark(int imageHandle, int[] pFaceRectIn);
    private native Pair<Integer, Integer> NativeAlogApiGetFaceQuality(int imageHandle, ByteBuffer pLandmarkIn, FaceQualityState ppQualityState);
    private native Pair<Integer, ByteBuffer> NativeExtractFaceFeature(int imageHandle, ByteBuffer pLandmarkIn);
    private native Pair<Integer, Float> NativeCalculateSimilarityScore(ByteBuffer doubleBufferInFront, ByteBuffer hexBufferInBack);
    private native Pair<Integer, Float> NativeAlogApiDetectRecap(int imageHandle, int[] pFaceRectIn);
    private native int NativeAlogApiDeleteFrame(int imageHandle);
    private native Pair<Integer, Pair<ByteBuffer, ByteBuffer>> NativeAlogApiGetRecapImageBuffer(int imageHandle, ByteBuffer pLandmarkIn);

}
