/*
 * Public entry point for native libraries. init hands the Application to ConfigManager once.
 * loadLibrary first tries a prepared SoSource from ConfigManager, reports the result to Monitor
 * and falls back to System.loadLibrary; callers learn the outcome through LoadSoCallBack.
 * findSoPath resolves a file path with the same preference, then tries the class loader's search,
 * then a lib directory beside the cache dir.
 */
package com.taobao.soloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import dalvik.system.PathClassLoader;

import java.io.File;

public class SoLoader {
    public static final String TAG = "SoLoader";
    /**
     * Set only for a non-null app and before ConfigManager.init is called, so a call with null can
     * be retried later.
     */
    public static volatile boolean init = false;

    public interface LoadSoCallBack {
        void onSucceed();

        void onFailed(SoLoaderConstants.SoLoaderError error);
    }

    public static void Succeed(LoadSoCallBack callBack) {
        if (callBack != null) {
            callBack.onSucceed();
        }
    }

    /**
     * The message goes to logcat even when there is no callback.
     */
    public static void Failed(LoadSoCallBack callBack, SoLoaderConstants.SoLoaderError error) {
        Log.e("SoLoader", error.msg);
        if (callBack != null) {
            callBack.onFailed(error);
        }
    }

    public static void init(final Application app) {
        if (!init) {
            if (app == null) {
                LogUtils.e("soLoader init failed cause app is null");
            } else {
                init = true;
                SoLoaderUtils.calTime(new Runnable() {
                    @Override
                    public void run() {
                        ConfigManager.getInstance().init(app);
                    }
                }, "soLoader init");
            }
        }
    }

    public static String findSoPath(String soName) {
        // Looks up the path of the so file
        ConfigManager manager = ConfigManager.getInstance();
        String path;
        // Only when the switch is on and the name is configured is a prepared source tried;
        // otherwise the platform lookups below are used.
        if (manager.use_so_loader() && manager.hasSo(soName)) {
            SoSource soSource = manager.getSoSource(soName);
            if (soSource != null) {
                path = soSource.soPath();
                return path;
            }
        }
        path = null;
        try {
            ClassLoader classLoader = SoLoader.class.getClassLoader();
            // findLibrary searches the app's native library directories, and its path is accepted
            // only if the file exists.
            if (classLoader instanceof PathClassLoader) {
                PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
                path = pathClassLoader.findLibrary(soName);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        return path;
                    }
                }
            }
            // Falls back to replacing "/cache" with "/lib" in the cache dir path and looking there
            // for the name as rebuilt by reBuildSoName. For a cache dir of /data/data/pkg/cache
            // this checks /data/data/pkg/lib; null is returned if nothing is found.
            String real_soName = SoLoaderUtils.reBuildSoName(soName);
            String cache_dir = ConfigManager.getInstance().getCacheDir();
            if (!TextUtils.isEmpty(cache_dir) && cache_dir.contains("/cache")) {
                String corePath = cache_dir.replace("/cache", "/lib");
                File file = new File(corePath, real_soName);
                if (file.exists()) {
                    path = file.getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            LogUtils.throwAble(e);
        }
        return path;
    }

    private static void loadLibrary(String soName, boolean try_catch, LoadSoCallBack callBack) {
        // Starts from a copy of ERROR so messages can be changed without touching the shared
        // template.
        SoLoaderConstants.SoLoaderError error = SoLoaderConstants.ERROR.copy();
        try {
            if (ConfigManager.getInstance().use_so_loader()) {
                SoSource source = ConfigManager.getInstance().getSoSource(soName);
                if (source != null) {
                    error = source.loadLibrary();
                    // Compared by identity, so success is recognised only when the source returns
                    // the shared SUCCESS instance itself.
                    if (error == SoLoaderConstants.SUCCESS) {
                        Succeed(callBack);
                        Monitor.CommitLoadSoSucceed(soName);
                        return;
                    } else {
                        Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                    }
                } else {
                    // A configured name with no usable source is reported as SO_FILE_NOT_PREPARED,
                    // while an unconfigured name gives SO_CONFIG_NOT_EXISTED without a report.
                    // Both messages are prefixed with the name, giving for example "foo so config
                    // is not existed".
                    if (ConfigManager.getInstance().hasSo(soName)) {
                        error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
                        Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                    } else {
                        error = SoLoaderConstants.SO_CONFIG_NOT_EXISTED.copy();
                    }
                    error.msg = soName + " " + error.msg;
                }
            } else {
                error = SoLoaderConstants.OFF.copy();
                LogUtils.e(error.msg);
            }
        } catch (Throwable throwable) {
            // Any exception replaces the message with its stack trace but keeps the error code.
            error.msg = SoLoaderUtils.getStackTrace(throwable);
            LogUtils.e(error.msg);
        }
        // With the fallback on, a successful System.loadLibrary reports success to the callback
        // even after the steps above failed; a failure appends its stack trace to the message.
        if (try_catch) {
            try {
                System.loadLibrary(soName);
                Succeed(callBack);
                return;
            } catch (Throwable exception) {
                error.msg += SoLoaderUtils.getStackTrace(exception);
                LogUtils.e(error.msg);
            }
        }
        Failed(callBack, error);
    }

    /**
     * Always enables the System.loadLibrary fallback.
     */
    public static void loadLibrary(String soName, LoadSoCallBack callBack) {
        loadLibrary(soName, true, callBack);
    }

    /**
     * Loads an absolute path directly, without consulting ConfigManager or reporting to Monitor.
     */
    public static void load(String absolutePath, LoadSoCallBack callBack) {
        try {
            System.load(absolutePath);
        } catch (Throwable error) {
            SoLoaderConstants.SoLoaderError se = SoLoaderConstants.ERROR.copy();
            se.msg = SoLoaderUtils.getStackTrace(error);
            Failed(callBack, se);
            LogUtils.e(se.msg);
            return;
        }
        Succeed(callBack);
    }

    public static void processUpdateData(JSONObject jsonObject) {
        ConfigManager.getInstance().processUpdateData(jsonObject);
    }

    public static void processUpdateData(String data) {
        ConfigManager.getInstance().processUpdateData(data);
    }
}
