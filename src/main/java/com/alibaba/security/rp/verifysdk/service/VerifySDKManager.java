/*
 * Wraps a native face-verification library behind a single shared instance. Init copies model
 * files into a private work directory, loads the native libraries, reads a license file and calls
 * nativeInit, then pushes optional detector settings to the engine. The enrollment calls build a
 * one-user TLV diff package, write it to a userlib_<version> file and hand its path to the user
 * library. Preview frames go through one of three pipelines that register an NV21 frame, detect a
 * face, then run landmark, quality and optional recap checks, and in the matching modes search the
 * user library, reporting through listener callbacks and deleting the frame handle on every exit.
 * isInitSuccess gates nearly every public call, and a reference count lets release tear down
 * native state only after the last init; call init first, then loadUserLib or clearUserLib, then
 * feed frames.
 */
package com.alibaba.security.rp.verifysdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;
import android.util.Pair;

import com.alibaba.security.rp.verifysdk.ErrorCode;
import com.alibaba.security.rp.verifysdk.FaceFrame;
import com.alibaba.security.rp.verifysdk.FaceInfo;
import com.alibaba.security.rp.verifysdk.FaceMatchResult;
import com.alibaba.security.rp.verifysdk.FaceRect;
import com.alibaba.security.rp.verifysdk.LicenseContext;
import com.alibaba.security.rp.verifysdk.LicenseExpireDate;
import com.alibaba.security.rp.verifysdk.MatchItem;
import com.alibaba.security.rp.verifysdk.VerifyFaceEngine;
import com.alibaba.security.rp.verifysdk.VerifyUserLib;
import com.alibaba.security.rp.verifysdk.model.BiometricInfo;
import com.alibaba.security.rp.verifysdk.model.BiometricItem;
import com.alibaba.security.rp.verifysdk.tvl.TLVObject;
import com.alibaba.security.rp.verifysdk.util.BiometricInfoJsonParser;
import com.alibaba.security.rp.verifysdk.util.BytesUtil;
import com.alibaba.security.rp.verifysdk.util.DeviceUtil;
import com.alibaba.security.rp.verifysdk.util.FileUtil;
import com.alibaba.security.rp.verifysdk.util.Tag;
import com.alibaba.security.rp.verifysdk.util.Type;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸核验 SDK 管理类，单例模式，使用顺序如下：
 * 首先调用 init 方法，初始化 SDK
 * 然后调用 loadUserLib 或 clearUserLib 加载或清空注册底库信息
 * 如果是一次性比对，用 feedPreviewFrameWithoutCompare() 和 FaceDetectWithoutMatchListener
 * 如果是连续比对，用 feedPreviewFrame() 和 FaceDetectWithMatchListener
 */

public class VerifySDKManager {
    public static final String TAG = "VerifySDKManager";

    /**
     * Replaced by every init call and read later by the license and file helpers, so
     * getLicenseExpireDate, getLicenseContext and setLicense depend on an init having set it
     * first.
     */
    private Context context;

    /**
     * Both engine objects are created in initVerifySDK only after the native library has loaded,
     * and release sets them back to null; release treats a non-null faceEngine as proof that the
     * library was loaded.
     */
    private VerifyUserLib userLib;
    private VerifyFaceEngine faceEngine;
    /**
     * -1 means unset: setParams forwards this value only when it lies in (0, 1], and setParams
     * runs only during the first successful initVerifySDK.
     */
    private float minFaceDetectSize = -1;

    /**
     * Cleared by release, so the next getInstance builds a fresh object whose thresholds start
     * again from the static defaults.
     */
    private static VerifySDKManager INSTANCE = null;
    /**
     * True only when nativeInit returned 0; the feed, enrollment and query methods return early or
     * return a neutral value while it is false.
     */
    private boolean isInitSuccess = false;

    /**
     * Returns 0 before a successful init, so the native method is never called on an uninitialised
     * library.
     */
    public int getSDKVersion() {
        return !isInitSuccess ? 0 : nativeGetSDKVersion();
    }
    public VerifyFaceEngine getFaceEngine() {
        return faceEngine;
    }


    //
    // --------------------------------  Init & Release ----------------------------------------------------------
    //

    private native int nativeInit(Context context, byte[] licenseBytes, int licenseLength, String modelFilePath, String workDir, String modelTypeValue);

    private native int nativeDestroy();

    private native int nativeGetSDKVersion();

    public static final int VERIFY_EVENT_USERLIB_UPDATE = 1; //底包更新
    public static final int VERIFY_EVENT_USERLIB_LOAD = 2;  //底包加载完成
    public static final int VERIFY_EVENT_USERLIB_EMPTY = 3;

    /**
     * Counts frames in the motion-judge pipeline that got past the landmark and quality steps; it
     * is the denominator of the qualified ratio in isMatchEnable and is zeroed by resetStatus.
     */
    private int detectFaceFrameCount = 0;
    /**
     * Counts the subset of detectFaceFrameCount whose motionSpeed was below
     * faceFrameMotionSpeedThreshold; it is the numerator of the ratio and must also exceed
     * faceFrameMinCount.
     */
    private int qualifiedFaceFrameCount = 0;
    /**
     * Start of the current counting window. It is set on the first frame after a reset, and
     * isMatchEnable requires more than maxMatchInterval ms to have passed since then.
     */
    private long mSavedBestFrameMills = -1;
    /**
     * Set back to true by resetStatus so that the next frame in doMotionJudgeAndRecapSearch
     * restamps mSavedBestFrameMills.
     */
    private boolean isFirstFrame = true;

    public VerifyUserLib getUserLib() {
        return userLib;
    }



    /**
     * Lazily creates the instance under the class lock. init and release take the same lock, and
     * release clears INSTANCE, so a call after release returns a new object.
     */
    public static VerifySDKManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VerifySDKManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VerifySDKManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 使用默认参数初始化
     *
     * @param context
     * @return
     */
    public int init(Context context) {
        // refCount grows on every call, even when the SDK is already initialised; initVerifySDK
        // then returns 0 at once. Each init must therefore be paired with one release.
        synchronized (VerifySDKManager.class) {
            refCount++;
            this.context = context;

            return initVerifySDK();
        }
    }


    /**
     * Picks the license source through a native call, so it only works after System.loadLibrary
     * has run. Returns null when the offline-mode file is missing or when any exception occurs
     * while reading.
     */
    private byte[] getLicenseData(Context context, String licenseFileName) {
        InputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            // In offline mode the license is read from the SDK work directory, which setLicense
            // writes to; otherwise it is read from the app assets under the same name.
            if (isNeedOfflineLicenseCheck()) {
                String path = FileUtil.getVerifySdkDir(context) + "/" + licenseFileName;
                File licenseFile = new File(path);
                if (licenseFile.exists()) {
                    bis = new BufferedInputStream(new FileInputStream(path));
                } else {
                    return null;
                }
            } else {
                bis = new BufferedInputStream(context.getResources().getAssets().open(licenseFileName));
            }

            // Copies the stream in 1024-byte chunks. A 2500-byte license is read as 1024 + 1024 +
            // 452 bytes, after which read returns -1 and the loop ends.
            bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            while (-1 != (len = bis.read(buffer, 0, buffer.length))) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            // The exception is only printed; control falls through to the final return null, which
            // callers treat as license not found.
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally with close errors ignored, so a read failure
            // still releases the file or asset stream.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * These statics only seed the instance fields below when an instance is constructed. Changing
     * them later does not affect the current instance, only one created after release.
     */
    public static float FACE_MATCH_THRESHOLD = 0.327f;
    private static float SAME_FACE_DELTA = 0.05f;
    private static float RECAP_THRESHOLD = 40.0f;
    /**
     * The minimum gap in ms that isMatchEnable requires since the start of the counting window.
     */
    private static long MAX_MATCH_INTERVAL = 1500;//ms， 相邻两次比对的最小时间间隔
    private static float FACE_FRAME_MOTIONSPEED_THRESHOLD = 10.0f;//帧变化值阈值
    private static float FACE_FRAME_QUALIFIED_RATIO_THRESHOLD = 0.8f;//可用帧数量占检测到人脸帧数量的比例
    private static int FACE_FRAME_MIN_COUNT = 8; //最少可用帧数量，满足此帧数才算合格

    /**
     * Per-instance working values. The long init overload and the chainable setters overwrite
     * them, and the frame pipelines read them on every frame, so changes take effect on the next
     * frame.
     */
    private float faceMatchThreshold = FACE_MATCH_THRESHOLD;
    private float sameFaceDelta = SAME_FACE_DELTA;
    private float recapThreshold = RECAP_THRESHOLD;
    private long maxMatchInterval = MAX_MATCH_INTERVAL;
    private float faceFrameMotionSpeedThreshold = FACE_FRAME_MOTIONSPEED_THRESHOLD;
    private float faceFrameQualifiedRatioThreshold = FACE_FRAME_QUALIFIED_RATIO_THRESHOLD;
    private int faceFrameMinCount = FACE_FRAME_MIN_COUNT;
    /**
     * Read in feedPreviewFrame on every call to choose between the motion-judge pipeline and the
     * direct-search pipeline.
     */
    private boolean needMotionJudge = false;
    /**
     * Off by default, so unless setNeedRecapCheck(true) is called no pipeline calls
     * AlogAPI_DetectRecap and onRecapDetected never fires.
     */
    private boolean needRecapCheck = false;
    /**
     * When true, the compare-free pipeline asks the engine for cropped face and background
     * buffers; otherwise those callback arguments are null.
     */
    private boolean needCropImg4Recap = false;


    /**
     * -1 means unset; setParams forwards each border only when it lies in [0, 1], so 0 is a valid
     * value here, unlike minFaceDetectSize.
     */
    private float leftBorder = -1;
    private float rightBorder = -1;
    private float topBorder = -1;
    private float bottomBorder = -1;


    /**
     * Passed to every FileUtil.copyAssetsFileToSDCard call in initVerifySDK, so it must be set
     * before the first init to have any effect.
     */
    private boolean needReplaceModelFile = false;

    /**
     * Returns 0 at once when already initialised. Otherwise it checks the CPU, copies the model
     * files, loads the native libraries, creates the engine objects, reads the license and calls
     * nativeInit. Any early return leaves isInitSuccess false, so a later init retries the whole
     * sequence.
     */
    private int initVerifySDK() {
        int ret = 0;
        if (isInitSuccess) {
            return ret;
        }

        long begin = System.currentTimeMillis();
        Log.i(TAG, "1----------开始初始化");
        boolean isSupportCPU = DeviceUtil.isCPUSupport();
        boolean isArmeabiV7a = DeviceUtil.isArmeabiV7a();
        // An unsupported CPU returns before any file is copied or any library is loaded, so
        // faceEngine stays null and release will skip nativeDestroy.
        if (!isSupportCPU) {
            return ErrorCode.VERIFYSDK_ERR_CODE_NOT_SUPPORT_DEVICE;
        }

        //SDKManager初始化时创建一个存储model文件的私有目录

        File workDir = new File(FileUtil.getVerifySdkDir(context));
        if (!workDir.exists()) {
            workDir.mkdir();
        }
        String workDirStr = workDir.getAbsolutePath();
        // The work directory and the model file path are both passed to nativeInit, and the work
        // directory also receives the user-library diff files and the offline license.
        String modelLibDirStr = FileUtil.getVerifySdkModelFilePath(context);
        Log.i(TAG, "work path " + workDirStr + " ,model file path=" + modelLibDirStr);
        String modelTypeValue = "false";
        boolean needReplace = isNeedReplaceModelFile();
        // The modelType string decides which network files are copied and what modelTypeValue
        // tells nativeInit: "false" with the resnet30 files here, "true" with the resnet18_int8
        // files in the other branch. Both branches copy the same m*.bin, liveness and blur files.
        String modelType = "bigModel";
        if (modelType.contentEquals("bigModel")) {
            modelTypeValue = "false";
            //1. 拷贝大模型文件到私有目录
            FileUtil.copyAssetsFileToSDCard(context, "m0.bin", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "m1.bin", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "m2.bin", needReplace);

            FileUtil.copyAssetsFileToSDCard(context, "resnet30.weight.enc", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "resnet30.graph", needReplace);

            FileUtil.copyAssetsFileToSDCard(context, "liveness_full_3.weight", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "liveness_full_3.graph", needReplace);

            //模糊度检测模型文件
            FileUtil.copyAssetsFileToSDCard(context, "blur_0306_deploy.graph", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "blur_0306_iter_400000.weight", needReplace);
        } else if (modelType.contentEquals("smallModel")) {
            modelTypeValue = "true";
            //1. 拷贝小模型文件到私有目录
            FileUtil.copyAssetsFileToSDCard(context, "m0.bin", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "m1.bin", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "m2.bin", needReplace);

            FileUtil.copyAssetsFileToSDCard(context, "resnet18_int8.graph", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "resnet18_int8.weight.enc", needReplace);

            FileUtil.copyAssetsFileToSDCard(context, "liveness_full_3.graph", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "liveness_full_3.weight", needReplace);

            //模糊度检测模型文件
            FileUtil.copyAssetsFileToSDCard(context, "blur_0306_deploy.graph", needReplace);
            FileUtil.copyAssetsFileToSDCard(context, "blur_0306_iter_400000.weight", needReplace);
        }
        // Timing is logged in numbered stages 1 to 4, which lets the log show how init time splits
        // between file copying, library loading and native init.
        long loadModelFileEnd = System.currentTimeMillis();
        Log.i(TAG, "2----------加载模型文件耗时 : " + (loadModelFileEnd - begin));
        try {
            // The verifysdk library must be loaded before any native method of this class runs,
            // including the license-mode query inside getLicenseData; a load failure returns an
            // ErrorCode constant.
            System.loadLibrary("verifysdk");
        } catch (Throwable throwable) {
            Log.e(TAG, "load verifysdk failed!");
            return ErrorCode.VERIFYSDK_ERR_CODE_LOAD_LIBARY_FAILED;
        }
        // AliNN_CL is loaded only on armeabi-v7a, and a failure there is only logged, so init
        // continues without it.
        if (isArmeabiV7a) {
            try {
                System.loadLibrary("AliNN_CL");
            } catch (Throwable throwable) {
                Log.e(TAG, "load AliNN_CL failed!");
            }
        }
        long loadLibraryEnd = System.currentTimeMillis();
        Log.i(TAG, "3----------加载动态库耗时 : " + (loadLibraryEnd - loadModelFileEnd));

        // Created before the license is read, so if no license is found they still exist while
        // isInitSuccess is false; release then still calls nativeDestroy because faceEngine is
        // non-null.
        userLib = new VerifyUserLib(context);
        faceEngine = new VerifyFaceEngine(context);


        // 先读取 ab.bin 许可，没有再读取 ab.se
        byte[] licenseBytes = getLicenseData(context, "ab.bin");
        if (licenseBytes == null) {
            licenseBytes = getLicenseData(context, "ab.se");
        }
        if (licenseBytes == null) {
            // Returns the literal 6002 rather than an ErrorCode constant when neither license file
            // could be read.
            return 6002;
        } else {
            long begin2 = System.currentTimeMillis();

            ret = nativeInit(context, licenseBytes, licenseBytes.length, modelLibDirStr, workDirStr, modelTypeValue);
            // Only a return code of 0 marks the SDK as usable; any other code is passed back to
            // the caller of init unchanged.
            isInitSuccess = ret == 0;

            // setParams runs whatever nativeInit returned, so the detector settings are pushed
            // even on a failed init.
            setParams();
            Log.d(TAG, "nativeInit ret " + ret);
            long end2 = System.currentTimeMillis();
            Log.i(TAG, "4----------sdk 初始化耗时 : " + (end2 - begin2));
        }
        return ret;
    }

    /**
     * Pushes the optional detector size and the four crop borders to the engine by name. Values
     * still at their -1 default or out of range are skipped, and a non-zero setParam code is only
     * logged.
     */
    private void setParams() {

        // minFaceDetectSize must be above 0 and at most 1. For example 0.2 is sent, while 0 or 1.5
        // is silently skipped.
        if (minFaceDetectSize > 0 && minFaceDetectSize <= 1) {
            int ret = faceEngine.setParam("minFaceDetectSize", minFaceDetectSize);
            if (ret != 0) {
                Log.e(TAG, "failed to set minFaceDetectSize retCode : " + ret);
            }
        }

        // The borders accept the closed range [0, 1]. For example leftBorder 0 is sent, while -1
        // (unset) or 1.2 is skipped.
        if (leftBorder >= 0 && leftBorder <= 1) {
            int ret = faceEngine.setParam("leftBorder", leftBorder);
            if (ret != 0) {
                Log.e(TAG, "failed to set leftBorder retCode : " + ret);
            }
        }


        if (rightBorder >= 0 && rightBorder <= 1) {
            int ret = faceEngine.setParam("rightBorder", rightBorder);
            if (ret != 0) {
                Log.e(TAG, "failed to set rightBorder retCode : " + ret);
            }
        }


        if (topBorder >= 0 && topBorder <= 1) {
            int ret = faceEngine.setParam("topBorder", topBorder);
            if (ret != 0) {
                Log.e(TAG, "failed to set topBorder retCode : " + ret);
            }
        }


        if (bottomBorder >= 0 && bottomBorder <= 1) {
            int ret = faceEngine.setParam("bottomBorder", bottomBorder);
            if (ret != 0) {
                Log.e(TAG, "failed to set bottomBorder retCode : " + ret);
            }
        }

    }

    /**
     * 本地初始化接口
     *
     * @param context
     * @param faceMatchThreshold 人脸比对阈值，DEFAULT 0.327
     * @return
     */
    public int init(Context context, float faceMatchThreshold, float sameFaceDelta, float recapThreshold, long maxMatchInterval, float faceFrameMotionSpeedThreshold, float faceFrameQualifiedRatioThreshold, int faceFrameMinCount, boolean needMotionJudge) {
        // Overwrites all matching thresholds before calling initVerifySDK. If the SDK is already
        // initialised, the native init is skipped, so this call then only updates thresholds and
        // adds a reference.
        synchronized (VerifySDKManager.class) {
            refCount++;

            this.context = context;

            this.faceMatchThreshold = faceMatchThreshold;
            this.sameFaceDelta = sameFaceDelta;
            this.recapThreshold = recapThreshold;
            this.maxMatchInterval = maxMatchInterval;//两次人脸匹配事件最小间隔
            this.faceFrameMotionSpeedThreshold = faceFrameMotionSpeedThreshold;
            this.faceFrameQualifiedRatioThreshold = faceFrameQualifiedRatioThreshold;
            this.faceFrameMinCount = faceFrameMinCount;
            this.needMotionJudge = needMotionJudge;


            return initVerifySDK();
        }
    }

    //
    // --------------------------------  Public APIs ----------------------------------------------------------
    //

    /**
     * 底包操作回调
     */
    public interface VerifyLibEventListener {
        void onBatchUserLibUpdate(int status);

        void onSingleUserLibUpdate(String userId, int status);

        void onUserLibLoaded(int status);

        void onUserLibEmpty(int status);
    }


    /*
     * 新增单个用户，更新成功后开始比对
     *
     * @param userId   --用户 ID
     * @param type     --用户注册图类型
     * @param feature  --用户注册图转换后的结果
     */
    public void addUser(boolean isSync, final String userId, final int type, final byte[] feature, VerifyLibEventListener listener) {
        // Returns without any callback when the SDK is not initialised or no listener is given, so
        // the caller gets no signal in those cases.
        if (!isInitSuccess) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The package moves the library from curVersion to curVersion + 1. With curVersion 7, the
        // header holds version 8 and base version 7, the file is userlib_8, and the user name is
        // the fixed prefix followed by 8.
        int curVersion = userLib.getLocalUserLibVersion();
        final String USERNAME = "业主" + String.valueOf(curVersion + 1);
        // START_TAG is written as the first field of the file, followed by VERSION; the same two
        // values are used by removeUser and addBiometricInfo.
        int START_TAG = 0xf0f1f2f3;
        int VERSION = 1;

        // A reserved block of 32 zero bytes, written after the start tag and version fields.
        byte[] obligate = new byte[32];// 32 字节保留区

        TLVObject bodyTag = null;
        byte[] userItem = null;

        // 生物特征：类型 + 内容 + 来源类型 + 属性
        TLVObject bio_type = new TLVObject();
        bio_type.setTag(Tag.TLV_TAG_BIOLOGYTYPE);
        bio_type.setValue(BytesUtil.int2bytes(type));

        TLVObject bio_content = new TLVObject();
        bio_content.setTag(Tag.TLV_TAG_BIOLOGYCONTENT);
        bio_content.setValue(feature);

        TLVObject source_type = new TLVObject();
        source_type.setTag(Tag.TLV_TAG_BIOLOGYSOURCETYPE);
        source_type.setValue(BytesUtil.str2bytes("normal"));

        TLVObject properties = new TLVObject();

        // The properties JSON holds only {"name": userId}. If put throws, properties keeps no tag
        // or value but is still merged into the item.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userId);
            properties.setTag(Tag.TLV_TAG_BIOLOGYPROPERTIES);
            properties.setValue(BytesUtil.str2bytes(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        TLVObject bio_item = new TLVObject();
        bio_item.setTag(Tag.TLV_TAG_BIOLOGYITEM);
        // Concatenates type, content, source type and properties in that order; the USERS and BODY
        // levels below are built the same way.
        bio_item.setValue(BytesUtil.merge(BytesUtil.merge(BytesUtil.merge(bio_type, bio_content), source_type.toBytes()), properties.toBytes()));

        TLVObject bio = new TLVObject();
        bio.setTag(Tag.TLV_TAG_BIOLOGY);
        bio.setValue(bio_item.toBytes());
        // The count is 1 because exactly one biometric item is wrapped in bio.
        TLVObject bio_count = new TLVObject();
        bio_count.setTag(Tag.TLV_TAG_BIOLOGY_COUNT);
        bio_count.setValue(BytesUtil.int2bytes(1));

        TLVObject user_id = new TLVObject();
        user_id.setTag(Tag.TLV_TAG_USERID);
        user_id.setValue(BytesUtil.str2bytes(userId));
        TLVObject user_userName = new TLVObject();
        user_userName.setTag(Tag.TLV_TAG_USERNAME);
        user_userName.setValue(BytesUtil.str2bytes(USERNAME));

        TLVObject user_op = new TLVObject();
        user_op.setTag(Tag.TLV_TAG_USEROP);
        // USER_OP_A marks this entry as an add; removeUser builds the same structure with
        // USER_OP_D.
        user_op.setValue(BytesUtil.int2bytes(Tag.USER_OP_A));


        //user_bio = user_id + user_name + 操作类型 + 生物特征数量 + 生物特征
        TLVObject user_bio = new TLVObject();
        user_bio.setTag(Tag.TLV_TAG_USERITEM);
        user_bio.setValue(BytesUtil.merge(
                BytesUtil.merge(
                        BytesUtil.merge(
                                BytesUtil.merge(user_id, user_userName),
                                user_op.toBytes()),
                        bio_count.toBytes()),
                bio.toBytes()));
        // The USERS payload holds just this one user item, which matches the user count of 1
        // below.
        userItem = BytesUtil.merge(userItem, user_bio.toBytes());

        TLVObject bodyRootTag = new TLVObject();
        bodyRootTag.setTag(Tag.TLV_TAG_USERS);
        bodyRootTag.setValue(userItem);


        TLVObject userCount = new TLVObject();
        userCount.setTag(Tag.TLV_TAG_USERSCOUNT);
        userCount.setValue(BytesUtil.int2bytes(1));

        bodyTag = new TLVObject();
        bodyTag.setTag(Tag.TLV_TAG_BODY);
        // BODY is the user count TLV followed by the USERS TLV.
        bodyTag.setValue(BytesUtil.merge(userCount, bodyRootTag));

        //header
        TLVObject version = new TLVObject();
        version.setTag(Tag.TLV_TAG_HEADER_ULVERSION);
        version.setValue(BytesUtil.int2bytes(curVersion + 1));

        TLVObject diffMode = new TLVObject();
        diffMode.setTag(Tag.TLV_TAG_HEADER_DIFFMODE);
        diffMode.setValue(BytesUtil.int2bytes(1));

        TLVObject base_version = new TLVObject();
        base_version.setTag(Tag.TLV_TAG_BASE_VERSION);
        base_version.setValue(BytesUtil.int2bytes(curVersion));

        TLVObject headerTag = new TLVObject();
        headerTag.setTag(Tag.TLV_TAG_HEADER);
        // The header carries the new library version, a diff mode of 1 and the base version the
        // diff applies to.
        headerTag.setValue(BytesUtil.merge(BytesUtil.merge(version, diffMode), base_version.toBytes()));

        // The length field counts only the header and body TLV bytes, not the start tag, version
        // or reserved block in front of it.
        byte[] headerAndBodyLength = BytesUtil.int2bytes(headerTag.toBytes().length + bodyTag.toBytes().length);
        // File layout: start tag, format version, 32 reserved bytes, header+body length, header
        // TLV, body TLV.
        byte[] finalResult = BytesUtil.merge(BytesUtil.int2bytes(START_TAG), BytesUtil.int2bytes(VERSION));
        finalResult = BytesUtil.merge(finalResult, obligate);
        finalResult = BytesUtil.merge(finalResult, headerAndBodyLength);
        finalResult = BytesUtil.merge(finalResult, headerTag.toBytes());
        finalResult = BytesUtil.merge(finalResult, bodyTag.toBytes());


        // Named after the target version, so a later package for the same version writes to the
        // same file name; FileOutputStream truncates an existing file.
        String userLibPath = FileUtil.getVerifySdkDir(context) + "/userlib_" + String.valueOf(curVersion + 1);
        // A write failure is only printed, and the path is still handed to the user library on the
        // next step.
        try {
            File out = new File(userLibPath);
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(finalResult);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // isSync and the listener are passed through unchanged; VerifyUserLib applies the file and
        // reports the outcome.
        userLib.updateSingleUserLibFromFile(isSync, userId, userLibPath, listener);
    }

    /**
     * 删除单个用户
     *
     * @param userId
     */
    public void removeUser(boolean isSync, String userId, VerifyLibEventListener listener) {
        // Builds the same package layout as addUser, but with USER_OP_D, a biometric item that
        // carries only the face type, and a target version of curVersion - 1. With curVersion 7,
        // the header holds 6 and base 7, and the file is userlib_6.
        if (!isInitSuccess) return;
        if (listener == null) {
            return;
        }
        int curVersion = userLib.getLocalUserLibVersion();
        final String USERNAME = "业主" + String.valueOf(curVersion - 1);
        int START_TAG = 0xf0f1f2f3;
        int VERSION = 1;

        byte[] obligate = new byte[32];
        byte[] body_bytes = null;

        TLVObject bio_type = new TLVObject();
        bio_type.setTag(Tag.TLV_TAG_BIOLOGYTYPE);
        bio_type.setValue(BytesUtil.int2bytes(Type.BIOLOGY_FACE));

        TLVObject bio_item = new TLVObject();
        bio_item.setTag(Tag.TLV_TAG_BIOLOGYITEM);
        // The item holds only the type TLV: no feature content, source type or properties are
        // needed for this operation.
        bio_item.setValue(BytesUtil.merge(bio_type, null));

        TLVObject bio = new TLVObject();
        bio.setTag(Tag.TLV_TAG_BIOLOGY);
        bio.setValue(bio_item.toBytes());
        TLVObject bio_count = new TLVObject();
        bio_count.setTag(Tag.TLV_TAG_BIOLOGY_COUNT);
        bio_count.setValue(BytesUtil.int2bytes(1));

        TLVObject user_id = new TLVObject();
        user_id.setTag(Tag.TLV_TAG_USERID);
        user_id.setValue(BytesUtil.str2bytes(userId));
        TLVObject user_userName = new TLVObject();
        user_userName.setTag(Tag.TLV_TAG_USERNAME);
        user_userName.setValue(BytesUtil.str2bytes(USERNAME));

        TLVObject user_op = new TLVObject();
        user_op.setTag(Tag.TLV_TAG_USEROP);
        user_op.setValue(BytesUtil.int2bytes(Tag.USER_OP_D));


        //user_bio = user_id + user_name + 操作类型 + 生物特征数量 + 生物特征
        TLVObject user_bio = new TLVObject();
        user_bio.setTag(Tag.TLV_TAG_USERITEM);
        user_bio.setValue(BytesUtil.merge(
                BytesUtil.merge(
                        BytesUtil.merge(
                                BytesUtil.merge(user_id, user_userName),
                                user_op.toBytes()),
                        bio_count.toBytes()),
                bio.toBytes()));
        body_bytes = BytesUtil.merge(body_bytes, user_bio.toBytes());
        TLVObject bodyRootTag = new TLVObject();
        bodyRootTag.setTag(Tag.TLV_TAG_USERS);
        bodyRootTag.setValue(body_bytes);


        TLVObject userCount = new TLVObject();
        userCount.setTag(Tag.TLV_TAG_USERSCOUNT);
        userCount.setValue(BytesUtil.int2bytes(1));

        TLVObject bodyTag = new TLVObject();
        bodyTag.setTag(Tag.TLV_TAG_BODY);
        bodyTag.setValue(BytesUtil.merge(userCount, bodyRootTag));

        //header
        TLVObject version = new TLVObject();
        version.setTag(Tag.TLV_TAG_HEADER_ULVERSION);
        version.setValue(BytesUtil.int2bytes(curVersion - 1));
        TLVObject diffMode = new TLVObject();
        diffMode.setTag(Tag.TLV_TAG_HEADER_DIFFMODE);
        diffMode.setValue(BytesUtil.int2bytes(1));

        TLVObject base_version = new TLVObject();
        base_version.setTag(Tag.TLV_TAG_BASE_VERSION);
        base_version.setValue(BytesUtil.int2bytes(curVersion));

        TLVObject headerTag = new TLVObject();
        headerTag.setTag(Tag.TLV_TAG_HEADER);
        headerTag.setValue(BytesUtil.merge(BytesUtil.merge(version, diffMode), base_version.toBytes()));

        byte[] headerAndBodyLength = BytesUtil.int2bytes(headerTag.toBytes().length + bodyTag.toBytes().length);
        byte[] finalResult = BytesUtil.merge(BytesUtil.int2bytes(START_TAG), BytesUtil.int2bytes(VERSION));
        finalResult = BytesUtil.merge(finalResult, obligate);
        finalResult = BytesUtil.merge(finalResult, headerAndBodyLength);
        finalResult = BytesUtil.merge(finalResult, headerTag.toBytes());
        finalResult = BytesUtil.merge(finalResult, bodyTag.toBytes());

        String userLibPath = FileUtil.getVerifySdkDir(context) + "/userlib_" + String.valueOf(curVersion - 1);
        // 写入底库差量文件
        try {
            File out = new File(userLibPath);
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(finalResult);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        userLib.updateSingleUserLibFromFile(isSync, userId, userLibPath, listener);
    }

    // 底库更新操作可以取消
    public int cancelUserLibOperation() {
        // Returns -1 when the SDK is not ready; otherwise it returns whatever VerifyUserLib
        // reports.
        if (!isInitSuccess || userLib == null) {
            return -1;
        }
        return userLib.cancelUserLibOperation();
    }

    /**
     * Builds one user package from parsed JSON, with the user ID taken from accountId and possibly
     * several biometric items under one BIOLOGY TLV. It returns silently on a parse failure, a
     * missing data list or a null listener.
     */
    public void addBiometricInfo(boolean isSync, String biometricJson, VerifyLibEventListener listener) {
        if (!isInitSuccess) return;

        BiometricInfo biometricInfo = BiometricInfoJsonParser.parseObject(biometricJson);
        if (biometricInfo == null || biometricInfo.biometricDatas == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        int curVersion = userLib.getLocalUserLibVersion();

        final String USERNAME = "业主" + String.valueOf(curVersion + 1);
        int START_TAG = 0xf0f1f2f3;
        int VERSION = 1;
        byte[] obligate = new byte[32];
        byte[] body_bytes = null;

        TLVObject bio = new TLVObject();
        int biometricNum = 0;
        // Only logs; an empty data list still produces a package with a biometric count of 0.
        if (biometricInfo != null && biometricInfo.biometricDatas != null && biometricInfo.biometricDatas.size() > 0) {
            Log.d(TAG, "success to parse biometircInfo from jsonString");
        }
        // featureType is compared case-insensitively: "patchData" maps to BIOLOGY_FACE_PATCHDATA,
        // "originData" maps to BIOLOGY_FACE, and any other value is skipped and not counted. For
        // items [originData, patchData, other], biometricNum ends at 2.
        for (BiometricItem biometricItem : biometricInfo.biometricDatas) {
            TLVObject bio_type = new TLVObject();
            bio_type.setTag(Tag.TLV_TAG_BIOLOGYTYPE);
            if (biometricItem.featureType.equalsIgnoreCase("patchData")) {
                bio_type.setValue(BytesUtil.int2bytes(Type.BIOLOGY_FACE_PATCHDATA));
            } else if (biometricItem.featureType.equalsIgnoreCase("originData")) {
                bio_type.setValue(BytesUtil.int2bytes(Type.BIOLOGY_FACE));
            } else {
                continue;
            }

            TLVObject bio_content = new TLVObject();
            bio_content.setTag(Tag.TLV_TAG_BIOLOGYCONTENT);
            // Each item's data string is turned into feature bytes through
            // BytesUtil.unGzipFromBase64String before it is wrapped as content.
            byte[] features = BytesUtil.unGzipFromBase64String(biometricItem.data);
            bio_content.setValue(features);

            TLVObject source_type = new TLVObject();
            source_type.setTag(Tag.TLV_TAG_BIOLOGYSOURCETYPE);
            // Unlike addUser, source type and properties come from the parsed item rather than
            // fixed values.
            source_type.setValue(BytesUtil.str2bytes(biometricItem.sourceType));

            TLVObject properties = new TLVObject();
            properties.setTag(Tag.TLV_TAG_BIOLOGYPROPERTIES);
            properties.setValue(BytesUtil.str2bytes(biometricItem.properties));

            TLVObject bio_item = new TLVObject();
            bio_item.setTag(Tag.TLV_TAG_BIOLOGYITEM);
            bio_item.setValue(BytesUtil.merge(BytesUtil.merge(BytesUtil.merge(bio_type, bio_content), source_type.toBytes()), properties.toBytes()));

            // bio is shared across iterations: each accepted item's bytes are appended to its
            // existing value, so all items end up under a single BIOLOGY TLV in input order.
            bio.setTag(Tag.TLV_TAG_BIOLOGY);
            bio.setValue(BytesUtil.merge(bio.getValue(), bio_item.toBytes()));
            biometricNum++;
        }

        TLVObject bio_count = new TLVObject();
        bio_count.setTag(Tag.TLV_TAG_BIOLOGY_COUNT);
        // Counts only the items that were accepted, so the count matches the number of item TLVs
        // appended to bio.
        bio_count.setValue(BytesUtil.int2bytes(biometricNum));

        TLVObject user_id = new TLVObject();
        user_id.setTag(Tag.TLV_TAG_USERID);
        user_id.setValue(BytesUtil.str2bytes(biometricInfo.accountId));
        TLVObject user_userName = new TLVObject();
        user_userName.setTag(Tag.TLV_TAG_USERNAME);
        user_userName.setValue(BytesUtil.str2bytes(USERNAME));

        TLVObject user_op = new TLVObject();
        user_op.setTag(Tag.TLV_TAG_USEROP);
        user_op.setValue(BytesUtil.int2bytes(Tag.USER_OP_A));


        TLVObject user_bio = new TLVObject();
        user_bio.setTag(Tag.TLV_TAG_USERITEM);
        user_bio.setValue(BytesUtil.merge(
                BytesUtil.merge(
                        BytesUtil.merge(
                                BytesUtil.merge(user_id, user_userName),
                                user_op.toBytes()),
                        bio_count.toBytes()),
                bio.toBytes()));

        body_bytes = BytesUtil.merge(body_bytes, user_bio.toBytes());
        TLVObject bodyRootTag = new TLVObject();
        bodyRootTag.setTag(Tag.TLV_TAG_USERS);
        bodyRootTag.setValue(body_bytes);


        TLVObject userCount = new TLVObject();
        userCount.setTag(Tag.TLV_TAG_USERSCOUNT);
        userCount.setValue(BytesUtil.int2bytes(1));

        TLVObject bodyTag = new TLVObject();
        bodyTag.setTag(Tag.TLV_TAG_BODY);
        bodyTag.setValue(BytesUtil.merge(userCount, bodyRootTag));


        TLVObject version = new TLVObject();
        version.setTag(Tag.TLV_TAG_HEADER_ULVERSION);
        version.setValue(BytesUtil.int2bytes(curVersion + 1));
        TLVObject diffMode = new TLVObject();
        diffMode.setTag(Tag.TLV_TAG_HEADER_DIFFMODE);
        diffMode.setValue(BytesUtil.int2bytes(1));

        TLVObject base_version = new TLVObject();
        base_version.setTag(Tag.TLV_TAG_BASE_VERSION);
        base_version.setValue(BytesUtil.int2bytes(curVersion));

        TLVObject headerTag = new TLVObject();
        headerTag.setTag(Tag.TLV_TAG_HEADER);
        headerTag.setValue(BytesUtil.merge(BytesUtil.merge(version, diffMode), base_version.toBytes()));

        byte[] headerAndBodyLength = BytesUtil.int2bytes(headerTag.toBytes().length + bodyTag.toBytes().length);
        byte[] finalResult = BytesUtil.merge(BytesUtil.int2bytes(START_TAG), BytesUtil.int2bytes(VERSION));
        finalResult = BytesUtil.merge(finalResult, obligate);
        finalResult = BytesUtil.merge(finalResult, headerAndBodyLength);
        finalResult = BytesUtil.merge(finalResult, headerTag.toBytes());
        finalResult = BytesUtil.merge(finalResult, bodyTag.toBytes());

        String userLibPath = FileUtil.getVerifySdkDir(context) + "/userlib_" + String.valueOf(curVersion + 1);
        try {
            File out = new File(userLibPath);
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(finalResult);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        userLib.updateSingleUserLibFromFile(isSync, biometricInfo.accountId, userLibPath, listener);
    }

    /**
     * Delegates to VerifyUserLib.removeAllUser; it does nothing without a callback when the SDK is
     * not ready.
     */
    public void clearUserLib(boolean isSync, VerifyLibEventListener listener) {
        if (!isInitSuccess || userLib == null) {
            return;
        }

        userLib.removeAllUser(isSync, listener);
    }

    /**
     * 获取当前底库中用户数量
     */
    public int getUserQuantity() {
        // Returns 0 before init or after release, which is the same value as an empty library.
        if (!isInitSuccess || userLib == null) {
            return 0;
        }

        return userLib.getUserQuantity();
    }

    /**
     * 分帧处理回调
     *
     * @param data                   源图像数据
     * @param width                  宽
     * @param height                 高
     * @param imageFormat            图片格式
     * @param imageAngle             rotation + cameraRotation 正向运算（这个角度是 CCW 逆时针）
     * @param cameraRotation         从 camera + exif 获取到的角度，一般是前置摄像头270，后置摄像头90，具体看实际情况，（这个角度是CW 顺时针）
     * @param faceDetectWithMatchListener interface for callback
     */
    public void feedPreviewFrame(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, FaceDetectWithMatchListener faceDetectWithMatchListener) {
        // Frames are ignored silently until init succeeds, while a non-NV21 format throws; the
        // throw is kept after the init check, so a wrong format is only detected once the SDK is
        // ready.
        if (!isInitSuccess) {
            return;
        }
        if (imageFormat != ImageFormat.NV21) {
            throw new RuntimeException("Only ImageFormat.NV21 supported in this moment.");
        }

        // needMotionJudge is read per frame, so switching it changes the pipeline from the next
        // frame on.
        if (needMotionJudge) {
            handlePreviewFrameWithMotionJudge(data, width, height, imageFormat, imageAngle, cameraRotation, faceDetectWithMatchListener);
        } else {
            handlePreviewFrame(data, width, height, imageFormat, imageAngle, cameraRotation, faceDetectWithMatchListener);
        }

    }

    /**
     * 分帧处理回调--单次比对
     *
     * @param data                   源图像数据
     * @param width                  宽
     * @param height                 高
     * @param imageFormat            图片格式
     * @param imageAngle             rotation + cameraRotation 正向运算（这个角度是 CCW 逆时针）
     * @param cameraRotation         从 camera + exif 获取到的角度，一般是前置摄像头270，后置摄像头90，具体看实际情况，（这个角度是CW 顺时针）
     * @param faceDetectWithoutMatchListener interface for callback
     */
    public void feedPreviewFrameWithoutCompare(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, FaceDetectWithoutMatchListener faceDetectWithoutMatchListener) {
        // Same guards as feedPreviewFrame; this path never searches the user library and reports
        // only quality, recap and no-face results.
        if (!isInitSuccess) {
            return;
        }
        if (imageFormat != ImageFormat.NV21) {
            throw new RuntimeException("Only ImageFormat.NV21 supported in this moment.");
        }

        handlePreviewFrameWithoutCompare(data, width, height, imageFormat, imageAngle, cameraRotation, faceDetectWithoutMatchListener);
    }


    /**
     * 单次比对回调接口
     */
    public interface FaceDetectWithoutMatchListener {
        /**
         * 未检测到人脸的回调
         */
        void onNofaceDetected(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation);

        /**
         * 检测到人脸但质量不合格的回调
         *
         * @param data
         * @param width
         * @param height
         * @param imageAngle
         * @param cameraRotation
         * @param faceInfo
         */
        void onUnQualifiedFaceDetected(byte[] data, int width, int height, int imageAngle, int cameraRotation, FaceInfo faceInfo);

        /**
         * 裸图合格帧回调
         * 裸图合格帧不一定是人脸业务的最佳帧
         *
         * @param data
         * @param width
         * @param height
         * @param imageAngle     相机+exif算出的角度，CCW
         * @param cameraRotation 相机+exif算出的角度，CW
         * @param faceInfo
         * @param faceResizedImg 人脸区域crop出的图
         * @param bgResizedImg   背景图区域resize后的图
         * @param faceQualityState 人脸质量内部状态
         */
        void onQualifiedFaceDetected(byte[] data, int width, int height, int imageAngle, int cameraRotation, FaceInfo faceInfo, ByteBuffer faceResizedImg, ByteBuffer bgResizedImg, VerifyFaceEngine.FaceQualityState faceQualityState);

        /**
         * 重放检测回调
         *
         * @param data                   源图像数据
         * @param width                  宽
         * @param height                 高
         * @param imageAngle             rotation + cameraRotation 正向运算（这个角度是 CCW 逆时针）
         * @param cameraRotation         从 camera + exif 获取到的角度，一般是前置摄像头270，后置摄像头90，具体看实际情况，（这个角度是CW 顺时针）
         * @param recaTP recap 的检测得分
         */
        void onRecapDetected(byte[] data, int width, int height, int imageAngle, int cameraRotation, float recaTP);
    }

    /**
     * 连续比对回调接口
     */
    public interface FaceDetectWithMatchListener {
        /**
         * 未检测到人脸的回调
         */
        void onNofaceDetected(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation);

        /**
         * 检测到人脸后的回调
         */
        void onFaceDetected(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, FaceInfo faceInfo);

        /**
         * 人脸比对结果回调
         */
        void onFaceMatched(byte[] data, int width, int height, int imageAngle, int cameraRotation, FaceMatchResult result, long costTime);


        /**
         * 重放检测回调
         *  @param data                   源图像数据
         * @param width                  宽
         * @param height                 高
         * @param imageAngle             rotation + cameraRotation 正向运算（这个角度是 CCW 逆时针）
         * @param cameraRotation         从 camera + exif 获取到的角度，一般是前置摄像头270，后置摄像头90，具体看实际情况，（这个角度是CW 顺时针）
         * @param recaTP recap 的检测得分
         */
        void onRecapDetected(byte[] data, int width, int height, int imageAngle, int cameraRotation,float recaTP);
        /**
         * 人脸移动状态监测结果
         *
         * @param isMotionSpeedTooFast true 表示 移动太快，false 表示移动速度小于阈值，可进行比对
         */
        void onFaceMoving(boolean isMotionSpeedTooFast);
    }


    /**
     * All three tests are strict. With min count 8, ratio 0.8 and interval 1500: 9 qualified of 10
     * detected after 1600 ms passes (9 > 8, 0.9 > 0.8, 1600 > 1500), while 8 qualified, or 1500 ms
     * exactly, fails.
     */
    private boolean isMatchEnable() {
        long currentTime = System.currentTimeMillis();
        long playTime = currentTime - mSavedBestFrameMills;
        // detectFaceFrameCount is incremented before this runs, so the division always has a
        // non-zero divisor.
        return qualifiedFaceFrameCount > faceFrameMinCount && ((float) qualifiedFaceFrameCount / (float) detectFaceFrameCount) > faceFrameQualifiedRatioThreshold && playTime > maxMatchInterval;
    }

    /**
     * Starts a new counting window; setting isFirstFrame makes the next frame restamp the window
     * start.
     */
    private void resetStatus() {
        qualifiedFaceFrameCount = 0;
        detectFaceFrameCount = 0;
        mSavedBestFrameMills = 0;
        isFirstFrame = true;
    }

    /**
     * Registers the frame, detects faces, reports onFaceDetected for the first rectangle, then
     * hands the frame handle to doFaceSearch, which deletes it.
     */
    private void handlePreviewFrame(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, FaceDetectWithMatchListener faceDetectWithMatchListener) {
        if (faceDetectWithMatchListener == null) {
            return;
        }

        // NV21 needs even dimensions; this assert is only checked when Java assertions are
        // enabled.
        assert (width % 2 == 0 && height % 2 == 0);

        long start = System.currentTimeMillis();
        // Each frame is copied into a newly allocated direct buffer, and that buffer is what
        // AlogApiSetFrame receives.
        ByteBuffer dataBB = ByteBuffer.allocateDirect(data.length);
        dataBB.put(data);

        if (imageFormat == ImageFormat.NV21) {
            // Format code 1 is the value this class passes to the engine for NV21 input in all
            // three pipelines.
            int algorithmFrameFormat = 1;
            Pair<Integer, Integer> imagePair = faceEngine.AlogApiSetFrame(dataBB, width, height, algorithmFrameFormat, imageAngle);
            int retCode = imagePair.first;
            // On failure there is no handle to delete, so the method returns without any callback.
            if (retCode != 0) {
                return;
            }

            int imageHandle = imagePair.second;

            // 先检测人脸
            Pair<Integer, int[]> facePair = faceEngine.AlogAPI_DetectFace(imageHandle);
            int detectRet = facePair.first;
            if (detectRet != 0) {
                // 检测失败，释放 imageHandle
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            long faceDetectEnd = System.currentTimeMillis();
            Log.d(TAG, "detect Face consume time : " + (faceDetectEnd - start));

            int[] faceRects = facePair.second;
            // The detector returns four ints per face, so a null, empty or non-multiple-of-4 array
            // counts as no face; the handle is deleted here because no later step will get it.
            if (faceRects == null || faceRects.length == 0 || faceRects.length % 4 != 0) {
                faceDetectWithMatchListener.onNofaceDetected(data, width, height, imageFormat, imageAngle, cameraRotation);
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }
            FaceInfo faceInfo = new FaceInfo();
            // Only the first four values, the first face, are used even when several faces are
            // found.
            FaceRect rect = new FaceRect(faceRects[0], faceRects[1], faceRects[2], faceRects[3]);
            faceInfo.getDetectedFaces().add(rect);
            faceDetectWithMatchListener.onFaceDetected(data, width, height, imageFormat, imageAngle, cameraRotation, faceInfo);

            // Ownership of imageHandle passes to doFaceSearch, which deletes it on every path.
            doFaceSearch(imageHandle, faceRects, data, width, height, imageAngle, cameraRotation, faceDetectWithMatchListener);
        }
    }

    /**
     * Same front half as handlePreviewFrame, but the handle goes to doMotionJudgeAndRecapSearch,
     * which counts frames before any match is attempted.
     */
    private void handlePreviewFrameWithMotionJudge(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, final FaceDetectWithMatchListener faceDetectWithMatchListener) {
        if (faceDetectWithMatchListener == null) {
            return;
        }

        assert (width % 2 == 0 && height % 2 == 0);

        long detectFacestart = System.currentTimeMillis();
        ByteBuffer dataBB = ByteBuffer.allocateDirect(data.length);
        dataBB.put(data);

        if (imageFormat == ImageFormat.NV21) {
            int algorithmFrameFormat = 1;
            Pair<Integer, Integer> imagePair = faceEngine.AlogApiSetFrame(dataBB, width, height, algorithmFrameFormat, imageAngle);
            int retCode = imagePair.first;
            if (retCode != 0) {
                return;
            }

            int imageHandle = imagePair.second;

            // 先检测人脸
            Pair<Integer, int[]> facePair = faceEngine.AlogAPI_DetectFace(imageHandle);
            int detectRet = facePair.first;
            if (detectRet != 0) {
                // 检测失败，释放 imageHandle
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            long detectFaceEnd = System.currentTimeMillis();
            Log.d(TAG, "detect Face consume time : " + (detectFaceEnd - detectFacestart));

            int[] faceRects = facePair.second;
            if (faceRects == null || faceRects.length == 0 || faceRects.length % 4 != 0) {
                faceDetectWithMatchListener.onNofaceDetected(data, width, height, imageFormat, imageAngle, cameraRotation);
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            FaceInfo faceInfo = new FaceInfo();
            FaceRect rect = new FaceRect(faceRects[0], faceRects[1], faceRects[2], faceRects[3]);
            faceInfo.getDetectedFaces().add(rect);
            faceDetectWithMatchListener.onFaceDetected(data, width, height, imageFormat, imageAngle, cameraRotation, faceInfo);

            doMotionJudgeAndRecapSearch(imageHandle, data, faceRects, width, height, imageAngle, cameraRotation, faceDetectWithMatchListener);

        }
    }

    /**
     * Unlike the matching pipelines, no onFaceDetected is sent here; FaceInfo is built later in
     * doMotionJudgeWithoutCompare for the quality callbacks.
     */
    private void handlePreviewFrameWithoutCompare(byte[] data, int width, int height, int imageFormat, int imageAngle, int cameraRotation, final FaceDetectWithoutMatchListener faceDetectWithoutMatchListener) {
        if (faceDetectWithoutMatchListener == null) {
            return;
        }

        assert (width % 2 == 0 && height % 2 == 0);

        long detectFacestart = System.currentTimeMillis();
        ByteBuffer dataBB = ByteBuffer.allocateDirect(data.length);
        dataBB.put(data);

        if (imageFormat == ImageFormat.NV21) {
            int algorithmFrameFormat = 1;
            Pair<Integer, Integer> imagePair = faceEngine.AlogApiSetFrame(dataBB, width, height, algorithmFrameFormat, imageAngle);
            int retCode = imagePair.first;
            if (retCode != 0) {
                return;
            }

            int imageHandle = imagePair.second;

            // 先检测人脸
            Pair<Integer, int[]> facePair = faceEngine.AlogAPI_DetectFace(imageHandle);
            int detectRet = facePair.first;
            if (detectRet != 0) {
                // 检测失败，释放 imageHandle
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            long detectFaceEnd = System.currentTimeMillis();
            Log.d(TAG, "detect Face consume time : " + (detectFaceEnd - detectFacestart));

            int[] faceRects = facePair.second;
            if (faceRects == null || faceRects.length == 0 || faceRects.length % 4 != 0) {
                // Here the handle is deleted before the callback runs, the reverse of the order
                // used in the matching pipelines.
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                faceDetectWithoutMatchListener.onNofaceDetected(data, width, height, imageFormat, imageAngle, cameraRotation);
                return;
            }


            doMotionJudgeWithoutCompare(imageHandle, data, faceRects, width, height, imageAngle, cameraRotation, faceDetectWithoutMatchListener);

        }
    }

    /**
     * 先做裸图的质量检测，后做重放检测，imageHandle 在方法内释放
     *
     */
    private void doMotionJudgeWithoutCompare(int imageHandle, byte[] data, int[] faceRects, int width, int height, int imageAngle, int cameraRotation, final FaceDetectWithoutMatchListener faceDetectWithoutMatchListener) {
        // Runs landmarks, the skip-score check, face quality, the isFaceQualified decision,
        // optional recap, then optional crop, and ends in exactly one of three callbacks or a
        // silent drop.
        if (faceDetectWithoutMatchListener == null) {
            return;
        }

        // 获取头像特征点

        Pair<Integer, Pair<ByteBuffer, Float>> landMarkPair = faceEngine.AlogAPI_DetectLandmark(imageHandle, faceRects);
        int retCode1 = landMarkPair.first;
        if (retCode1 != 0) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }


        ByteBuffer landmarkBB = landMarkPair.second.first;
        float skipScore = landMarkPair.second.second;
        // A frame is dropped silently unless the landmark buffer is direct and skipScore is at
        // least -0.5; for example a score of -0.6 ends processing with no callback.
        if (landmarkBB == null || !landmarkBB.isDirect() || skipScore < -0.5) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }

        VerifyFaceEngine.FaceQualityState fqs = new VerifyFaceEngine.FaceQualityState();
        // fqs is filled by the engine call and later passed both to isFaceQualified and to
        // onQualifiedFaceDetected.
        Pair<Integer, Integer> qualityPair = faceEngine.AlogAPI_GetFaceQuality(imageHandle, landmarkBB, fqs);
        if (qualityPair == null) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }

        int retCode2 = qualityPair.first;
        if (retCode2 != 0) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }

        boolean isFaceQualified = faceEngine.isFaceQualified(fqs);

        FaceInfo faceInfo = new FaceInfo();
        FaceRect rect = new FaceRect(faceRects[0], faceRects[1], faceRects[2], faceRects[3]);
        faceInfo.getDetectedFaces().add(rect);

        // The handle is freed before the unqualified callback, which receives only the raw frame
        // data and the face rectangle.
        if (!isFaceQualified) {
            // 不合格回调
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            faceDetectWithoutMatchListener.onUnQualifiedFaceDetected(data, width, height, imageAngle, cameraRotation, faceInfo);
            return;
        }

        ByteBuffer faceResizedImg = null;
        ByteBuffer bgResizedImg = null;
        if (needRecapCheck) {
            // 进行 Recap 检测
            long detectRecapStart = System.currentTimeMillis();
            Pair<Integer, Float> recapPair = faceEngine.AlogAPI_DetectRecap(imageHandle, faceRects);
            int recapFlag = recapPair.first;
            // A non-zero recap status drops the frame silently, without calling onRecapDetected or
            // any other callback.
            if (recapFlag != 0) { //未检测到recapTP 分值
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            float recapTP = recapPair.second;
            long detectRecapEnd = System.currentTimeMillis();
            Log.d(TAG, "detect Recap consume time : " + (detectRecapEnd - detectRecapStart) + " Recap score : " + recapTP);
            // Only scores strictly above recapThreshold count as recap. With the default 40, a
            // score of 41.2 triggers onRecapDetected, while exactly 40.0 continues to the crop
            // step.
            if (recapTP > recapThreshold) {
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                if (faceDetectWithoutMatchListener != null) {
                    faceDetectWithoutMatchListener.onRecapDetected(data, width, height, imageAngle, cameraRotation, recapTP);
                }
                return;
            }
        }


        // When cropping is off, both buffers stay null in the qualified callback.
        if (needCropImg4Recap) {
            long startCrop = System.currentTimeMillis();
            Pair<Integer, Pair<ByteBuffer, ByteBuffer>> bufferPair = faceEngine.AlogAPI_GetRecapImageBuffer(imageHandle, landmarkBB);
            if (bufferPair == null) {
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }
            int cropFlag = bufferPair.first;
            if (cropFlag != 0) {
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }
            faceResizedImg = bufferPair.second.first;
            bgResizedImg = bufferPair.second.second;
            long endCrop = System.currentTimeMillis();
            Log.d(TAG, "crop resized image consume time : " + (endCrop - startCrop));
        }

        // The handle is deleted before the qualified callback, so the listener must not rely on
        // the engine frame still being registered.
        faceEngine.AlogAPI_DeleteFrame(imageHandle);

        faceDetectWithoutMatchListener.onQualifiedFaceDetected(data, width, height, imageAngle, cameraRotation, faceInfo, faceResizedImg, bgResizedImg, fqs);
    }

    /**
     * 人脸检测后，先做运动判断，满足条件后用这一帧与底库比对
     *
     */
    private void doMotionJudgeAndRecapSearch(int imageHandle, byte[] data, int[] faceRects, int width, int height, int imageAngle, int cameraRotation, final FaceDetectWithMatchListener faceDetectWithMatchListener) {
        // Counts frames by motion speed and searches the library only once isMatchEnable passes;
        // the handle is deleted here unless it is passed on to doRecapDetectAndSearch.
        Pair<Integer, Pair<ByteBuffer, Float>> landMarkPair;

        // Stamps the window start on the first frame after a reset, which begins the
        // maxMatchInterval wait.
        if (isFirstFrame){
            mSavedBestFrameMills = System.currentTimeMillis();
            isFirstFrame = false;
        }

        // 获取头像特征点
        landMarkPair = faceEngine.AlogAPI_DetectLandmark(imageHandle, faceRects);
        int retCode1 = landMarkPair.first;
        if (retCode1 != 0) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }


        ByteBuffer landmarkBB = landMarkPair.second.first;
        float skipScore = landMarkPair.second.second;
        if (landmarkBB == null || !landmarkBB.isDirect() || skipScore < -0.5) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }

        VerifyFaceEngine.FaceQualityState fqs = new VerifyFaceEngine.FaceQualityState();
        Pair<Integer, Integer> qualityPair = faceEngine.AlogAPI_GetFaceQuality(imageHandle, landmarkBB, fqs);
        if (qualityPair == null) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }


        int retCode2 = qualityPair.first;
        if (retCode2 != 0) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }


        // Only frames that passed landmark and quality checks reach this counter; frames that fail
        // earlier affect neither count.
        detectFaceFrameCount ++;
        if (fqs.motionSpeed < faceFrameMotionSpeedThreshold) {//最佳帧
            qualifiedFaceFrameCount++;

            // A match clears the window before searching, so the next search needs a full new
            // window of qualified frames and elapsed time.
            if (isMatchEnable()) {
                faceDetectWithMatchListener.onFaceMoving(false);
                resetStatus();
                // The frame for matching is built from the raw NV21 bytes with an empty FaceRect,
                // so the matcher gets no rectangle from this detection.
                FaceFrame srcFrame = new FaceFrame(width, height, FaceFrame.PIXEL_FORMAT_YUV420SP, imageAngle, data, data.length, new FaceRect(), FaceFrame.FRAME_TYPE_VIDEO);
                doRecapDetectAndSearch(data, width, height, imageAngle, cameraRotation, imageHandle, faceRects,  srcFrame, faceDetectWithMatchListener) ;
            } else {
                // Not enough qualified frames yet: the handle is freed, and no callback other than
                // the earlier onFaceDetected is sent.
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
            }

        } else {
            // One frame that moves too fast reports onFaceMoving(true) and wipes the whole window,
            // so counting starts over from zero.
            faceDetectWithMatchListener.onFaceMoving(true);
            resetStatus();
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }
    }


    /**
     * 重放检测后与底库比对，imageHandle 在方法内释放
     *
     */
    private void doRecapDetectAndSearch(byte[] data, int width, int height, int imageAngle, int cameraRotation, int imageHandle, int[] faceRects, FaceFrame curFrame, final FaceDetectWithMatchListener faceDetectWithMatchListener) {
        // Optionally rejects recaptured faces, then matches the frame against all users and
        // filters the candidates; the handle is deleted on every path.
        long detectRecapStart = System.currentTimeMillis();

        if (needRecapCheck) {
            // 进行 Recap 检测
            Pair<Integer, Float> recapPair = faceEngine.AlogAPI_DetectRecap(imageHandle, faceRects);
            int retCode4 = recapPair.first;
            if (retCode4 != 0) {
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            float recapTP = recapPair.second;
            long detectRecapEnd = System.currentTimeMillis();
            Log.d(TAG, "detect Recap consume time : " + (detectRecapEnd - detectRecapStart) + " Recap score : " + recapTP);
            if (recapTP > recapThreshold) {
                if (faceDetectWithMatchListener != null) {
                    faceDetectWithMatchListener.onRecapDetected(data, width, height, imageAngle, cameraRotation, recapTP);
                }
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }
        }

        long matchFaceStart = System.currentTimeMillis();
        // Asks the engine for up to 5 candidates across the whole user library.
        FaceMatchResult result = faceEngine.faceMatchWithAllUsers(curFrame, 5);
        if (result != null && result.getMatchItems() != null && result.getMatchItems().size() > 0) {
            MatchItem first = result.getMatchItems().get(0);
            for (Iterator<MatchItem> it = result.getMatchItems().iterator(); it.hasNext(); ) {
                MatchItem item = it.next();
                // An item is dropped if it is below faceMatchThreshold or beats the first score by
                // more than sameFaceDelta. With first 0.60, threshold 0.327 and delta 0.05,
                // candidates 0.60, 0.30 and 0.66 keep only 0.60: 0.30 is too low and 0.66 - 0.60 =
                // 0.06.
                if (item.getScore() < faceMatchThreshold || item.getScore() - first.getScore() > sameFaceDelta) {
                    it.remove();
                }
            }

            // matchedNum is set to the count after filtering; a null or empty result skips
            // filtering and is passed to onFaceMatched as returned.
            result.setMatchedNum(result.getMatchItems().size());
        }


        long matchFaceEnd = System.currentTimeMillis();
        Log.d(TAG, "match face consume time : " + (matchFaceEnd - matchFaceStart));
        if (faceDetectWithMatchListener != null) {
            // costTime is measured from before the recap step, so it includes recap time as well
            // as matching.
            faceDetectWithMatchListener.onFaceMatched(data, width, height, imageAngle, cameraRotation, result, matchFaceEnd - detectRecapStart);
        }

        faceEngine.AlogAPI_DeleteFrame(imageHandle);
    }


    /**
     * The direct pipeline checks landmarks and recap only; there is no quality or motion gate, so
     * every frame with a valid landmark result is matched.
     */
    private void doFaceSearch(int imageHandle, int[] faceRects, byte[] data, int width, int height, int imageAngle, int cameraRotation, final FaceDetectWithMatchListener faceDetectWithMatchListener) {

        long start = System.currentTimeMillis();

        Pair<Integer, Pair<ByteBuffer, Float>> landMarkPair = faceEngine.AlogAPI_DetectLandmark(imageHandle, faceRects);
        int retCode1 = landMarkPair.first;
        if (retCode1 != 0) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }


        ByteBuffer landmarkBB = landMarkPair.second.first;
        float skipScore = landMarkPair.second.second;
        if (landmarkBB == null || !landmarkBB.isDirect() || skipScore < -0.5) {
            faceEngine.AlogAPI_DeleteFrame(imageHandle);
            return;
        }

        // 合格帧，进行 Recap 检测
        float recapTP = 0;
        if (needRecapCheck) {
            long detectRecapStart = System.currentTimeMillis();
            Pair<Integer, Float> recapPair = faceEngine.AlogAPI_DetectRecap(imageHandle, faceRects);
            int retCode4 = recapPair.first;
            if (retCode4 != 0) {
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }

            recapTP = recapPair.second;
            long end = System.currentTimeMillis();
            Log.d(TAG, "detect Recap consume time : " + (end - detectRecapStart));
            if (recapTP > recapThreshold) {
                if (faceDetectWithMatchListener != null) {
                    faceDetectWithMatchListener.onRecapDetected(data, width, height, imageAngle, cameraRotation, recapTP);
                }
                faceEngine.AlogAPI_DeleteFrame(imageHandle);
                return;
            }
        }

        long matchFaceStart = System.currentTimeMillis();
        // As in the motion path, the match frame carries the raw bytes and an empty FaceRect.
        FaceFrame mainFrame = new FaceFrame(width, height, FaceFrame.PIXEL_FORMAT_YUV420SP, imageAngle, data, data.length, new FaceRect(), FaceFrame.FRAME_TYPE_VIDEO);
        FaceMatchResult result = faceEngine.faceMatchWithAllUsers(mainFrame, 5);
        if (result != null && result.getMatchItems() != null && result.getMatchItems().size() > 0) {
            MatchItem first = result.getMatchItems().get(0);

            for (Iterator<MatchItem> it = result.getMatchItems().iterator(); it.hasNext(); ) {
                MatchItem item = it.next();
                if (item.getScore() < faceMatchThreshold || item.getScore() - first.getScore() > sameFaceDelta) {
                    it.remove();
                }
            }

            result.setMatchedNum(result.getMatchItems().size());
        }


        long matchFaceEnd = System.currentTimeMillis();
        Log.d(TAG, " match face consume = " + (matchFaceEnd - matchFaceStart));
        if (faceDetectWithMatchListener != null) {
            // costTime here starts before landmark detection, so it also covers the landmark and
            // recap steps.
            faceDetectWithMatchListener.onFaceMatched(data, width, height, imageAngle, cameraRotation, result, matchFaceEnd - start);
        }

        faceEngine.AlogAPI_DeleteFrame(imageHandle);
    }

    /**
     * 设置人脸比对阈值
     * @param faceMatchThreshold
     * @return
     */
    public VerifySDKManager setFaceMatchThreshold(float faceMatchThreshold) {
        this.faceMatchThreshold = faceMatchThreshold;
        return this;
    }

    public VerifySDKManager setSameFaceDelta(float sameFaceDelta) {
        this.sameFaceDelta = sameFaceDelta;
        return this;
    }


    public VerifySDKManager setRecapThreshold(float recapThreshold) {
        this.recapThreshold = recapThreshold;
        return this;
    }

    /**
     * Enables the recap step in all three pipelines; without it, onRecapDetected is never called.
     */
    public VerifySDKManager setNeedRecapCheck(boolean needRecapCheck) {
        this.needRecapCheck = needRecapCheck;
        return this;
    }


    /**
     * Only applied through setParams during the first successful init, so it must be set before
     * init to reach the engine.
     */
    public VerifySDKManager setMinFaceDetectSize(float minFaceDetectSize) {
        this.minFaceDetectSize = minFaceDetectSize;
        return this;
    }

    /**
     * Like minFaceDetectSize, borders reach the engine only in setParams, so they are set before
     * init; each is sent only if it lies in [0, 1].
     */
    public VerifySDKManager setBorders(float leftBorder, float rightBorder, float topBorder, float bottomBorder) {
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
        this.topBorder = topBorder;
        this.bottomBorder = bottomBorder;
        return this;
    }

    public VerifySDKManager setMaxMatchInterval(long maxMatchInterval) {
        this.maxMatchInterval = maxMatchInterval;
        return this;
    }

    public VerifySDKManager setFaceFrameMotionSpeedThreshold(float faceFrameMotionSpeedThreshold) {
        this.faceFrameMotionSpeedThreshold = faceFrameMotionSpeedThreshold;
        return this;
    }

    public VerifySDKManager setFaceFrameQualifiedRatioThreshold(float faceFrameQualifiedRatioThreshold) {
        this.faceFrameQualifiedRatioThreshold = faceFrameQualifiedRatioThreshold;
        return this;
    }

    public VerifySDKManager setFaceFrameMinCount(int faceFrameMinCount) {
        this.faceFrameMinCount = faceFrameMinCount;
        return this;
    }

    public VerifySDKManager setNeedMotionJudge(boolean needMotionJudge) {
        this.needMotionJudge = needMotionJudge;
        return this;
    }

    public VerifySDKManager setNeedCropImg4Recap(boolean needCropImg4Recap) {
        this.needCropImg4Recap = needCropImg4Recap;
        return this;
    }

    /**
     * Delegates to VerifyUserLib; without init it returns without calling the listener.
     */
    public void loadUserLib(VerifyLibEventListener listener) {
        if (!isInitSuccess || userLib == null) {
            return;
        }

        userLib.loadUserLib(listener);
    }

    public boolean isUserLibLoaded() {
        if (!isInitSuccess || userLib == null) {
            return false;
        }

        return userLib.isUserLibLoaded();
    }

    /**
     * Counts unmatched init calls; init raises it and release lowers it under the class lock.
     */
    private int refCount = 0;

    /**
     * 释放 VerifySDKManager
     */
    public void release() {
        synchronized (VerifySDKManager.class) {
            refCount--;
            if (refCount <= 0) {
                // nativeDestroy is called only when faceEngine exists, meaning initVerifySDK got
                // past loading the library.
                boolean libraryLoaded = faceEngine != null;
                isInitSuccess = false;

                userLib = null;
                faceEngine = null;
                // Clearing INSTANCE makes the next getInstance start from default thresholds and
                // unset borders.
                INSTANCE = null;
                refCount = 0;

                if (libraryLoaded) {
                    int ret = nativeDestroy();
                    Log.d(TAG, "release sdk ret :" + ret);
                }
            }
        }

    }

    private native boolean nativeIsNeedOfflineLicenseCheck();

    /**
     * Native call, so it needs the verifysdk library loaded; getLicenseData relies on it to choose
     * between the work directory and the assets.
     */
    private boolean isNeedOfflineLicenseCheck() {
        return nativeIsNeedOfflineLicenseCheck();
    }

    private native Pair<Integer,Pair<Long,Long>> nativeGetLicenseExpireDate(Context context, byte[] licenseBytes, int licenseLength);

    /**
     * Has three outcomes: both dates -1 when no license file gives bytes, null when the native
     * call returns null or a non-zero code, otherwise the begin and end values from native.
     */
    public LicenseExpireDate getLicenseExpireDate() {
        LicenseExpireDate licenseExpireDate = new LicenseExpireDate();
        // 先读取 ab.bin 许可，没有再读取 ab.se
        byte[] licenseBytes = getLicenseData(context, "ab.bin");
        if (licenseBytes == null) {
            licenseBytes = getLicenseData(context, "ab.se");
        }
        if (licenseBytes == null) {
            //直接赋值
            licenseExpireDate.setBeginDate(-1L);
            licenseExpireDate.setEndDate(-1L);
        } else {
            Pair<Integer, Pair<Long, Long>> pair = nativeGetLicenseExpireDate(context, licenseBytes, licenseBytes.length);
            //判空
            if (pair == null) {
                licenseExpireDate = null;
            }else {
                int ret = pair.first;
                //异常处理
                if (ret != 0) {
                    licenseExpireDate = null;
                }else {
                    //赋值
                    Long begin = pair.second.first;
                    Long end = pair.second.second;
                    licenseExpireDate.setBeginDate(begin);
                    licenseExpireDate.setEndDate(end);
                }
            }
        }
        return licenseExpireDate;
    }

    private native Pair<Integer,Pair<String,Integer>> nativeGetLicenseContext(Context context);

    /**
     * Returns null unless the native call succeeds; the context text is split into lines, and each
     * value is the substring after its prefix length.
     */
    public LicenseContext getLicenseContext() {
        LicenseContext licenseContext = null;
        Pair<Integer, Pair<String, Integer>> pair = nativeGetLicenseContext(context);
        if (pair != null) {
            int ret = pair.first;
            if (ret == 0) {
                licenseContext = new LicenseContext();
                String context = pair.second.first;
                String[] contexts = context.split("\n");
                for (String tempStr : contexts) {
                    // The offsets match the prefix lengths: 4 for "pkg=", 3 for "me=", 9 for
                    // "clientid=". For example the line "pkg=a.b" gives "a.b".
                    if (tempStr.contains("pkg=")) {
                        licenseContext.setPackageName(tempStr.substring(4));
                    }
                    if (tempStr.contains("me=")) {
                        licenseContext.setMe(tempStr.substring(3));
                    }
                    if (tempStr.contains("clientid=")) {
                        licenseContext.setClientId(tempStr.substring(9));
                    }
                }
                // The second native value is stored as the license info length.
                int length = pair.second.second;
                licenseContext.setLicenseInfoLenth(length);
            }
        }
        return licenseContext;
    }


    private native Pair<Integer, Pair<String, Integer>> nativeGetLicenseSDKFeature(Context context, byte[] licenseBytes, int licenseLength);

    /**
     * Uses the same ab.bin then ab.se lookup, returning the feature string on native code 0 and
     * null otherwise.
     */
    private String getLicenseSDKFeature() {
        String sdkFeature = null;
        // 先读取 ab.bin 许可，没有再读取 ab.se
        byte[] licenseBytes = getLicenseData(context, "ab.bin");
        if (licenseBytes == null) {
            licenseBytes = getLicenseData(context, "ab.se");
        }
        Pair<Integer, Pair<String, Integer>> pair = nativeGetLicenseSDKFeature(context, licenseBytes, licenseBytes.length);
        if (pair == null) {
            sdkFeature = null;
        }else {
            int ret = pair.first;
            //异常处理
            if (ret != 0) {
                sdkFeature = null;
            }else {
                sdkFeature= pair.second.first;
            }
        }
       return sdkFeature;
    }


    /**
     * Writes the bytes to ab.bin in the work directory, replacing any existing file.
     * getLicenseData reads that file only in offline mode, and only initVerifySDK uses it before
     * the first success, so it must be called before init.
     */
    public boolean setLicense(byte[] licenseBytes) {
        boolean result = false;
        try {
            File file = new File(FileUtil.getVerifySdkDir(context) + "/ab.bin");
            if (file != null){
                file.mkdirs();
                if (file.exists()){
                    file.delete();
                    file.createNewFile();
                } else {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fout = new FileOutputStream(file);
                fout.write(licenseBytes);
                fout.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    /**
     * Read once in initVerifySDK and passed to every model copy call.
     */
    public boolean isNeedReplaceModelFile() {
        return needReplaceModelFile;
    }

    public VerifySDKManager setNeedReplaceModelFile(boolean needReplaceModelFile) {
        this.needReplaceModelFile = needReplaceModelFile;
        return this;
    }

    /**
     * Returns true only for the listed ErrorCode values for missing files, size errors and version
     * mismatches; any other code, including 0, gives false.
     */
    public boolean isModelFileError(int errorCode) {
        return (errorCode == ErrorCode.VERIFYSDK_ERR_CODE_FILE_NOT_EXIST
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE_FILE_SIZE_ERROR
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE_VERSION_NOT_MATCH
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE_VERSION_NOT_MATCH_FD
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_LDM
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_LDC
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE_L_VERSION_NOT_MATCH_FE
                || errorCode == ErrorCode.VERIFYSDK_ERR_CODE__VERSION_NOT_MATCH_FEENC);
    }

    public interface FaceMatchWithImageListener {

        void onMatchResult(FaceMatchResult result);
    }

    /**
     * Does not check isInitSuccess. It converts the NV21 preview and the bitmap into FaceFrames
     * and matches them through the singleton's engine, which exists only between init and release.
     */
    public void doFaceMatchWithImage(byte[] srcData, int srcWidth, int srcHeight, int srcRotation, Bitmap targetBitmap, FaceMatchWithImageListener listener) {
        if (targetBitmap == null) {
            return;
        }

        if (srcData == null || listener == null) {
            return;
        }
        FaceFrame faceFrame = FaceFrameUtils.getFaceFrame(srcData, srcWidth, srcHeight, srcRotation);
        // The target bitmap is wrapped as ARGB8888, while the source frame uses the preview
        // rotation passed in.
        FaceFrame targetFrame = FaceFrameUtils.getFaceFrame(targetBitmap, FaceFrame.PIXEL_FORMAT_ARGB8888);

        Log.i(TAG, "faceFrame, width=" + faceFrame.getWidth() + " ,heiht=" + faceFrame.getHeight() + " ,angle=" + faceFrame.getAngle() + " ,rect=" + faceFrame.getFaceRect() + " ,type=" + faceFrame.getFrameType());
        Log.i(TAG, "targetFrame, width=" + targetFrame.getWidth() + " ,heiht=" + targetFrame.getHeight() + " ,angle=" + targetFrame.getAngle() + " ,rect=" + targetFrame.getFaceRect() + " ,type=" + targetFrame.getFrameType());

        FaceMatchResult faceMatchResult = getInstance().getFaceEngine().faceMatchWithImage(faceFrame, targetFrame);
        // The listener is called only when the engine returns a result; on null it is not called
        // at all.
        if (faceMatchResult != null) {
            listener.onMatchResult(faceMatchResult);
        }

    }

    private static long IOT_LICENSE_REFRESH_INTERVAL = 5000;
    /**
     * Forwards straight to native code, so the verifysdk library must already be loaded by init.
     */
    public int IOTLicenseRefresh(Context context) {
        return nativeIOTLicenseRefresh(context);
    }

    private native int nativeIOTLicenseInit(Context context, String dirPath, String deviceId);
    private native int nativeIOTLicenseRefresh(Context context);

}
