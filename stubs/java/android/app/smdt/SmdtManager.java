// Stand-in for the SMDT board's system manager (on the board's ROM only): one board per process whose state tests read.
package android.app.smdt;

import android.content.Context;
import android.os.Build;

public class SmdtManager {
    private static final SmdtManager BOARD = new SmdtManager();

    public volatile boolean statusBarShown = true;
    public volatile boolean watchDogEnabled;
    /** Feeds since the watchdog was last enabled. */
    public volatile int watchDogFeeds;
    /** Reason of the last reboot asked for, null if none. */
    public volatile String rebootReason;

    public static SmdtManager create(Context context) {
        return BOARD;
    }

    public int smdtSetStatusBar(Context context, boolean show) {
        statusBarShown = show;
        return 0;
    }

    public int smdtReboot(String reason) {
        rebootReason = reason;
        return 0;
    }

    public int smdtWatchDogEnable(char enable) {
        watchDogEnabled = enable != 0;
        watchDogFeeds = 0;
        return 0;
    }

    public synchronized int smdtWatchDogFeed() {
        watchDogFeeds++;
        return 0;
    }

    public String getAndroidModel() {
        return Build.MODEL;
    }
}
