// Stand-in for the update SDK's download stage (not on Maven Central): fetches the APK over HTTP into the update store.
package com.taobao.update.apk;

import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class NextStageUpdateFlow {
    private static final NextStageUpdateFlow INSTANCE = new NextStageUpdateFlow();

    public static NextStageUpdateFlow getInstance() {
        return INSTANCE;
    }

    public void doUpdate(ApkUpdateContext context, String toVersion, String url) {
        File apk = new File(UpdateUtils.getStorePath(context.context), toVersion + ".apk");
        apk.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            context.apkPath = apk.getPath();
        } catch (IOException e) {
            context.success = false;
            context.errorMsg = String.valueOf(e.getMessage());
        }
    }
}
