/*
 * Installs and uninstalls packages by running pm as root through RootCmd, single-quoting each
 * argument so it stays one shell word.
 */
package cn.ixtanix.iotservice.normal.devprocess;

import android.content.Context;

import cn.ixtanix.iotservice.normal.devprocess.base.DevProcessAbs;
import cn.ixtanix.iotservice.normal.util.RootCmd;

public class RootDevProcess extends DevProcessAbs {
    @Override
    public void silentInstall(Context mContext, String path) {
        // -r replaces the package if it is already installed.
        String command = "pm install -r " + quoteArg(path);
        RootCmd.execRootCmdSilent(command);
    }

    @Override
    public void silentUninstall(Context mContext, String packageName) {
        String command = "pm uninstall " + quoteArg(packageName);
        RootCmd.execRootCmdSilent(command);
    }

    @Override
    public void reBoot(Context mContext) {

    }

    @Override
    public void shutDown(Context mContext) {

    }

    /**
     * Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b turns into 'a'\''b';
     * null becomes the text null.
     */
    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
