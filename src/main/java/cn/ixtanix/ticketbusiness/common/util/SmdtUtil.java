/*
 * Wraps an SmdtManager device handle in a lazily created singleton that toggles the status bar,
 * reboots the device and drives a hardware watchdog. init(Context) must run before getInstance(),
 * which otherwise returns null. Every device call is skipped silently when the manager is null.
 * Opening the watchdog also starts SMDTServices, whose background thread calls feedDog
 * periodically.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.app.smdt.SmdtManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.util.service.SMDTServices;

public class SmdtUtil {

    private static SmdtManager smdt;
    private static SmdtUtil mUtil;
    private static Context mContext;

    private SmdtUtil(Context context) {
        mContext = context;
        smdt = SmdtManager.create(context);
    }

    public static SmdtUtil getInstance() {
        if (mUtil == null) {

            return null;
        }
        return mUtil;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static SmdtUtil init(Context context) {
        if (mUtil == null) {
            mUtil = new SmdtUtil(context);
        }
        return mUtil;
    }

    public void showStatusBar() {
        if (smdt != null) {
            smdt.smdtSetStatusBar(mContext, true);
        }

    }

    public void hideStatusBar() {
        if (smdt != null) {
            smdt.smdtSetStatusBar(mContext, false);
        }
    }

    public void reboot() {
        if (smdt != null) {
            smdt.smdtReboot("reboot");
        }
    }

    // Open watchdog
    public void openDog() {
        if (smdt != null) {
            smdt.smdtWatchDogEnable((char) 1);
            // The feeding service is started right after enabling, so the watchdog is fed from
            // then on without callers calling feedDog.
            startServices();
        }
    }

    // Close watchdog
    public void closeDog() {
        if (smdt != null) {
            smdt.smdtWatchDogEnable((char) 0);
        }
    }

    public void feedDog() {
        if (smdt != null) {
            Log.i("SmdtUtil", "feedDog-->");
            smdt.smdtWatchDogFeed();
        }
    }


    // Start service
    public void startServices() {
        if (smdt != null) {
            Intent StartServiceInt = new Intent(mContext, SMDTServices.class);
            mContext.startService(StartServiceInt);
        }

    }

    public String getDevicesName() {

        // Returns an empty string rather than null when no manager exists.
        return smdt == null ? "" : smdt.getAndroidModel();
    }
}
