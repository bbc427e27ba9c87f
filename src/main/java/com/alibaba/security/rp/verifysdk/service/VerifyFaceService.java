/*
 * A process-wide singleton that takes camera preview frames, runs face detection, landmark
 * detection and quality scoring on them in a dedicated camera thread, and keeps the best recent
 * face as a full frame plus a cropped JPEG in Base64. It also runs one online verification
 * transaction at a time through NetworkHelper, handing it a provider that yields the stored best
 * frame and a listener that passes events back to the caller's callback. The current transaction
 * and the stored frame are shared between the camera thread and the network callbacks, and the
 * transaction and provider paths read and change them under the instance lock. getInstance must be
 * called with a Context before anything else, because the constructor uses that Context to
 * initialize the SDK with its model file path.
 */
package com.alibaba.security.rp.verifysdk.service;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.alibaba.security.rp.verifysdk.FaceFrame;
import com.alibaba.security.rp.verifysdk.FaceRect;
import com.alibaba.security.rp.verifysdk.VerifyFaceEngine;
import com.alibaba.security.rp.verifysdk.VerifySDK;
import com.alibaba.security.rp.verifysdk.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class VerifyFaceService {
    private final static String TAG = "VerifyFaceService";
    /**
     * Holds the identifiers of one transaction and the callback that receives its events; the ID
     * is a fresh random UUID, so events tagged with an earlier transaction's ID do not match a
     * later one.
     */
    static class TransactionContext{
        public String source;
        public String accoutid;
        public String biz;
        public String transacId;

        public Online11VerifyFaceCallback mOnline11Callback;

        public TransactionContext(String source, String accoutid, String biz, Online11VerifyFaceCallback cb){
            this.source = source;
            this.accoutid = accoutid;
            this.biz = biz;
            this.transacId = UUID.randomUUID().toString();
            mOnline11Callback = cb;
        }
    }

    /**
     * Forwards network events to the current transaction's callback and drops any whose ID differs
     * from it or that arrive after cancellation has cleared it.
     */
    class MyNetworkTranscListener implements NetworkHelper.NetworkHelperTranscListener{

        @Override
        public void onResult(int errorCode, String transactionId, Object info) {
            // Locking on the outer instance keeps the ID check and the callback together, relative
            // to start and cancel, which replace or clear mCurrentTransaction under the same lock;
            // the callback itself runs while the lock is held.
            synchronized (VerifyFaceService.this){
                TransactionContext tc = mCurrentTransaction;
                if(tc != null && tc.transacId.equals(transactionId)){
                    String sourceID = tc.source;
                    String accountID = tc.accoutid;
                    tc.mOnline11Callback.onVerifyFaceResult(tc.transacId, errorCode, sourceID, accountID, info);
                }
            }
        }

        @Override
        public void onProgress(int eventType, String transactionId, Object info) {
            synchronized (VerifyFaceService.this){
                TransactionContext tc = mCurrentTransaction;
                if(tc != null && tc.transacId.equals(transactionId)){
                    String sourceID = tc.source;
                    String accountID = tc.accoutid;
                    tc.mOnline11Callback.onVerifyProgress(tc.transacId, eventType, sourceID, accountID, info);
                }
            }
        }
    }

    /**
     * Lets the network helper pull the stored best frame; a frame stored 3000 ms or more ago
     * counts as stale and is discarded rather than returned.
     */
    class MyBestFaceFrameProvider implements NetworkHelper.BestFaceFrameProvider{

        @Override
        public FaceFrame getBestFrame() {
            synchronized (VerifyFaceService.this){
                FaceFrame faceFrame = null;
                // mSavedBestFrameMills starts at -1, so before any frame is stored the difference
                // is far above 3000 and null is returned.
                long mills = System.currentTimeMillis() - mSavedBestFrameMills;
                if(mills >= 3000) {
                    mSavedBestFrame = null;
                }
                else{
                    // 取走后清空，同一帧只提供一次
                    faceFrame = mSavedBestFrame;
                    mSavedBestFrame = null;
                }
                return faceFrame;
            }
        }

        @Override
        public String getBestFrameAsJpegBase64() {
            synchronized (VerifyFaceService.this){
                String jpegBase64 = null;
                long mills = System.currentTimeMillis() - mSavedBestFrameMills;
                if(mills >= 3000) {
                    mSavedBestFrame = null;
                    mSavedFaceJpegBASE64 = null;
                }
                else{
                    // Only the Base64 string is cleared here and the FaceFrame is left for
                    // getBestFrame; both are dropped only when stale. Example: stored at 10000 ms
                    // and asked at 12500 ms gives 2500, so the string is returned, but asked at
                    // 13000 ms gives 3000, so null.
                    jpegBase64 = mSavedFaceJpegBASE64;
                    mSavedFaceJpegBASE64 = null;
                }
                return jpegBase64;
            }
        }
    }

    public interface Online11VerifyFaceCallback {
        void onVerifyFaceResult(String transcationID, int errorCode, String source, String accountID, Object result);
        void onVerifyProgress(String transcationID, int eventType, String source, String accountID, Object progress);
    }

    /**
     * These statics are set on the first getInstance call; sContext must be assigned before the
     * constructor runs, because the constructor reads it.
     */
    private static VerifyFaceService sSingleInstance;
    private static Context sContext;
    private static VerifySDK sVerifySDK;

    private static Handler sMainHandler;
    private Handler mCameraHandler;
    /**
     * Started in the constructor; every preview frame is handled on this one thread, so frames are
     * processed one at a time in the order they were posted.
     */
    private HandlerThread mCameraThread = new HandlerThread("CameraThread");

    /**
     * Time the stored frame was saved; -1 means nothing has been stored yet.
     */
    private long mSavedBestFrameMills = -1;
    private FaceFrame mSavedBestFrame;
    /**
     * Score of the stored frame, compared with each new frame's score to decide whether to replace
     * it.
     */
    private float mSavedBestFrameQuality;
    private String mSavedFaceJpegBASE64;

    private NetworkHelper mNetworkHelperInstance;

    private TransactionContext mCurrentTransaction;   // 任何时刻，同一时间只能进行一个事务
    private NetworkHelper.NetworkHelperTranscListener mNetworkTransListener;
    private NetworkHelper.BestFaceFrameProvider mBestFaceFrameProvider;

    /**
     * The Context is used only on the first call; later calls ignore the argument and return the
     * existing instance.
     */
    public static VerifyFaceService getInstance(Context context) {
        if(sSingleInstance != null)
        {
            return sSingleInstance;
        }
        else
        {
            sContext = context;
            sSingleInstance = new VerifyFaceService();
            return sSingleInstance;
        }
    }

    /**
     * 将相机预览帧数据送入算法的总入口，实际处理在相机线程中进行。
     */
    public void feedPreviewFrame(byte[] data, int width, int height, int imageFormat, int imageAngle){
        // Anything but NV21 is rejected before posting, so the camera thread only ever sees NV21
        // data.
        if (imageFormat != ImageFormat.NV21){
            throw new RuntimeException("Only ImageFormat.NV21 supported in this moment.");
        }

        // The runnable captures the array reference itself, and handlePreviewFrame later reads it
        // and may keep it in the stored frame, so whatever the array holds at processing time is
        // what gets used.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                handlePreviewFrame(data, width, height, imageFormat, imageAngle);
            }
        });
    }

    public final String startTransaction_Online11(String sourceID, String accountID, String bizCode,
                                                  int maxTransationTimeoutMills,
                                                  int mServerConnectionTimeoutMills,
                                                  final Online11VerifyFaceCallback cb) {
        synchronized (this){
            if(mCurrentTransaction != null){
                // Only one transaction may run: an existing one is cancelled before the new
                // context replaces it, so late events for the old ID are dropped by the listener.
                cancelTransaction_Online11();
            }
            mCurrentTransaction = new TransactionContext(sourceID, accountID, bizCode, cb);
            mNetworkHelperInstance.startTranscation_Online11(sourceID, accountID, bizCode,
                    mCurrentTransaction.transacId, mBestFaceFrameProvider, mNetworkTransListener,
                    maxTransationTimeoutMills, mServerConnectionTimeoutMills);
            // Callers match this ID against the first argument of each callback.
            return mCurrentTransaction.transacId;
        }
    }

    public final void cancelTransaction_Online11(){
        synchronized (this) {
            mNetworkHelperInstance.cancelCurrTransaction();
            // Clearing the context after the helper cancels makes the listener ignore any events
            // still arriving for it.
            mCurrentTransaction = null;
        }
    }

    private VerifyFaceService(){
        // getLooper returns null for a HandlerThread that has not been started, so start must come
        // first.
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());

        sMainHandler = new Handler(Looper.getMainLooper());

        sVerifySDK = VerifySDK.getInstance();
        // The same path is passed for both model arguments of init.
        String modelFilePath = FileUtil.getVerifySdkModelFilePath(sContext);
        int ret = sVerifySDK.init(sContext, modelFilePath, modelFilePath);
        // A failed init is only logged; construction goes on and the instance is returned anyway.
        if(ret != 0){
            Log.d(TAG, "Verify.init failed: ret=" + ret);
        }

        mNetworkHelperInstance = NetworkHelper.getInstance(sContext);
        mNetworkTransListener = new MyNetworkTranscListener();
        mBestFaceFrameProvider = new MyBestFaceFrameProvider();
    }

    private void handlePreviewFrame(final byte[] data, final int width, final int height,
                                    final int imageFormat, final int imageAngle) {
        // NV21 stores one chroma pair per 2x2 pixel block, so even dimensions are expected.
        assert(width % 2 == 0 && height % 2 == 0);

        VerifyFaceEngine faceEngine = sVerifySDK.getFaceEngine();

        final long start = System.currentTimeMillis();
        // The engine is given a direct buffer copy of the frame bytes.
        ByteBuffer dataBB = ByteBuffer.allocateDirect(data.length);
        dataBB.put(data);
        if (imageFormat == ImageFormat.NV21){
            final int algorithmFrameFormat = 1;
            Pair<Integer, Integer> framePair = faceEngine.AlogApiSetFrame(dataBB, width, height, algorithmFrameFormat, imageAngle);
            final int errorCode = framePair.first;
            if (errorCode == 0) {
                final int imageHandle = framePair.second;

                Pair<Integer, int[]> detectFacePair = faceEngine.AlogAPI_DetectFace(imageHandle);
                // Each early return below first releases the engine's frame handle.
                if(detectFacePair.first != 0){
                    faceEngine.AlogAPI_DeleteFrame(imageHandle);
                    return;
                }
                int[] faceRects = detectFacePair.second;
                // Face rectangles come packed as four ints per face, so the length must be a
                // positive multiple of 4; only the first rectangle, indices 0 to 3, is used.
                if(faceRects == null || faceRects.length == 0 || faceRects.length % 4 != 0){
                    faceEngine.AlogAPI_DeleteFrame(imageHandle);
                    return;
                }

                int[] enlargedMaxFaceRectLTWH;
                int[] maxFaceRectLTWH = new int[4];
                maxFaceRectLTWH[0] = faceRects[0];
                maxFaceRectLTWH[1] = faceRects[1];
                maxFaceRectLTWH[2] = faceRects[2];
                maxFaceRectLTWH[3] = faceRects[3];
                // The unenlarged rectangle goes to landmark detection, while this enlarged one,
                // computed with the frame size, is what gets cropped to JPEG and stored.
                enlargedMaxFaceRectLTWH = FaceFrameUtils.enlargeRectLTWH(
                        2, width, height, faceRects[0], faceRects[1],
                        faceRects[2], faceRects[3], true);

                long stop = System.currentTimeMillis();
                long detectMills = stop - start;

                Pair<Integer, Pair<ByteBuffer, Float>> landMarkPair = faceEngine.AlogAPI_DetectLandmark(imageHandle, maxFaceRectLTWH);
                if(landMarkPair.first != 0){
                    faceEngine.AlogAPI_DeleteFrame(imageHandle);
                    return;
                }
                ByteBuffer landmark = landMarkPair.second.first;
                float score = landMarkPair.second.second;
                // The landmarks must be in a direct buffer, and a score below -0.5 rejects the
                // frame.
                if(landmark == null || !landmark.isDirect() || score < -.5){
                    faceEngine.AlogAPI_DeleteFrame(imageHandle);
                    return;
                }

                VerifyFaceEngine.FaceQualityState fqs = new VerifyFaceEngine.FaceQualityState();
                Pair<Integer, Integer> faceQualityPair = faceEngine.AlogAPI_GetFaceQuality(
                        imageHandle, landmark, fqs);
                if (faceQualityPair != null) {
                    if(faceQualityPair.first != 0){
                        faceEngine.AlogAPI_DeleteFrame(imageHandle);
                        return;
                    }
                    int usedMills = faceQualityPair.second;
                    // Derived from the FaceQualityState that the previous call filled in.
                    float qualityScore = faceEngine.evalQualityScore(fqs);

                    // TODO 这里建议从landmark中计算人脸矩形

                    // 无已存帧、已存帧超过2秒或质量分更低时，更新最佳帧
                    if(mSavedBestFrame == null
                            || System.currentTimeMillis() - mSavedBestFrameMills > 2000
                            || qualityScore < mSavedBestFrameQuality){

                        // Example: a frame stored 1500 ms ago with score 0.4 is kept when the new
                        // score is 0.6, but at 2100 ms it is replaced whatever the score, which
                        // also keeps it inside the provider's 3000 ms window.
                        try {
                            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Right and bottom are left plus width minus 1 and top plus height
                            // minus 1; for left 100 and width 200 the right edge is 299. JPEG
                            // quality is 80.
                            yuvImage.compressToJpeg(new Rect(
                                    enlargedMaxFaceRectLTWH[0], enlargedMaxFaceRectLTWH[1],
                                    enlargedMaxFaceRectLTWH[0] + enlargedMaxFaceRectLTWH[2] - 1,
                                    enlargedMaxFaceRectLTWH[1] + enlargedMaxFaceRectLTWH[3] - 1),
                                    80, baos);
                            byte[] jpegBytes = baos.toByteArray();
                            mSavedFaceJpegBASE64 = android.util.Base64.encodeToString(
                                    jpegBytes, android.util.Base64.DEFAULT);
                            // Stores the original data array and the enlarged rectangle, so the
                            // frame and the JPEG string describe the same face.
                            mSavedBestFrame = new FaceFrame(width, height,
                                    FaceFrame.PIXEL_FORMAT_YUV420SP,
                                    0,
                                    data,
                                    data.length,
                                    new FaceRect(
                                            enlargedMaxFaceRectLTWH[0],
                                            enlargedMaxFaceRectLTWH[1],
                                            enlargedMaxFaceRectLTWH[2],
                                            enlargedMaxFaceRectLTWH[3]
                                    ),
                                    FaceFrame.FRAME_TYPE_VIDEO
                            );

                            // Score and timestamp are set last, so an exception above leaves them
                            // at their previous values.
                            mSavedBestFrameQuality = qualityScore;
                            mSavedBestFrameMills = System.currentTimeMillis();
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // Releases the engine's handle once the frame has been scored and possibly
                    // stored.
                    faceEngine.AlogAPI_DeleteFrame(imageHandle);
                    long stop2 = System.currentTimeMillis();
                    long handleMills = stop2 - start;
                }
            }

        }

        return;
    }
}
