/*
 * Creates the mtop client for this app and points it at the env chosen by AppConfig, and gives the
 * header map requests start from.
 */
package cn.ixtanix.ticketbusiness.common.mtop;

import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * Sets up the mtop client for the current env, and gives the headers every request carries.
 */
public class Apn {

    public static void init() {
        // Needs the Application in Globals; the ttid used to create the instance is registered on
        // it as well.
        Mtop mtop = Mtop.instance("INNER", Globals.getInstance().getApplication(), AppConfig.getTtid())
                .registerTtid(AppConfig.getTtid());
        AppConfig.EnvMode env = AppConfig.getEnv();
        // Any env other than test or prepare maps to ONLINE, which is always the case in release
        // builds, since getEnv returns online there.
        if (env == AppConfig.EnvMode.test) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
        } else if (env == AppConfig.EnvMode.prepare) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
        } else {
            mtop.switchEnvMode(EnvModeEnum.ONLINE);
        }
    }

    /**
     * A new map on each call, since callers add their own headers to it.
     */
    public static Map<String, String> getCommonHeaderMap() {
        return new HashMap<>();
    }
}
