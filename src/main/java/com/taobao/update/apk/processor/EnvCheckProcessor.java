/*
 * Runs only when no APK path is set yet, and checks that a download can proceed: there is a
 * network, the context's skip rule passes, and there is enough storage. Each failed check sets
 * success to false with its own error code and message. The first two checks return at once.
 */
package com.taobao.update.apk.processor;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.R;

import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.utils.UpdateUtils;

/*
  环境检测
 */
public class EnvCheckProcessor implements Processor<ApkUpdateContext> {
    /**
     * Fallback free-space requirement in megabytes, used when the update reports a size of 0. For
     * example, 100 gives 100 * 1024 * 1024 = 104857600 bytes.
     */
    public static int UpdateDataDiskFreeSize = 100;
    @Override
    public void execute(ApkUpdateContext taskInfo) {

        if(TextUtils.isEmpty(taskInfo.apkPath)){

            if (UpdateUtils.getNetworkType() == 0) {
                taskInfo.success = false;
                taskInfo.errorCode = -22;
                taskInfo.errorMsg = UpdateUtils.getString(R.string.notice_update_err_nonetwork);
                return;
            } else if (taskInfo.skipUpdate()) {
                taskInfo.success = false;
                taskInfo.errorCode = -23;
                taskInfo.errorMsg = "不满足网络条件";
                return;
            }

            String targetPath = UpdateUtils.getStorePath(taskInfo.context);
            MainUpdateData mUpdateInfo = taskInfo.mainUpdate;
            if (!UpdateUtils.hasEnoughSpace(targetPath, mUpdateInfo.size == 0 ? (UpdateDataDiskFreeSize * 1024 * 1024) : mUpdateInfo.size)) {
                taskInfo.success = false;
                taskInfo.errorCode = -21;
                taskInfo.errorMsg = UpdateUtils.getString(R.string.update_no_sdcard_space);

            }

        }
    }

}
