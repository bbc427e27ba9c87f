// Stand-in for the update SDK's helpers (not on Maven Central): answers from the platform.
package com.taobao.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.update.framework.UpdateRuntime;

import java.io.File;

public class UpdateUtils {

    /** 0 without a connected network, else ConnectivityManager's type + 1. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) UpdateRuntime.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }

    public static String getString(int resId) {
        return UpdateRuntime.getContext().getString(resId);
    }

    public static String getStorePath(Context context) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), "apkupdate").getPath();
    }

    public static boolean hasEnoughSpace(String path, long size) {
        File f = new File(path);
        while (!f.exists() && f.getParentFile() != null) {
            f = f.getParentFile();
        }
        return f.getUsableSpace() >= size;
    }
}
