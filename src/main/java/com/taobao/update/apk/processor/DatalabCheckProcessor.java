/*
 * Lets the update flow start from a datalab service callback instead of running directly.
 * execute(ApkUpdateContext) keeps the context and notifies the service. The later listener
 * callback passes that context, with the target version and URL from the setters, to
 * NextStageUpdateFlow, then reports to the optional listener.
 */
package com.taobao.update.apk.processor;

import com.alibaba.emas.datalab.DatalabBizType;
import com.alibaba.emas.datalab.DatalabListener;
import com.alibaba.emas.datalab.DatalabService;
import com.alibaba.emas.datalab.stage.DatalabBaseStage;
import com.alibaba.emas.datalab.stage.Stage;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.NextStageUpdateFlow;
import com.taobao.update.framework.Processor;

public class DatalabCheckProcessor implements DatalabListener,Processor<ApkUpdateContext>{

    private ApkUpdateContext apkUpdateContext;
    private String toVersion;
    private String url;
    private ApkUpdateListener apkUpdateListener;

    public ApkUpdateListener getApkUpdateListener() {
        return apkUpdateListener;
    }

    public void setApkUpdateListener(ApkUpdateListener apkUpdateListener) {
        this.apkUpdateListener = apkUpdateListener;
    }

    public void setToVersion(String toVersion) {
        this.toVersion = toVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void execute(ApkUpdateContext apkUpdateContext) {
        this.apkUpdateContext = apkUpdateContext;
                try {
                    // Failures from the service are only printed, so this processor never marks
                    // the context as failed.
                    DatalabService.getInstance().notifyUpdateWithContext(DatalabBizType.update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }

    @Override
    public Boolean execute(Stage stage, DatalabBaseStage datalabBaseStage) {
        // Does nothing unless execute(ApkUpdateContext) has already run and both setters were
        // called; true is returned either way.
        if(apkUpdateContext != null && toVersion != null && url != null){
            // Records datalab as the alert source before the update flow runs.
            apkUpdateContext.updateAlertSource = ApkUpdateContext.NotifySource.DATALAB;
            NextStageUpdateFlow.getInstance().doUpdate(apkUpdateContext,toVersion,url);
            if (apkUpdateListener != null) apkUpdateListener.onResult(apkUpdateContext);
        }
        return true;
    }

    public interface ApkUpdateListener {
        public void onResult(ApkUpdateContext apkUpdateContext);
    }

}
