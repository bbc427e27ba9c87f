/*
 * Wraps the OrangeConfig remote-configuration client in one place. The static init turns on
 * console logging, starts the shared client with the app key, version, environment ordinal and
 * server_type, and sets an index update mode. The instance methods add or remove per-group update
 * listeners, pass foreground and background changes on, and read values with fallbacks. Every
 * instance method goes through OrangeConfig.getInstance(), so the singleton holds no state of its
 * own.
 */
package cn.ixtanix.ticketbusiness.common;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.util.OLog;

/**
 * orange配置中心
 */
public class OrangeConfigCenter {

    /**
     * Passed as the last argument of init. Nothing in this class assigns it, so it stays 0.
     */
    private static int server_type = 0;

    private static OrangeConfigCenter sInstance;

    private OrangeConfigCenter() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized OrangeConfigCenter getInstance() {
        if (sInstance == null) {
            sInstance = new OrangeConfigCenter();
        }
        return sInstance;
    }

    public static void init(Context context) {
        OLog.setPrintLog(true);
        OLog.setUseTlog(false);
        OrangeConfig.getInstance().init(context, AppConfig.getAppKey() ,
                AppConfig.getVersion(), AppConfig.getEnv().ordinal(),
                server_type);
        OrangeConfig.getInstance().setIndexUpdateMode(1);
    }

    /**
     * Listens to a single group. On each update the callback reads key from the updated namespace,
     * falling back to defaultValue.
     */
    public void register(String groupName, final String key,
                         final String defaultValue) {
        OrangeConfig.getInstance().registerListener(new String[]{groupName},
                new OrangeConfigListenerV1() {


                    @Override
                    public void onConfigUpdate(String namespace, boolean fromCache) {
                        OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);

                    }
                });
    }

    /**
     * Listens to a group and reads the whole namespace on each update.
     */
    public void register(String groupName) {
        OrangeConfig.getInstance().registerListener(new String[]{groupName},
                new OrangeConfigListenerV1() {

                    @Override
                    public void onConfigUpdate(String namespace, boolean fromCache) {
                        OrangeConfig.getInstance().getConfigs(namespace);
                    }
                });
    }

    /**
     * The listener gets the namespace and fromCache flag unchanged. A null listener makes the
     * callback throw NullPointerException.
     */
    public void register(String groupName, final DMOrangeConfigListener listener) {
        //注册监听时，先读一下参数
        OrangeConfig.getInstance().getConfigs(groupName);
        //注册groupName这个参数，如果参数有变化，回调onConfigUpdate()
        OrangeConfig.getInstance().registerListener(new String[]{groupName},
                new OrangeConfigListenerV1() {

                    @Override
                    public void onConfigUpdate(String namespace, boolean fromCache) {
                        listener.onConfigUpdate(namespace, fromCache);
                    }
                });
    }

    /**
     * Passes the group as a one-element array, the same shape that register uses when it
     * subscribes.
     */
    public void unRegister(String groupName) {
        OrangeConfig.getInstance().unregisterListener(new String[]{groupName});
    }

    public void enterForeground() {
        OrangeConfig.getInstance().enterForeground();
    }

    public void enterBackground() {
        OrangeConfig.getInstance().enterBackground();
    }

    /**
     * 获取orange参数
     */
    public String getConfig(String group, String key, String defaultVal) {
        // A null or empty group skips the lookup and returns defaultVal as is.
        if (!TextUtils.isEmpty(group)) {
            try {
                // Throwable is caught, so any failure inside the client leaves defaultVal as the
                // result.
                defaultVal = OrangeConfig.getInstance().getConfig(group, key, defaultVal);
            } catch (Throwable e) {

            }
        }
        return defaultVal;
    }

    public int getConfig(String group, String key, int defaultVal) {
        if (!TextUtils.isEmpty(group)) {
            try {
                // The default is turned into a string, so a missing key parses back to it. With
                // default 5 and no remote value, "5" parses to 5. A remote value of "abc" makes
                // parseInt throw, the exception is caught, and 5 is returned.
                String config = OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultVal));
                defaultVal = Integer.parseInt(config);
            } catch (Throwable e) {

            }
        }
        return defaultVal;
    }

    /**
     * 开启orange中的log日志
     */
    public void setLogForOrange() {
        // Sets the same logging flags as init without starting the client again.
        OLog.setPrintLog(true);
        OLog.setUseTlog(false);
    }

    /**
     * orange自定义回调
     */
    public interface DMOrangeConfigListener {

        /**
         * Receives the namespace that changed and whether the values came from cache.
         */
        void onConfigUpdate(String namespace, boolean fromCache);
    }
}
