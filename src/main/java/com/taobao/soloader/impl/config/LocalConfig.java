/*
 * Reads an optional properties file of test overrides and turns its comma-separated "names" entry
 * into file-backed so sources taken from the test so directory. The constructor loads the file
 * once; a missing or unreadable file leaves mLocalConfig null, so get returns defaults, save does
 * nothing, prepareSoSourceMap returns an empty map and enabled stays false.
 */
package com.taobao.soloader.impl.config;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.sosource.CopyFileSoSource;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description :本地配置文件 如果有 则使用
 */
public class LocalConfig extends Config {
    /**
     * Starts true so the config stays disabled unless a loaded file sets
     * ignore_local_config=false.
     */
    private boolean ignore_local_config = true;
    private final Properties mLocalConfig;

    public LocalConfig(File localFile) {
        Properties localConfig = null;
        if (localFile != null && localFile.exists()) {
            try {
                localConfig = new Properties();
                localConfig.load(new FileInputStream(localFile));
            } catch (Exception e) {
                // A partly loaded file is dropped as a whole, so a broken file acts like no file.
                localConfig = null;
            }
        }
        if (localConfig != null) {
            ignore_local_config = Boolean.parseBoolean(localConfig.getProperty("ignore_local_config", "true"));
        }
        mLocalConfig = localConfig;
    }

    public void init() {

    }

    public String get(String key, String defaultValue) {
        if (mLocalConfig != null) {
            return mLocalConfig.getProperty(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void save(String key, String value) {
        if (mLocalConfig != null) {
            // Changes only the in-memory properties; nothing in this class writes them back to the
            // file.
            mLocalConfig.put(key, value);
        }
    }

    @Override
    public boolean enabled() {
        return !ignore_local_config;
    }

    @Override
    public Map<String, SoSource> prepareSoSourceMap() {
        ConcurrentHashMap<String, SoSource> soMap = new ConcurrentHashMap<>();
        String names = get("names", "");
        if (!TextUtils.isEmpty(names)) {
            // Only the whole list is trimmed, so each entry is used exactly as written; an input
            // such as "a,,b" yields an empty entry that the check below skips.
            String[] split = names.trim().split(",");
            for (String soName : split) {
                if (!TextUtils.isEmpty(soName)) {
                    // The file name comes from SoLoaderUtils.reBuildSoName, but the map key below
                    // stays the raw entry.
                    File file = new File(ConfigManager.getInstance().getTestSoDir(), SoLoaderUtils.reBuildSoName(soName));
                    if (file.exists()) {
                        soMap.put(soName, new CopyFileSoSource(file));
                    } else {
                        LogUtils.log_test(file.getAbsolutePath() + " not existed");
                    }
                }
            }

        }
        return soMap;
    }
}
