/*
 * Reports an app-launch analytics event at most once per instance, using the stored login mobile
 * and a user code taken from the stored security key. The singleton lives in a holder class, so it
 * is created on the first getInstance call. After the first trackAppLaunch, later calls return
 * without doing anything.
 */
package cn.ixtanix.ticketbusiness.common.user;

import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.DamaiShareperfence;
import cn.ixtanix.ticketbusiness.common.util.DamaiCryptUtil;

public class UTAppLaunchManager {

    private boolean mHaveExecute = false;

    private UTAppLaunchManager() {

    }

    public static UTAppLaunchManager getInstance() {
        return UTAppLaunchManagerHolder.INSTANCE;
    }

    public void trackAppLaunch() {
        if (!mHaveExecute) {
            // The flag is set before any checks, so a launch with no stored key is not retried
            // later.
            mHaveExecute = true;
            String userName = DamaiShareperfence.getLoginMobile();
            String userSecurityKey = DamaiShareperfence.getUserSecurityKey();
            if (!TextUtils.isEmpty(userSecurityKey)) {
                // The decoded key is split on "|" and its second field is the user code, so
                // "x|u123|y" gives "u123". With no "|" or with only one field, nothing is
                // reported.
                String userKey = DamaiCryptUtil.desedeDESede(userSecurityKey);
                if (!TextUtils.isEmpty(userKey) && userKey.contains("|")) {
                    String[] key = userKey.split("\\|");
                    if (key.length > 1) {
                        String userCode = key[1];
                        reportAppLaunchUT(userName, userCode);
                    }
                }
            }
        }
    }

    /**
     * 上报应用启动，优先使用手机号，没有则用用户编码
     */
    private void reportAppLaunchUT(String userMobile, String userCode) {
        String reportedUser;
        if (TextUtils.isEmpty(userMobile)) {
            reportedUser = userCode;
        } else {
            reportedUser = userMobile;
        }
        // The first argument is the mobile when present, otherwise the user code; the second is
        // always the user code.
        UTHelper.getInstance().reportOther(reportedUser, userCode);
    }

    private static class UTAppLaunchManagerHolder {
        private static final UTAppLaunchManager INSTANCE = new UTAppLaunchManager();
    }
}
