/*
 * Builds paths under the app's private files directory for the SDK work area and its model
 * subdirectory, and copies a named asset into that model directory. The copy streams in 8 KB
 * chunks and only logs failures. A caller therefore gets no signal that a copy failed, and the
 * file may then be missing or partial.
 */
package com.alibaba.security.rp.verifysdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 工作目录与模型文件
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static String getVerifySdkDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/verifysdk";
    }

    public static String getVerifySdkModelFilePath(Context context) {
        return getVerifySdkDir(context) + "/model";
    }

    /**
     * 把 assets 中的模型文件拷到模型目录；已存在且不替换时跳过，assets 中没有时只记日志
     */
    public static void copyAssetsFileToSDCard(Context context, String fileName, boolean replace) {
        File target = new File(getVerifySdkModelFilePath(context), fileName);
        // An existing file is kept unless replace is true; its content is not checked.
        if (target.exists() && !replace) {
            return;
        }
        // Creates the model directory on first use; when it already exists, mkdirs returns false
        // and the result is ignored.
        target.getParentFile().mkdirs();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A missing asset also lands here, since opening it throws. The target file is not
            // created in that case, because the output stream opens only after the asset.
            Log.e(TAG, "copy " + fileName + " failed: " + e.getMessage());
        } finally {
            // Closes whichever streams were opened; errors on close are only logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
