/*
 * Decides which native libraries are served from downloaded patches, using a lazily created
 * singleton that holds the Application, cached directories under the app cache dir, and a map from
 * library name to SoSource. init stores the Application and queues a task on a single-thread
 * executor. That task builds the remote config and, unless told to ignore it, a local config read
 * from a file on the device; it then seeds soNames from the chosen config and, when the switch is
 * on, replaces soMap and soNames. Updates from processUpdateData run on the same executor, so
 * rebuilds and map swaps happen one at a time in submission order. hasSo and getSoSource run on
 * the callers' threads.
 */
package com.taobao.soloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.impl.config.LocalConfig;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigManager {
    /**
     * Cached debuggable flag, where null means not yet computed; being static, the first answer
     * holds for the whole process.
     */
    private static Boolean DEBUG;
    private static ConfigManager mInstance;
    /**
     * Both configs are created on the executor in initConfig; mLocalConfig stays null when the
     * remote config asks to ignore local config, which forces use_remote_config to true.
     */
    private RemoteConfig mRemoteConfig;
    private LocalConfig mLocalConfig;
    /**
     * Cached paths, filled on the first call that can compute them.
     */
    private String cacheDir = null;
    private String appVersion;
    private String targetSoDir;
    private String zipDir;
    private Application mApp;

    /**
     * Library name to its prepared source; updateSoMap clears and refills it under the soNames
     * lock.
     */
    private final ConcurrentHashMap<String, SoSource> soMap = new ConcurrentHashMap<>();
    /**
     * Names the loader is configured to serve; can be filled from the last enabled list before
     * soMap is, so a name here with no entry in soMap counts as not prepared.
     */
    private final List<String> soNames = new CopyOnWriteArrayList<>();
    /**
     * skippedSo collects names whose lookup found no source, and skippedPatch collects patch
     * versions refused for every library in them; getSoSource only adds to them.
     */
    private final List<String> skippedSo = new CopyOnWriteArrayList<>();
    private final List<String> skippedPatch = new CopyOnWriteArrayList<>();
    /**
     * One worker thread, so init and update tasks never overlap and run in the order they were
     * queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ConfigManager() {
    }

    /**
     * A null runnable is ignored; others run after any init or update task already queued.
     */
    public void Post(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public Application app() {
        return mApp;
    }

    /**
     * Per-CPU-type subdirectory of the fixed test directory, created if needed; null when it
     * cannot be created.
     */
    public String getTestSoDir() {
        File file = new File(SoLoaderConstants.soTestSrcDir, SoLoaderUtils.cpuType());
        boolean result = SoLoaderUtils.mkdirs(file);
        if (!result) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds <cache>/dir_soLoader/<appVersion>/<time> and creates it, so appVersion "2.0" and time
     * "100" give a path ending in dir_soLoader/2.0/100; no app, no cache dir, a failed mkdirs or
     * any exception gives null.
     */
    public String getTargetZipDownloadDir(String appVersion, String time) {
        try {
            if (mApp != null) {
                String cacheDir = getCacheDir();
                if (!TextUtils.isEmpty(cacheDir)) {
                    String so_dir = SoLoaderConstants.soDirName + File.separator + appVersion + File.separator + time;
                    File file = new File(cacheDir, so_dir);
                    if (SoLoaderUtils.mkdirs(file)) {
                        return file.getAbsolutePath();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Computes <cache>/dir_soLoader/<app version>/<cpu type> once and caches it; a failed mkdirs
     * returns null without caching, so the next call tries again.
     */
    public String getDefaultTargetSoDir() {
        try {
            String cacheDir = getCacheDir();
            if (!TextUtils.isEmpty(cacheDir)) {
                if (TextUtils.isEmpty(targetSoDir) && !TextUtils.isEmpty(cacheDir)) {
                    String so_dir = SoLoaderConstants.soDirName + File.separator + getAppVersion() + File.separator + SoLoaderUtils.cpuType();
                    File file = new File(cacheDir, so_dir);
                    if (SoLoaderUtils.mkdirs(file)) {
                        targetSoDir = file.getAbsolutePath();
                    } else {
                        return null;
                    }
                }
                return targetSoDir;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    /**
     * Resolves to <cache>/dir_soLoader/zip and is null while the cache dir is unknown; the path is
     * cached before mkdirs runs, so later calls return it without creating the directory again.
     */
    public String getZipDir() {
        String cacheDir = getCacheDir();
        if (TextUtils.isEmpty(zipDir) && !TextUtils.isEmpty(cacheDir)) {
            String so_dir = SoLoaderConstants.soDirName + "/" + "zip";
            File file = new File(cacheDir, so_dir);
            zipDir = file.getAbsolutePath();
            if (!SoLoaderUtils.mkdirs(file)) {
                return null;
            }
        }
        return zipDir;
    }

    /**
     * Before init this returns false without caching; after init it reads FLAG_DEBUGGABLE once,
     * and treats a lookup failure as not debuggable.
     */
    public boolean isDebug() {
        if (mApp == null) {
            return false;
        } else {
            if (DEBUG == null) {
                try {
                    ApplicationInfo app_info = mApp.getApplicationInfo();
                    DEBUG = (app_info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                } catch (Exception e) {
                    DEBUG = false;
                }
            }
            return DEBUG;
        }
    }

    /**
     * The path is cached after the first non-empty answer. Before init, or when the platform gives
     * no cache dir, the null field is returned; "" is returned only when an exception is thrown.
     */
    public String getCacheDir() {
        String coreDirPath = "";
        try {
            if (TextUtils.isEmpty(cacheDir) && mApp != null) {
                File coreDir = mApp.getCacheDir();
                if (coreDir != null) {
                    cacheDir = coreDir.getAbsolutePath();
                }
            }
            coreDirPath = cacheDir;
        } catch (Throwable throwable) {
        }
        return coreDirPath;
    }

    /**
     * versionName is cached once read; a lookup failure returns "1" without caching it, so the
     * next call looks it up again, and before init the result is the unset field.
     */
    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion) && mApp != null) {
            String _ver = "1";
            try {
                final PackageManager manager = mApp.getPackageManager();
                final PackageInfo info = manager.getPackageInfo(mApp.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (Exception e) {
                return _ver;
            }
        }
        return appVersion;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Re-runs init with the stored Application, which queues another full config build behind any
     * pending tasks.
     */
    public void reInit() {
        if (mApp != null) {
            init(mApp);
        }
    }

    /**
     * mApp is set on the calling thread before the task is queued, so path and debug getters work
     * at once. Until the task runs both config fields are null, so use_so_loader returns false.
     */
    public void init(final Application application) {
        this.mApp = application;
        LogUtils.d("soloader init");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initConfig();
                if (use_so_loader()) {
                    prepareSoSource();
                    LogUtils.log_test("init config ready :" + soMap.size());
                }
            }
        });
    }

    /**
     * The local config is built and soNames is seeded only when ignore_local_config is not "true".
     * Seeding lets hasSo report configured names even when the switch is off and soMap stays
     * empty.
     */
    private void initConfig() {
        mRemoteConfig = new RemoteConfig(mApp);
        String ignore = mRemoteConfig.get(SoLoaderConstants.key_ignore_local_config, SoLoaderConstants.false_value);
        if (!SoLoaderConstants.true_value.equals(ignore)) {
            mLocalConfig = new LocalConfig(new File(SoLoaderConstants.soTestSwitchFileName));
            // The local config just built is used only when its own enabled() says so; otherwise
            // the remote config supplies the names.
            Config config = use_remote_config() ? mRemoteConfig : mLocalConfig;
            List<String> so_names = config.lastEnableSo();
            if (so_names != null && !so_names.isEmpty()) {
                soNames.addAll(so_names);
            }
        }
    }

    private void prepareSoSource() {
        Config config = use_remote_config() ? mRemoteConfig : mLocalConfig;
        Map<String, SoSource> map = config.prepareSoSourceMap();
        updateSoMap(map);
    }

    /**
     * A null map keeps the current state, while an empty map clears both collections. Clearing and
     * refilling under the soNames lock keeps getSoSource, which takes the same lock, from seeing a
     * listed name whose entry is gone.
     */
    private void updateSoMap(Map<String, SoSource> map) {
        if (map == null) {
            return;
        }
        synchronized (soNames) {
            soMap.clear();
            soNames.clear();
            if (!map.isEmpty()) {
                for (Map.Entry<String, SoSource> entry : map.entrySet()) {
                    String key = entry.getKey();
                    soMap.put(key, entry.getValue());
                    soNames.add(entry.getKey());
                }
            }
        }
    }

    /**
     * Reads the switch using the config's registered default for the key, or "false" if none is
     * registered, saves the value back, and parses it. Only a case-insensitive "true" turns the
     * loader on, and null parses as false.
     */
    public boolean use_so_loader() {
        Config config = use_remote_config() ? mRemoteConfig : mLocalConfig;
        if (config == null) {
            return false;
        }
        Config.ConfigDefaultValue d = config.defaultValueMap.get(SoLoaderConstants.key_switch);
        String default_switch = d != null ? d.defaultValue : SoLoaderConstants.false_value;
        String remote_switch = config.get(SoLoaderConstants.key_switch, default_switch);
        config.save(SoLoaderConstants.key_switch, remote_switch);
        return Boolean.parseBoolean(remote_switch);
    }

    /**
     * For "libfoo.so" and version "2.0" the key is "libfoo.so-2.0"; with no version the current
     * time in milliseconds is used, so each call gives a different key.
     */
    public String soConfigKey(String soName) {
        String key = getAppVersion();
        if (TextUtils.isEmpty(key)) {
            key = String.valueOf(System.currentTimeMillis());
        }
        return soName + "-" + key;
    }

    /**
     * True when no local config exists or the local one is disabled.
     */
    public boolean use_remote_config() {
        return mLocalConfig == null || !mLocalConfig.enabled();
    }

    /**
     * Reads soNames without the lock, so during an update it can briefly report false.
     */
    public boolean hasSo(String soSoName) {
        return soNames.contains(soSoName);
    }

    /**
     * Returns null before init, for unlisted names, and for listed names with no source yet; the
     * last case records the name in skippedSo.
     */
    public SoSource getSoSource(String soName) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return null;
        }
        SoSource soSource;
        synchronized (soNames) {
            if (!hasSo(soName)) {
                return null;
            }
            soSource = soMap.get(soName);
        }
        if (soSource == null) {
            skippedSo.add(soName);
            return null;
        }
        // A patch refused earlier is rejected without rescanning.
        if (skippedPatch.contains(soSource.getPatchVersion())) {
            return null;
        }
        // a patch with any missing so is skipped as a whole
        for (String name : skippedSo) {
            // A skipped name has an entry here only if a later update supplied it; that entry's
            // patch version is then refused too.
            SoSource source = soMap.get(name);
            if (source != null) {
                skippedPatch.add(source.getPatchVersion());
            }
        }
        // Checked again because the loop may have just refused this source's patch. For example,
        // if a and b share patch P and a was missing before an update, a lookup of b adds P
        // through a and returns null.
        if (skippedPatch.contains(soSource.getPatchVersion())) {
            return null;
        }
        return soSource;
    }

    /**
     * Dropped with a log before init. mApp is set only in init, which queues initConfig first, so
     * by the time this task runs mRemoteConfig exists; a null map from it leaves the current state
     * unchanged.
     */
    public void processUpdateData(final JSONObject jsonObject) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, SoSource> soSourceMap = mRemoteConfig.prepareSoSourceMap(jsonObject);
                updateSoMap(soSourceMap);
            }
        });
    }

    /**
     * Empty input is reported as UPDATE_CONFIG_IS_EMPTY. A fastjson parse failure is logged and
     * reported as UPDATE_CONFIG_IS_INVALID, and no task is queued.
     */
    public void processUpdateData(String data) {
        if (mApp == null) {
            LogUtils.e("mApp is null cause not initialized");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_EMPTY, null);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            processUpdateData(jsonObject);
        } catch (Throwable t) {
            LogUtils.throwAble(t);
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_INVALID, t);
        }
    }
}
