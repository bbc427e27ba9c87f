/*
 * Uploads a batch of local files requested from Flutter over "uploader_plugin" and answers once
 * every file has reported back. onMethodCall saves the Result, upload resets the batch counters
 * and hands the paths to AusConfigCenter, and mSubmitHandler counts each success or failure
 * message until the count equals the batch size. The fields are per-batch state shared by upload
 * and the handler, so only one batch is tracked at a time; a new upload call replaces the stored
 * Result and resets the counters.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.uploader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.uploader.AusConfigCenter;
import cn.ixtanix.ticketbusiness.common.uploader.AusResult;
import cn.ixtanix.ticketbusiness.common.util.FileUtil;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploaderPlugin extends BaseFlutterPlugin {
    private MethodChannel.Result result;
    private static final String CHANNEL_NAME = "uploader_plugin";
    private PluginRegistry.Registrar registrar;
    /**图片地址*/
    private ArrayList<String> mPaths = new ArrayList<>();
    /**结果回执*/
    private List<AusResult> mARupReplyData = new ArrayList<>();
    /**已回执次数*/
    private int mReplyTime = 0;
    /**图片个数*/
    private int mUploadPicSize = 0;
    /**本批是否有上传失败*/
    private boolean mHasFailure = false;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Kept in a field because the reply is sent later from mSubmitHandler, not before this
        // method returns.
        this.result = result;
        if(call.method.equals("upload")){
            Map map = (Map)call.arguments;
            List<String> pathList = (List<String>)map.get("file_path");
            upload(pathList);
        } else{
            result.notImplemented();
        }
    }


    /**
     * 开始上传
     */
    private void upload(List<String> pathList) {
        // Counters and lists are reset before the request starts so that leftovers from an earlier
        // batch do not count toward this one.
        mReplyTime = 0;
        mHasFailure = false;
        mPaths.clear();
        mARupReplyData.clear();
        for (String s : pathList) {
            mPaths.add(s);
        }
        mUploadPicSize = mPaths.size();
        // The handler is installed before the request starts so that replies for this batch are
        // delivered to mSubmitHandler.
        AusConfigCenter.getInstance().setHandler(mSubmitHandler);
        AusConfigCenter.getInstance().startArusRequest(mPaths);
    }

    /**
     * 回复（上传成功或失败）
     */
    private Handler mSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes count toward mReplyTime. Once it reaches mUploadPicSize the reply is
            // errorCode if any file of the batch failed, and the data map otherwise.
            switch (msg.what) {
                case 1://上传成功
                case 2:
                    mReplyTime++;
                    // A null payload still counts as a reply but adds nothing, so the data list
                    // can be shorter than the batch; results are kept in arrival order.
                    AusResult r = (AusResult) msg.obj;
                    if (r != null) {
                        mARupReplyData.add(r);
                    }
                    if (mReplyTime == mUploadPicSize) {
                        Map<String, String> dataMap = new HashMap<>();
                        // Example with three files replying success, failure, success: the count
                        // reaches 3 on the last success, mHasFailure is already true, so errorCode
                        // is sent. Cached pictures are deleted only when the whole batch
                        // succeeded.
                        if (mHasFailure) {
                            dataMap.put("errorCode", "ERROR");
                        } else {
                            deleteCache();
                            dataMap.put("data", JSON.toJSONString(mARupReplyData));
                        }

                        result.success(dataMap);
                    }
                    break;
                case 3://上传失败
                    mReplyTime++;
                    mHasFailure = true;
                    if (mReplyTime == mUploadPicSize) {
                        Map<String, String> dataMap = new HashMap<>();

                        dataMap.put("errorCode", "ERROR");
                        result.success(dataMap);
                    }
                    break;
            }
        }
    };

    /**
     * 删除缓存中的图片
     */
    public void deleteCache() {
        String mSDPath = FileUtil.getSDPath();
        if (!TextUtils.isEmpty(mSDPath)) {
            String mFilePath = mSDPath + "/ticket_feedback";
            if (!TextUtils.isEmpty(mFilePath)) {
                FileUtil.delete(mFilePath);
            }
        }
    }

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }
}
