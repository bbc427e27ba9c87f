/*
 * Uploads local files through the uploader library and reports each outcome to a Handler supplied
 * by the caller. initUploader must run first to register the context, environment and dependency.
 * setHandler must be called before startArusRequest, because the shared listener posts every
 * result to mUploadHandler. startArusRequest creates one task per path and keeps them in an array
 * so stopArupReuqest can cancel them. Results arrive as messages: what 1 carries a parsed
 * AusResult, 2 means success with no business result, and 3 means failure.
 */
package cn.ixtanix.ticketbusiness.common.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class AusConfigCenter {
    private static AusConfigCenter sInstance = null;
    private static UploaderEnvironmentImpl2 mUploaderEnvironment = null;
    /**
     * Minimum capacity of the task array; longer path lists make it grow.
     */
    private final int MAX_UPLOAD_COUNT = 9;
    private Handler mUploadHandler;
    private ITaskListener mITaskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask task) {
        }

        @Override
        public void onStart(IUploaderTask task) {
        }

        @Override
        public void onResume(IUploaderTask task) {
        }

        @Override
        public void onPause(IUploaderTask task) {
        }

        @Override
        public void onProgress(IUploaderTask task, int progress) {
        }

        @Override
        public void onCancel(IUploaderTask task) {
        }

        // The business result JSON is parsed into AusResult when present; an empty result still
        // counts as success but is sent as what 2 with no object.
        @Override
        public void onSuccess(IUploaderTask task, ITaskResult result) {
            Message msg = mUploadHandler.obtainMessage();
            if (!TextUtils.isEmpty(result.getBizResult())) {
                AusResult mResult = JSON.parseObject(result.getBizResult(), AusResult.class);
                msg.what = 1;
                msg.obj = mResult;
            } else {
                msg.what = 2;
            }
            mUploadHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError error) {
            Message msg = mUploadHandler.obtainMessage();
            msg.what = 3;
            mUploadHandler.sendMessage(msg);
        }
    };
    private IUploaderTask[] mIUploaderTask;

    private AusConfigCenter() {
    }

    /**
     * Creates the single shared instance on the first call and returns it afterwards.
     */
    public static synchronized AusConfigCenter getInstance() {
        if (sInstance == null) {
            synchronized (AusConfigCenter.class) {
                if (sInstance == null) {
                    sInstance = new AusConfigCenter();
                }
            }
        }
        return sInstance;
    }

    public void initUploader(Context context) {
        UploaderGlobal.setContext(context);
        // 按当前环境配置上传环境和AppKey
        int environment;
        if (AppConfig.getEnv() == AppConfig.EnvMode.test) {
            environment = 2;
        } else if (AppConfig.getEnv() == AppConfig.EnvMode.prepare) {
            environment = 1;
        } else {
            environment = 0;
        }
        UploaderGlobal.putElement(environment, AppConfig.getAppKey());
        mUploaderEnvironment = new UploaderEnvironmentImpl2(context);
        mUploaderEnvironment.setEnvironment(environment);
        IUploaderDependency dependency = new UploaderDependencyImpl(context, mUploaderEnvironment);
        UploaderGlobal.putDependency(dependency);
    }

    public void setHandler(Handler handler) {
        mUploadHandler = handler;
    }

    public void startArusRequest(ArrayList<String> mPath) {
        startArusRequest(mPath, "feedback_oss");
    }

    /**
     * The task array is reused across calls. It is created with room for max(9, size) tasks and
     * grown with Arrays.copyOf only when a later call has more paths. For example, 12 paths on a
     * fresh instance give length 12; a later call with 5 paths reuses it and overwrites slots 0 to
     * 4, while slots 5 to 11 keep the older tasks.
     */
    public void startArusRequest(ArrayList<String> mPath, final String biztype) {
        int size = StringUtil.getListSize(mPath);
        if (mIUploaderTask == null) {
            mIUploaderTask = new IUploaderTask[Math.max(MAX_UPLOAD_COUNT, size)];
        } else if (mIUploaderTask.length < size) {
            mIUploaderTask = Arrays.copyOf(mIUploaderTask, size);
        }
        for (int i = 0; i < size; i++) {
            final String path = mPath.get(i);
            mIUploaderTask[i] = null;
            mIUploaderTask[i] = new IUploaderTask() {
                @Override
                @NonNull
                public String getFilePath() {
                    return path;
                }

                @Override
                @NonNull
                public String getBizType() {
                    return biztype;
                }

                @Override
                @NonNull
                public String getFileType() {
                    // 按路径中的点分割，取扩展名作为文件类型
                    String[] type = path.split("\\.");
                    return type.length > 1
                            ? "." + type[type.length - 1]
                            : ".jpg";
                }

                @Nullable
                @Override
                public Map<String, String> getMetaInfo() {
                    return null;
                }
            };
            // Each task starts immediately, with the shared listener and the handler passed to the
            // uploader.
            UploaderCreator.get().uploadAsync(mIUploaderTask[i], mITaskListener, mUploadHandler);
        }
    }

    /**
     * Cancels every non-null slot, including tasks left over from earlier calls; the slots are not
     * cleared afterwards.
     */
    public void stopArupReuqest() {
        if (mIUploaderTask == null) {
            return;
        }
        for (int i = 0; i < mIUploaderTask.length; i++) {
            if (mIUploaderTask[i] != null) {
                UploaderCreator.get().cancelAsync(mIUploaderTask[i]);
            }
        }
    }
}
