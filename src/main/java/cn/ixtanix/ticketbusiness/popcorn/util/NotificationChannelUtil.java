/*
 * Creates or fetches an Android notification channel by id, with a default package-style id, for
 * callers that post notifications.
 */
package cn.ixtanix.ticketbusiness.popcorn.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import cn.ixtanix.ticketbusiness.common.Globals;

public class NotificationChannelUtil {
    private static final String CHANNEL_NAME = "示例票务应用通知";
    public static final String DEFAULT_CHANNEL_ID = "cn.ixtanix.ticketbusiness";

    private NotificationChannelUtil() {
    }

    /**
     * Returns the channel the system already holds for this id, otherwise builds a high-importance
     * channel with a green light and private lock-screen visibility and registers it, so these
     * settings apply only on first creation. Returns null below Android O or when the
     * NotificationManager is unavailable, so callers must handle null.
     */
    public static NotificationChannel registerChannel(String channelId) {
        NotificationChannel notificationChannel = null;
        NotificationManager nm = (NotificationManager) Globals.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
            notificationChannel = nm.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                //通知灯颜色
                notificationChannel.setLightColor(Color.GREEN);
                // 锁屏可见性
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // 创建渠道
                nm.createNotificationChannel(notificationChannel);
            }
        }
        return notificationChannel;
    }

    public static NotificationChannel registerDefaultChannel() {
        return registerChannel(DEFAULT_CHANNEL_ID);
    }
}
