/*
 * Keeps so loader settings in the "sp_soLoader" SharedPreferences, copies keys from the
 * OrangeConfig group "so_loader_group" into them when that group updates, and builds HTTP-backed
 * so sources from a saved update payload. Construction opens preferences, clears state left by a
 * different app version, then registers the update listener. get prefers the live OrangeConfig
 * value and falls back to the saved one. prepareSoSourceMap(JSONObject) validates the payload,
 * prepares each patch, keeps the highest patch version per so name and saves the payload and
 * names, so the no-argument overload can rebuild the same map from preferences later.
 */
package com.taobao.soloader.impl.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.sosource.HttpSoSource;
import com.taobao.soloader.impl.sosource.HttpZipSoSource;
import com.taobao.soloader.object.Config;
import com.taobao.soloader.object.PatchObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfig extends Config {
    private Application mApp = null;
    /**
     * Created lazily by ensureSp; stays null without an Application, and then reads return
     * defaults and saves do nothing.
     */
    private SharedPreferences mSp = null;
    /**
     * Null when getInstance returned null or threw; get then uses saved values only, and
     * transformRemoteConfigToLocal does nothing.
     */
    private OrangeConfig mOrangeConfig = null;

    public RemoteConfig(Application application) {
        if (application != null) {
            this.mApp = application;
            // Preferences must exist before checkLocalConfig, because purge writes to them.
            ensureSp();
            checkLocalConfig();
            final String[] group_str = new String[1];
            group_str[0] = "so_loader_group";
            try {
                mOrangeConfig = OrangeConfig.getInstance();
                if (mOrangeConfig != null) {
                    mOrangeConfig.registerListener(group_str, new OConfigListener() {
                        @Override
                        public void onConfigUpdate(String groupName, Map<String, String> configs) {
                            if ("so_loader_group".equals(groupName)) {
                                // transformRemoteConfigToLocal dereferences
                                // defaultValueMap.get(key), so every key in keys_to_save needs an
                                // entry in defaultValueMap.
                                for (String key : SoLoaderConstants.keys_to_save) {
                                    transformRemoteConfigToLocal(key);
                                }
                            }
                        }
                    }, true);
                }
            } catch (Throwable e) {
                // A failure while obtaining OrangeConfig or registering the listener is only
                // logged; construction still completes.
                LogUtils.throwAble(e);
            }
        }
    }


    private void checkLocalConfig() {
        String value = savedValue("preAppVersion", "");
        // On a first run the saved version is "" and normally differs, so purge runs with an empty
        // oldVersion; the sub-path is then "dir_soLoader" plus a separator, which java.io.File
        // resolves to the whole dir_soLoader directory.
        if (!TextUtils.equals(value, ConfigManager.getInstance().getAppVersion())) {
            purge(value);
        }
    }

    private void purge(String oldVersion) {
        String cacheDir = ConfigManager.getInstance().getCacheDir();
        String sub_dir_path = "dir_soLoader" + File.separator + oldVersion;
        // The current version is recorded first, and names and update data are cleared, so patches
        // saved for the old version are not rebuilt by prepareSoSourceMap().
        save("preAppVersion", ConfigManager.getInstance().getAppVersion());
        save("names", "");
        save("so_loader_update_data", "");
        // sub_dir_path always holds at least "dir_soLoader", so only an empty cacheDir stops the
        // deletion.
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(sub_dir_path)) {
            return;
        }
        LogUtils.d("soLoader purge " + oldVersion);
        final File file = new File(cacheDir, sub_dir_path);
        if (file.exists()) {
            // Deletion is handed to ConfigManager.Post rather than done inline.
            ConfigManager.getInstance().Post(new Runnable() {
                @Override
                public void run() {
                    SoLoaderUtils.deleteDir(file);
                }
            });
        }
    }


    private void transformRemoteConfigToLocal(String key) {
        if (mOrangeConfig != null) {
            ConfigDefaultValue configDefaultValue = defaultValueMap.get(key);
            // The saved value, or the key's default, is both the baseline and the fallback passed
            // to getConfig, so a key the group lacks or leaves unchanged causes no work.
            String originalValue = savedValue(key, configDefaultValue.defaultValue);
            String newValue = mOrangeConfig.getConfig("so_loader_group", key, originalValue);
            if (!TextUtils.equals(newValue, originalValue)) {
                if ("if_has_wait_time".equals(key)) {
                    long time = SoLoaderConstants.defaultValue_so_wait_time;
                    try {
                        // A non-numeric value is logged and the default wait time is used; this
                        // branch passes the time to updateLoadSoWaitTime and does not save it.
                        time = Long.parseLong(newValue);
                    } catch (Throwable e) {
                        LogUtils.throwAble(e);
                    }
                    updateLoadSoWaitTime(time);
                } else if ("switch".equals(key)) {
                    // Only a false to true change calls reInit, and that call happens before the
                    // new value is saved.
                    if ("false".equals(originalValue) && "true".equals(newValue)) {
                        ConfigManager.getInstance().reInit();
                    }
                    LogUtils.e("soLoader set  switch " + newValue);
                    save(key, newValue);
                } else {
                    save(key, newValue);
                }
            }
        }

    }


    /**
     * Reads preferences only, never OrangeConfig.
     */
    public String savedValue(String key, String defaultValue) {
        ensureSp();
        if (mSp != null) {
            return mSp.getString(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        // The saved value becomes the fallback; e.g. if preferences hold switch=false and the
        // group has no "switch" key, get returns "false".
        String myDefaultValue = savedValue(key, defaultValue);
        if (mOrangeConfig != null) {
            return mOrangeConfig.getConfig("so_loader_group", key, myDefaultValue);
        }
        return myDefaultValue;
    }

    @Override
    public synchronized void save(String key, String value) {
        ensureSp();
        if (mSp != null) {
            SharedPreferences.Editor edit = mSp.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    private void ensureSp() {
        if (mSp == null && mApp != null) {
            mSp = mApp.getSharedPreferences("sp_soLoader", Context.MODE_PRIVATE);
        }
    }


    /**
     * Returns null when the patch is invalid, the URL ends in neither "zip" nor "so", or the
     * source is not ready after prepareSo.
     */
    private List<SoSource> processSingleSoPatch(PatchObject patchObject) {
        List<SoSource> soList = null;
        if (SoLoaderUtils.patchObjectValid(patchObject)) {
            SoSource source = null;
            if (patchObject.downloadUrl.endsWith("zip")) {
                source = new HttpZipSoSource(patchObject);
            } else if (patchObject.downloadUrl.endsWith("so")) {
                source = new HttpSoSource(patchObject);
            } else {
                SoLoaderConstants.SoLoaderError error = SoLoaderConstants.INVALID_DOWNLOAD_URL.copy();
                error.msg += patchObject.downloadUrl;
                Monitor.CommitError(error, null);
            }
            if (source != null) {
                final SoSource finalSoSource = source;
                SoLoaderUtils.calTime(new Runnable() {
                    @Override
                    public void run() {
                        // prepareSo runs through SoLoaderUtils.calTime under the label
                        // "prepareSo", and ready() is checked only after it returns.
                        finalSoSource.prepareSo();
                    }
                }, "prepareSo");

                if (source.ready()) {
                    soList = new ArrayList<>();
                    if (source instanceof HttpZipSoSource) {
                        // A zip source contributes the so sources it reports, not itself.
                        soList.addAll(((HttpZipSoSource) source).getSoList());
                    } else {
                        soList.add(source);
                    }

                }
            }
        }
        return soList;
    }

    public Map<String, SoSource> prepareSoSourceMap(JSONObject jsonObject) {
        Map<String, SoSource> map = null;
        // The do/while(false) is a breakable block: each break leaves map null, except rollback,
        // which returns an empty map so that "no patches" differs from "no usable data".
        do {
            if (jsonObject == null) {
                break;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                break;
            }
            String updateValue = data.getString("hasUpdate");
            // hasUpdate must be the string "true"; any other value returns null and saves nothing.
            if (!TextUtils.isEmpty(updateValue) && ("true".equals(updateValue))) {
                JSONObject sopatch = data.getJSONObject("sopatch");
                if (sopatch == null) {
                    break;
                }
                if ("true".equals(sopatch.getString("rollback"))) {
                    LogUtils.log_test("rollback");
                    map = new HashMap<>();
                    break;
                }
                String baseVersion = sopatch.getString("baseVersion");
                String currentAppVersion = ConfigManager.getInstance().getAppVersion();
                // A patch applies only to the app version it names; a missing or different
                // baseVersion returns null.
                if (TextUtils.isEmpty(baseVersion) || (!TextUtils.equals(baseVersion, currentAppVersion))) {
                    LogUtils.log_test("appVersion is not equal baseVersion : " + baseVersion + " currentAppVersion :" + currentAppVersion);
                    break;
                }
                JSONArray jsonArray = sopatch.getJSONArray("solist");
                if (jsonArray == null || jsonArray.isEmpty()) {
                    break;
                }
                List<PatchObject> objects = PatchObject.create(baseVersion, jsonArray);
                if (objects == null || objects.isEmpty()) {
                    break;
                }
                map = new HashMap<>();
                for (int index = 0; index < objects.size(); index++) {
                    List<SoSource> retList = processSingleSoPatch(objects.get(index));
                    if (retList != null) {
                        for (SoSource soSource : retList) {
                            boolean put = true;
                            String soName = soSource.soName();
                            // Duplicate so names keep the higher patch version; e.g. versions "3"
                            // then "5" make v1=3 < v2=5, so the later source replaces the first,
                            // while equal versions keep the first one.
                            if (map.containsKey(soName)) {
                                SoSource soSource1 = map.get(soName);
                                if (soSource1 != null) {
                                    //比较版本
                                    long v1 = SoLoaderUtils.getLong(soSource1.getPatchVersion());
                                    long v2 = SoLoaderUtils.getLong(soSource.getPatchVersion());
                                    if (v1 >= v2) {
                                        put = false;
                                    }
                                }
                            }
                            if (put) {
                                map.put(soName, soSource);
                            }
                        }
                    }
                }
                // Saved even when no source became ready; names then becomes the joined list of an
                // empty key set.
                save("so_loader_update_data", JSON.toJSONString(jsonObject));
                save("names", SoLoaderUtils.listToSoNames(new ArrayList<>(map.keySet())));
            }
        } while (false);
        return map;
    }


    private Map<String, SoSource> prepareSoSourceMap(String updateData) {
        Map<String, SoSource> map = null;
        do {
            try {
                JSONObject jsonObject = JSON.parseObject(updateData);
                map = prepareSoSourceMap(jsonObject);
            } catch (Throwable e) {
                // Unparsable saved data is logged and null is returned.
                LogUtils.throwAble(e);
            }

        } while (false);
        return map;
    }

    @Override
    public Map<String, SoSource> prepareSoSourceMap() {
        // Rebuilds from the last saved payload, so each patch's prepareSo runs again.
        String updateData = savedValue("so_loader_update_data", "");
        return prepareSoSourceMap(updateData);
    }

    @Override
    public boolean enabled() {
        return true;
    }

    public void testConfig() {
        // Reads a test payload from a fixed device path, if the file is there.
        File jsonFile = new File("/data/local/tmp/dir_soLoader/.so_loader_test_remote.json");
        if (jsonFile.exists()) {
            StringBuilder result = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile), "UTF-8"));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    // Each line is appended with '\n'; on a read error whatever was read so far is
                    // still used below.
                    result.append(tempString).append('\n');
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            String json = result.toString();
            if (!TextUtils.isEmpty(json)) {
                // Non-empty text is passed to ConfigManager.processUpdateData.
                ConfigManager.getInstance().processUpdateData(json);
            }
        }
    }
}
