/*
 * Single entry point for the SDK. init loads the two native libraries, creates the user-library
 * and face-engine objects, and reads a licence file from the app assets. It then passes that
 * licence, the model path and the work path to native initialisation. getFaceEngine and getUserLib
 * return null until an init call gets past library loading, and each such call replaces both
 * objects. destroy and getSDKVersion go straight to native code.
 */
package com.alibaba.security.rp.verifysdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 人脸算法统一独立SDK
 */
public class VerifySDK {
    private static final String TAG = "VerifySDK";

    // 单例
    private static VerifySDK verifySDK = null;

    /*
    * VERIFY_EVENT_USERLIB_UPDATE : 用户库更新事件.
    * VERIFY_EVENT_USERLIB_LOAD : 用户库加载事件.
    */
    public static final int VERIFY_EVENT_USERLIB_UPDATE = 0x1;
    public static final int VERIFY_EVENT_USERLIB_LOAD = 0x2;


    /**
     * Callback for a finished event: eventType is one of the VERIFY_EVENT constants above, and
     * eventId identifies the event.
     */
    public interface VerifyEventListener {
        void onEventComplete(int eventType, int eventId);
    }

    private Context context;

    private String modelFilePath;
    private String workPath;

    private VerifyUserLib userLib;
    private VerifyFaceEngine faceEngine;


    private VerifySDK() {
    }

    /**
     * Created lazily with no locking, so the first call should not come from several threads at
     * once.
     */
    public static VerifySDK getInstance() {
        if (verifySDK == null) {
            verifySDK = new VerifySDK();
        }
        return verifySDK;
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param modelFilePath 算法模型路径
     * @param workPath      加密文件、用户注册图片资源路径
     */
    public int init(Context context, String modelFilePath, String workPath) {
        try {
            // Catching Throwable also covers UnsatisfiedLinkError, which is an Error rather than
            // an Exception. If the first library fails, the second is not attempted.
            System.loadLibrary("verifyfacesdk");
            System.loadLibrary("verifysdk");
        } catch (Throwable t) {
            Log.e(TAG, "load verifysdk failed!");
            return ErrorCode.VERIFYSDK_ERR_CODE_FAILED;
        }
        this.context = context;
        this.modelFilePath = modelFilePath;
        this.workPath = workPath;

        // Both objects are created before the licence is read, so they exist even when no licence
        // asset is found and nativeInit never runs.
        userLib = new VerifyUserLib(context);
        faceEngine = new VerifyFaceEngine(context);

        // getLicenseData returns null only when reading fails. An empty asset yields a zero-length
        // array, which skips the fallback and reaches nativeInit with len 0.
        byte[] licenseData = getLicenseData(context, "ab.bin");
        // 回退到备用授权文件
        if (licenseData == null) {
            licenseData = getLicenseData(context, "ab.se");
        }

        int ret;
        if (licenseData != null) {
            ret = nativeInit(context, licenseData, licenseData.length, modelFilePath, workPath);
            Log.d(TAG, "nativeInit ret " + ret);
        } else {
            // Returns 1 when neither asset could be read.
            ret = 1;
        }
        return ret;
    }


    /**
     * The userLib and faceEngine fields are left as they are after destroy.
     */
    public int destroy() {
        return nativeDestroy();
    }

    /**
     * 获取SDK 版本号
     */
    public int getSDKVersion() {
        return nativeGetSDKVersion();
    }

    public VerifyFaceEngine getFaceEngine() {
        return faceEngine;
    }

    public VerifyUserLib getUserLib() {
        return userLib;
    }

    /**
     * 从 assets 读取鉴权原文
     * @param context
     * @param licenseFileName assets 中的授权文件名
     * @return 文件内容，读取失败时为 null
     */
    private byte[] getLicenseData(Context context, String licenseFileName) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        byte[] licenseData = null;
        try {
            // A missing asset makes open throw, and the catch below turns that into a null result.
            bis = new BufferedInputStream(context.getResources().getAssets().open(licenseFileName));
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks. A 2500-byte file takes reads of 1024, 1024 and 452 bytes,
            // and the next read returns -1.
            while (-1 != (len = bis.read(buffer, 0, buffer.length))) {
                baos.write(buffer, 0, len);
            }
            licenseData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            licenseData = null;
        } finally {
            // Errors on close are ignored so they cannot replace the result; closing a
            // ByteArrayOutputStream has no effect.
            if (bis != null)
                try {
                    bis.close();
                } catch (IOException e) {
                }
            if (baos != null)
                try {
                    baos.close();
                } catch (IOException e) {
                }
        }
        return licenseData;
    }

    /**
     * native 提供的方法调用
     */
    private native int nativeInit(Context context, byte[] licenseData, int len,
                                  String mModelDirPath, String mTempDirPath);


    private native int nativeGetSDKVersion();

    private native int nativeDestroy();

}
