/*
 * Limits how often a background, non-forced update may be offered for a version. execute reads
 * today's count for the version from NotificationRecordStorage. While that count is below the
 * update's remindCount, it lets the update through and bumps the count. Otherwise it fails the
 * context with -52 and sets exceedUpdateTimes. Counts live in private shared preferences keyed by
 * version plus the current date, so they start over each day.
 */
package com.taobao.update.apk.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotifyCheckProcessor implements Processor<ApkUpdateContext>{
    @Override
    public void execute(ApkUpdateContext taskInfo) {
        if (taskInfo.skipUpdate()) {
            taskInfo.success = false;
            taskInfo.errorCode = -53;
            return;
        }
        // Foreground and forced updates pass without touching the stored count.
        if (!taskInfo.background || taskInfo.isForceUpdate()) return;

        MainUpdateData info = taskInfo.mainUpdate;
        final int notifyTimes = NotificationRecordStorage.get(info.version);
        final int reminds = info.remindCount;
        // With remindCount 2, the first check today reads -1 and passes, storing 1. The second
        // reads 1 and passes, storing 2. The third reads 2, so 2 < 2 fails and the update is
        // refused. A remindCount of 0 or less always refuses.
        if (reminds > 0 && notifyTimes < reminds) {
            NotificationRecordStorage.update(info.version, reminds);
            return;
        }
        taskInfo.success = false;
        taskInfo.errorCode = -52;
        taskInfo.exceedUpdateTimes = true;
    }



    public static class NotificationRecordStorage {
        private static final String STORAGE_DATABASE = "notification_record";

        public static void update(final String newVersion, final int notificationTimes) {

            if (TextUtils.isEmpty(newVersion) || notificationTimes <= 0)
                return;

            int newVersionTimes = get(newVersion);
            SharedPreferences sp = getDatabase();
            SharedPreferences.Editor editor = sp.edit();
            String key = getKey(newVersion);
            // A missing or zero count starts at 1, and clear() first erases every stored entry,
            // including other versions and earlier days.
            if (newVersionTimes <= 0) {
                editor.clear();
                editor.putInt(key, 1);
            } else if (newVersionTimes < notificationTimes) {
                newVersionTimes++;
                editor.putInt(key, newVersionTimes);
            }

            editor.commit();
        }
        public static void clear(final String newVersion) {
            SharedPreferences sp = getDatabase();
            SharedPreferences.Editor editor = sp.edit();
            String key = getKey(newVersion);
            editor.clear();
            editor.putInt(key, 0);
            editor.commit();
        }

        public static int get(final String newVersion) {
            if (TextUtils.isEmpty(newVersion)) {
                return -1;
            }
            SharedPreferences sp = getDatabase();
            String key = getKey(newVersion);
            int times = sp.getInt(key, -1);
            return times;
        }
        private static String getKey(final String newVersion) {
            if (TextUtils.isEmpty(newVersion)) {
                return "";
            } else {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                return newVersion + today;
            }
        }

        public static SharedPreferences getDatabase() {
            SharedPreferences sp = UpdateRuntime.getContext().getSharedPreferences(STORAGE_DATABASE, Context.MODE_PRIVATE);
            return sp;
        }
    }

}
