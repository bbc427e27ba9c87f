/*
 * Runs one online face-comparison transaction at a time over Mtop. It keeps sending the newest
 * best face frame until the server reports a match or a deadline passes. All sending and response
 * handling is serialized on a single HandlerThread, and Mtop callbacks are reposted to it.
 * mCurrentTransContext, guarded by synchronized(this), marks the live transaction; each step
 * compares its own TransContext against it, so starting, cancelling or finishing turns the old
 * transaction's in-flight work into a no-op.
 */
package com.alibaba.security.rp.verifysdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.security.rp.verifysdk.FaceFrame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {

    static private NetworkHelper sSingleInstance ;
    /**
     * The first Context passed creates the instance; later calls return that instance and ignore
     * their argument.
     */
    static public NetworkHelper getInstance(Context ctx) {
        if(sSingleInstance != null){
            return sSingleInstance;
        }
        sSingleInstance = new NetworkHelper(ctx);
        return sSingleInstance;
    }

    public interface NetworkHelperTranscListener{
        void onResult(int resultcode, String transactionID, Object result);
        void onProgress(int eventCode, String transactionID, Object eventInfo);
    }


    public interface BestFaceFrameProvider {
        String getBestFrameAsJpegBase64();
        FaceFrame getBestFrame();
    }
    /**
     * finalTimeoutMills bounds the whole transaction and netTimeoutMills bounds each socket. The
     * timeout is always posted; if a match finished first, finishTranscation finds the context no
     * longer current and does nothing.
     */
    public void startTranscation_Online11(String source, final String accountID,final String bizCode, String transactionId,
                                          BestFaceFrameProvider bestFaceFrameProvider, final NetworkHelperTranscListener tc,
                                          int finalTimeoutMills, int netTimeoutMills){
        final TransContext transContext = new TransContext(source,accountID,bizCode,transactionId);
        transContext.mTimeoutMills = finalTimeoutMills;
        transContext.mStartTick = System.currentTimeMillis();
        transContext.mBestFaceFrameProvider = bestFaceFrameProvider;
        transContext.mTransListener = tc;
        transContext.mNetTimeoutMills = netTimeoutMills;
        synchronized (this){
            // Replaces any earlier transaction without notifying its listener; that transaction's
            // pending work then fails the identity checks.
            mCurrentTransContext = transContext;
        }
        mNetworkHandler.post(new Runnable() {
            @Override
            public void run() {
                tryNextNetworkMatch(transContext);
            }
        });
        mNetworkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishTranscation(ResultCode.RESULT_CODE_TIMEOUT,transContext);
            }
        },finalTimeoutMills);
    }
    public void cancelCurrTransaction(){
        // Only clears the marker: no result callback fires, and requests already sent complete but
        // are dropped in handleMtopResult.
        mCurrentTransContext = null;
    }

    private NetworkHelper(Context ctx){
        mMtopInstance = Mtop.instance(ctx, "");
        mMtopListener = new MyMtopListener();
        // Every transaction step runs on this one thread, so tryNextNetworkMatch, doMtopRequest
        // and handleMtopResult never overlap.
        HandlerThread networkthread = new HandlerThread("VerifyNetworkHelper");
        networkthread.start();
        mNetworkHandler = new Handler(networkthread.getLooper());
    }






    private Mtop mMtopInstance;
    private MtopCallback.MtopFinishListener mMtopListener;
    private TransContext mCurrentTransContext;
    private Handler mNetworkHandler;


    private void tryNextNetworkMatch(final TransContext transContext){
        //retry for try next network match
        synchronized (this){
            if(transContext!=mCurrentTransContext){ return ;}
            // Measured from mStartTick, so polling also stops here when no new frame ever arrives.
            if(System.currentTimeMillis() - transContext.mStartTick > transContext.mTimeoutMills){
                finishTranscation(ResultCode.RESULT_CODE_TIMEOUT,transContext);
                return;
            }
        }
        String faceFrame = transContext.mBestFaceFrameProvider.getBestFrameAsJpegBase64();
        // Reference comparison: a frame counts as new only if the provider returns a different
        // String object. Without one, it polls again every 200 ms.
        if(faceFrame == null || faceFrame == transContext.mLastFaceFrame){
            mNetworkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryNextNetworkMatch(transContext);
                }
            },200);
            return;
        }
        transContext.mLastFaceFrame = faceFrame;
        doMtopRequest(faceFrame,transContext);
    }


    private void doMtopRequest(String faceFrame,final TransContext transContext){
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.alisec.verify.rpuser.facecompare");
        request.setVersion("1.0");
        HashMap<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("biz",transContext.mBizCode);
        hashMap.put("source",transContext.mSourceID);
        hashMap.put("accountid",transContext.mAccountID);
        try {
            JSONObject jo = new JSONObject();
            jo.put("transactionid", transContext.mTransactionId);
            hashMap.put("extenddata", jo.toString());
        }catch (JSONException e){
            // If building extenddata fails, nothing is sent and nothing is rescheduled, so the
            // transaction then ends only through the posted timeout.
            return ;
        }
        hashMap.put("jpegbased64",faceFrame);
        request.setData(ReflectUtil.converMapToDataStr(hashMap));
        MyMtopContext context = new MyMtopContext(transContext,faceFrame);
        // Attempts are numbered from 1 within each transaction; event code 3 marks every progress
        // message in this class.
        transContext.mRetryCounter++;
        context.mRetrySeq = transContext.mRetryCounter;
        notifyTranscationProcess(3,transContext,"发起Mtop请求："+context.mRetrySeq);
        MtopBuilder mb = mMtopInstance.build(request,null).setSocketTimeoutMilliSecond(transContext.mNetTimeoutMills);
        mb.reqMethod(MethodEnum.POST);
        // The MyMtopContext comes back as the callback's context argument, which is how a response
        // is tied to its transaction.
        mb.reqContext(context);
        mb.addListener(mMtopListener);
        context.mApiID = mb.asyncRequest();
        synchronized (this){
            // A request sent after the transaction was replaced or finished is not tracked, so its
            // response is discarded.
            if(mCurrentTransContext == transContext){
                transContext.mPendingRequests.add(context);
            }
        }
    }

    private void handleMtopResult(MtopFinishEvent event,Object context){
        final MyMtopContext mc = (MyMtopContext)context;
        synchronized (this){
            if(mc.mTransContext!=mCurrentTransContext){
                return;
            }
            // Removing the context means a second callback for the same request finds it missing
            // and returns.
            if(!mCurrentTransContext.mPendingRequests.contains(context)){
                return;
            }
            mCurrentTransContext.mPendingRequests.remove(context);
        }
        MtopResponse response = event.getMtopResponse();
        long mtopPeriod = System.currentTimeMillis() - mc.mStartTick;
        mc.mDuration = mtopPeriod;
        Log.d("VerifySDK-MTOP-STAT",
                String.format("mtop repsonse received  source:%s,account:%s,biz:%s,round-trip-time:%d.   response:%s", mc.mTransContext.mSourceID, mc.mTransContext.mAccountID, mc.mTransContext.mBizCode, mtopPeriod, response.toString()));
        String progressInfo = "";
        if(response.isApiSuccess()){
            progressInfo = "网络请求第"+mc.mRetrySeq+"次:比对成功：  "+ "耗时："+ mc.mDuration + "ms";
        }else{
            String errCause = "[code:"+response.getRetCode()+","+response.getRetMsg()+"]";
            progressInfo = "网络请求第"+mc.mRetrySeq+"次:错误："+ errCause + "  耗时："+ mc.mDuration + "ms";
        }
        notifyTranscationProcess(3,mc.mTransContext,progressInfo);
        if(response.isApiSuccess()){
            try {
                // A match needs data.result.success to be the string "true"; any other value is a
                // non-match and the loop goes on. A missing key throws JSONException and is
                // reported as a business data error.
                if(response.getDataJsonObject().getJSONObject("result").getString("success").equals("true")){
                    finishTranscation(ResultCode.RESULT_CODE_MATCHED,mc.mTransContext);
                }
                //比对不成功不算错误
            }catch (JSONException jex){
                jex.printStackTrace();
                progressInfo="网络请求第"+mc.mRetrySeq+"次:错误：业务数据错误"+ "  耗时："+ mc.mDuration + "ms";
                notifyTranscationProcess(3,mc.mTransContext,progressInfo);
            }
        }
        if(response.isExpiredRequest()){
            // Expired requests retry at once on this thread; other responses schedule the next
            // attempt 10 ms later. Either way, tryNextNetworkMatch stops if the transaction has
            // finished.
            tryNextNetworkMatch(mc.mTransContext);
        }else {
            //继续下一次网络请求，交易已结束时不再发起
            mNetworkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryNextNetworkMatch(mc.mTransContext);
                }
            },10);
        }
    }

    private void finishTranscation(int resultcode,TransContext tc){
        synchronized (this){
            // Only the first call for a context delivers a result, and clearing the marker makes
            // the timeout runnable and later responses harmless. The listener runs on the network
            // thread while the lock is held.
            if(mCurrentTransContext==tc){
                mCurrentTransContext = null;
                tc.mTransListener.onResult(resultcode,tc.mTransactionId,null);
            }
        }
    }

    private void notifyTranscationProcess(int eventCode,TransContext tc, Object res){
        synchronized (this){
            if(mCurrentTransContext==tc){
                tc.mTransListener.onProgress(eventCode,tc.mTransactionId,res);
            }
        }
    }







    class MyMtopListener implements MtopCallback.MtopFinishListener{

        @Override
        public void onFinished(final MtopFinishEvent event, final Object context) {
            mNetworkHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMtopResult(event,context);
                }
            });
        }
    }


    /**
     * Per-request state: the owning transaction, the frame sent, the attempt number and the
     * timing.
     */
    class MyMtopContext{
        public MyMtopContext(TransContext tc,String ff){
            mTransContext=tc;
            mFaceFrame = ff;
            mStartTick = System.currentTimeMillis();
        }
        public TransContext mTransContext;
        public String mFaceFrame;
        public ApiID mApiID;
        public long mStartTick;
        public int mRetrySeq;
        public long mDuration;
    }

    /**
     * Per-transaction state shared by all attempts; mPendingRequests holds requests sent but not
     * yet answered.
     */
    public class TransContext{
        public String mSourceID;
        public String mAccountID;
        public String mBizCode;
        public String mTransactionId;
        public int mNetTimeoutMills;
        public long mTimeoutMills;
        public long mStartTick;
        public int mRetryCounter;
        private NetworkHelperTranscListener mTransListener;
        private BestFaceFrameProvider mBestFaceFrameProvider;
        public Set<MyMtopContext> mPendingRequests;
        public TransContext(String sourceID,String accountID, String bizCode,String transacionId){
            mAccountID = accountID;
            mSourceID = sourceID;
            mBizCode = bizCode;
            mTransactionId = transacionId;
            mStartTick = System.currentTimeMillis();
            mPendingRequests = new HashSet<MyMtopContext>();
        }
        /**
         * The last frame String sent, compared by reference in tryNextNetworkMatch.
         */
        public String mLastFaceFrame;
    }
}
