/*
 * Shared keys, default values, error descriptors and path names for the loader. SoLoaderError
 * pairs a changeable message with a fixed code. The static instances serve as templates that
 * callers copy before editing the message, and SUCCESS is also compared by identity. DefaultValue
 * holds separate defaults for remote and local configuration, chosen by value(use_remote_config).
 */
package com.taobao.soloader;

public class SoLoaderConstants {
    /**
     * Used as both the remote and the local default for key_so_wait_time below.
     */
    public final static long defaultValue_so_wait_time = 100L;

    public final static String key_update_data = "so_loader_update_data";

    public final static String key_sopatch = "sopatch";
    public final static String key_pre_app_version = "preAppVersion";
    public final static String key_baseVersion = "baseVersion";
    public final static String key_hasUpdate = "hasUpdate";
    public final static String key_rollback = "rollback";
    public final static String key_patchVersion = "patchVersion";
    public final static String key_patchUrl = "patchUrl";

    public final static String key_data = "data";
    public final static String key_cpuType = "cpuType";
    public final static String key_solist = "solist";

    public final static String key_size = "size";
    public static final String key_md5 = "md5";
    public final static String key_so_names = "names";
    public static final String key_so_download_url = "download_url";

    public static final String key_so_wait_time = "if_has_wait_time";

    public static final String config_Group = "so_loader_group";

    public static final String key_config_from = "so_loader_config_from";

    public static final String value_config_from_orange = "so_loader_from_orange";

    public static final String value_config_from_update_sdk = "so_loader_from_update_sdk";

    /**
     * msg is not final so callers can prefix or extend it on their own copy; errorCode never
     * changes.
     */
    public static class SoLoaderError {
        public String msg;
        public final int errorCode;

        public SoLoaderError(String m, int code) {
            this.msg = m;
            this.errorCode = code;
        }

        /**
         * Returns a new instance with the same message and code, so editing the copy's message
         * leaves the shared template unchanged.
         */
        public SoLoaderError copy() {
            return createError(msg, errorCode);
        }
    }

    public static SoLoaderError createError(String m, int code) {
        return new SoLoaderError(m, code);
    }

    /**
     * Failure codes are negative and unique, and success is 0.
     */
    public static final SoLoaderError OFF = createError("soLoader is off", -1);

    public static final SoLoaderError FILE_NOT_FIND = createError("so file not found", -2);

    public static final SoLoaderError DOWNLOAD_FAILED = createError("download so file failed", -3);

    public static final SoLoaderError NOT_SO_FILE = createError("not so file", -4);

    public static final SoLoaderError SO_OBJECT_IS_INVALID = createError("so object is invalid", -5);

    public static final SoLoaderError SO_FILE_SIZE_IS_INVALID = createError("so file size is invalid", -6);

    public static final SoLoaderError SO_FILE_MD5_IS_INVALID = createError("so file md5 is invalid", -7);

    public static final SoLoaderError SO_CONFIG_NOT_EXISTED = createError("so config is not existed", -8);

    public static final SoLoaderError SO_FILE_NOT_PREPARED = createError("so file is not prepared", -9);

    public static final SoLoaderError UPDATE_CONFIG_IS_EMPTY = createError("update config is empty", -11);

    public static final SoLoaderError UPDATE_CONFIG_IS_INVALID = createError("update config is invalid", -12);

    public static final SoLoaderError WAIT_SO_READY_TIME_OUT = createError("wait so ready time out", -13);

    public static final SoLoaderError LOAD_SO_FAILED = createError("loadSoFailed", -14);

    public static final SoLoaderError INVALID_DOWNLOAD_URL = createError("invalid download url", -15);

    /**
     * Generic failure that SoLoader starts from before a more specific cause is known.
     */
    public static final SoLoaderError ERROR = createError("error", -11111);

    /**
     * SoLoader compares against this instance by identity, so a source returning success must
     * return this object rather than a copy.
     */
    public static final SoLoaderError SUCCESS = createError("success", 0);


    public static final String spName = "sp_soLoader";

    public static final String soDirName = "dir_soLoader";

    public static final String soNameInterval = ";";

    public static final String soExtension = ".so";

    public static final String lib = "lib";

    /**
     * Device-side test inputs live under /data/local/tmp/dir_soLoader; ConfigManager reads the
     * local switch file and a per-CPU-type test directory from here.
     */
    public static final String soTestSrcRootDirPath = "/data/local/tmp/";

    public static final String soTestSrcDir = soTestSrcRootDirPath + soDirName;

    public final static String soTestRemoteConfig = soTestSrcDir + "/.so_loader_test_remote.json";

    public static final String soTestSwitchFileName = soTestSrcDir + "/.so_loader_test_switch.properties";

    /**
     * key_switch is read by ConfigManager.use_so_loader, and key_ignore_local_config by initConfig
     * against the true_value and false_value strings.
     */
    public static final String key_switch = "switch";
    public static final String key_ignore_local_config = "ignore_local_config";
    public static final String true_value = "true";
    public static final String false_value = "false";
    public static final String[] keys_to_save = {key_switch, key_ignore_local_config, key_so_wait_time};
    /**
     * value(true) gives "true" and value(false) gives "false", so this default is on for remote
     * configuration and off for local.
     */
    public final static DefaultValue default_enable_so_loader = new DefaultValue(true_value, false_value);

    public static final String ARMEABI = "armeabi";
    public static final String ARMEABI_V7A = "armeabi-v7a";

    /**
     * The reverse pairing: value(true) gives "false" and value(false) gives "true".
     */
    public static final DefaultValue default_ignore_local_config = new DefaultValue(false_value, true_value);

    /**
     * Both sides resolve to "100".
     */
    public static final DefaultValue default_so_wait_time = new DefaultValue(String.valueOf(defaultValue_so_wait_time), String.valueOf(defaultValue_so_wait_time));

    public static class DefaultValue {
        public final String remote;
        public final String local;

        public DefaultValue(String remote, String local) {
            this.remote = remote;
            this.local = local;
        }

        /**
         * Picks the remote default when use_remote_config is true and the local one otherwise.
         */
        public String value(boolean use_remote_config) {
            return use_remote_config ? remote : local;
        }
    }
}
