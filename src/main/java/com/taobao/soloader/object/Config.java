/*
 * Abstract base for the SO loader's key-value configuration. Subclasses supply enabled, get, save
 * and the SO source map, while this class builds per-key defaults at construction and caches the
 * load wait time. The constructor runs the init hook first and then fills defaultValueMap,
 * choosing remote or local defaults by whether the instance is a RemoteConfig. The wait time is
 * read lazily through get and kept in a field, and updates write it back through save only for
 * RemoteConfig instances.
 */
package com.taobao.soloader.object;

import android.text.TextUtils;

import com.taobao.soloader.LogUtils;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置
 */
public abstract class Config {
    // 这里的 value 都不为空，空的默认值不会放入
    public final Map<String, ConfigDefaultValue> defaultValueMap = new HashMap<>();

    /**
     * Cached wait time where 0 means not yet loaded, so a stored value of 0 is re-read through get
     * on every loadSoWaitTime call.
     */
    private long ifHasWaitTime = 0;

    public void init() {

    }

    public Config() {
        // init runs from the superclass constructor, so a subclass override runs before the
        // subclass's own field initializers.
        init();
        initDefaultValues();
    }

    /**
     * 某个配置项的默认值
     */
    public static class ConfigDefaultValue {
        public final String name;
        public final String defaultValue;

        public ConfigDefaultValue(String name, String defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }

    // region abstract
    public abstract boolean enabled();

    // 获取值，如果没有则返回默认值
    public abstract String get(String key, String defaultValue);

    public abstract void save(String key, String value);

    public abstract Map<String, SoSource> prepareSoSourceMap();
    // endregion

    /**
     * 上次开启的 so 名称列表
     *
     * @return last enabled so names
     */
    public List<String> lastEnableSo() {
        String names = get("names", "");
        return SoLoaderUtils.soNamesToList(names);
    }


    /**
     * 更新 SOLoader 等待时间，远程配置时同时保存
     *
     * @param time: 新的等待时间
     */
    public void updateLoadSoWaitTime(long time) {
        // Only a changed value is cached and, for a RemoteConfig, persisted; passing 0 empties the
        // cache so the next loadSoWaitTime reads from get again.
        if (ifHasWaitTime != time) {
            ifHasWaitTime = time;
            if (this instanceof RemoteConfig) {
                this.save("if_has_wait_time", String.valueOf(time));
            }
        }
    }

    /**
     * 获取当前设备的 SOLoader 的等待时间，解析失败时使用 100
     */
    public long loadSoWaitTime() {
        if (ifHasWaitTime != 0) {
            return ifHasWaitTime;
        }
        String values = get(
                "if_has_wait_time",
                String.valueOf(SoLoaderConstants.defaultValue_so_wait_time)
        );
        try {
            ifHasWaitTime = Long.parseLong(values);
        } catch (Throwable throwable) {
            ifHasWaitTime = SoLoaderConstants.defaultValue_so_wait_time;
            LogUtils.throwAble(throwable);
        }
        return ifHasWaitTime;
    }

    /**
     * 初始化各配置项的默认值
     */
    private void initDefaultValues() {
        boolean isOnline = this instanceof RemoteConfig;
        for (String key : SoLoaderConstants.keys_to_save) {
            String value = null;
            switch (key) {
                case "switch":
                    value = SoLoaderConstants.default_enable_so_loader.value(isOnline);
                    break;
                case "ignore_local_config":
                    value = SoLoaderConstants.default_ignore_local_config.value(isOnline);
                    break;
                case "if_has_wait_time":
                    value = SoLoaderConstants.default_so_wait_time.value(isOnline);
                    break;
                default:
                    break;
            }
            // Keys in keys_to_save other than the three cases above leave value null and are
            // skipped here.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            defaultValueMap.put(key, new ConfigDefaultValue(key, value));
        }
    }
}
