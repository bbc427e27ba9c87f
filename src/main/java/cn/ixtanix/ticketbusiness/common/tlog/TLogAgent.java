/*
 * Sets up the app's file logger at startup and lets later code change the user nickname attached
 * to its logs. initTlog configures the logger singleton with error-level filtering, a "logs"
 * directory, the "DAMAI" log name, the app key, the version, a public key, the device id and the
 * user code, then calls init. setUserCode later updates the nickname on that same singleton.
 */
package cn.ixtanix.ticketbusiness.common.tlog;

import android.content.Context;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.ut.device.UTDevice;

public class TLogAgent {

    // RSA公钥
    private static String rsaPublishKey = "CFGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPmw8R0nmonh3CIwJykLffiU3di50hE/P9cbNmP8OtV3cQn3mA/HWK1AKoWv6J9fFdqo1xcTW7Mb9Njb4TzWJAhn41mZyr5vUiUKKQkIRIhf0FmSD6G8p6W0J1rU6qvKLspVnTg5Sp4wLVCjg1M00W09w0cUVimZ/dXkOiWbHsowIDAQAB";

    /**
     * Exceptions thrown during setup are caught and printed rather than passed to the caller, so
     * the logger simply stays uninitialised.
     */
    public static void initTlog(Context ctx) {
        try {
            LogLevel logLevel = LogLevel.E; // 配置日志级别
            // 方法里面的参数分别为：
            // argv1 context,
            // argv2日志分级，
            // argv3日志目录,
            // argv4日志名称，
            // argv5appkey，
            // argv6版本号

            TLogInitializer.getInstance().builder(ctx, logLevel, "logs", "DAMAI"
                    , AppConfig.getAppKey(), AppConfig.getVersion())
                    .setSecurityKey(
                            rsaPublishKey) // RSA公钥
                    .setUtdid(AppConfig.getTtid())
                    .setAppVersion(AppConfig.getVersion()) // app版本信息
                    .setUtdid(UTDevice.getUtdid(ctx))
                    .setUserNick(DamaiShareperfence.getUserCode())
                    .setUtdid(UTDevice.getUtdid(ctx)).init(); // 初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The nick set in initTlog comes from DamaiShareperfence only once, at startup, so login
     * changes must be pushed through here.
     */
    public static void setUserCode(String userCode) {
        TLogInitializer.getInstance().setUserNick(userCode);
    }
}
