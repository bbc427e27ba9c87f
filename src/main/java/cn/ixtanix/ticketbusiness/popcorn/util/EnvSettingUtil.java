/*
 * Shows and hides a developer-tool entry point for switching environments: an ongoing notification
 * that opens EnvSettingActivity, and a draggable floating icon that navigates to the env_setting
 * page. registerLifecycleListener hooks a static listener into TicketAppLifecycle, so the
 * notification is posted when the app comes to the foreground and cancelled when it goes to the
 * background. Every public method except the two notification methods checks
 * AppConfig.isDebugable(), so release configurations get neither the icon nor the lifecycle hooks.
 */
package cn.ixtanix.ticketbusiness.popcorn.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.floatwindow.FloatWindow;
import cn.ixtanix.ticketbusiness.common.floatwindow.MoveType;
import cn.ixtanix.ticketbusiness.common.floatwindow.Screen;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.common.nav.NavUri;
import cn.ixtanix.ticketbusiness.common.util.DensityUtil;
import cn.ixtanix.ticketbusiness.popcorn.env.EnvSettingActivity;
import cn.ixtanix.ticketbusiness.popcorn.lifecycle.TicketAppLifecycle;

public class EnvSettingUtil {

    /**
     * Notification id shared by the show and hide methods; cancel can only remove what notify
     * posted if both use this same id.
     */
    private static final int ENV_SETTING_ID = 777;

    /**
     * 显示环境设置通知
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showPopcornNotification() {
        Context context = Globals.getInstance().getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        Intent nfIntent = new Intent(context, EnvSettingActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh its intent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing(true) keeps the user from swiping the notification away, so it stays until
        // hidenPopcornNotification cancels it.
        builder.setContentTitle("票务App(端工具）").setContentText("点击打开").setContentIntent(pendingIntent)
                .setOngoing(true).setSmallIcon(R.drawable.popcorn);

        // Cancelling first clears any earlier copy with the same id before the new one is posted.
        notificationManager.cancel(ENV_SETTING_ID);
        // On Android O and later a notification needs a channel, so the default channel is
        // registered here before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getPackageName());
            NotificationChannel channel = NotificationChannelUtil.registerDefaultChannel();
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(ENV_SETTING_ID, builder.build());

    }

    /**
     * 隐藏通知
     */
    public static void hidenPopcornNotification() {
        NotificationManager notificationManager = (NotificationManager) Globals.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ENV_SETTING_ID);
    }

    /**
     * 显示环境设置浮动图标
     */
    public static void showPopcornFloatIcon() {
        Context context = Globals.getInstance().getApplication();

        // 测试环境下显示
        if (AppConfig.isDebugable()) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.popcorn);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon goes through the app navigator by page name, while the notification
                    // starts EnvSettingActivity directly.
                    DMNav.from(context).toUri(NavUri.page("env_setting"));
                }
            });

            // 位置按屏幕宽/高比例设置
            FloatWindow.with(context)
                    .setView(imageView)
                    .setWidth(DensityUtil.dip2px(context, 40))
                    .setHeight(DensityUtil.dip2px(context, 40))
                    .setX(Screen.width, 0.8f)
                    .setY(Screen.height, 0.3f)
                    .setMoveType(MoveType.slide)
                    .setMoveStyle(500, new BounceInterpolator())
                    .build();

        }
    }

    public static void registerLifecycleListener() {

        // Because of this check, release builds never register the listener, so foreground and
        // background events show nothing there.
        if (AppConfig.isDebugable()) {
            TicketAppLifecycle.getInstance(Globals.getInstance().getApplication()).registerLifecycleListener(lifecycleListener);
        }
    }

    public static void unRegisterLifecycleListener() {

        // Passes the same static listener instance that registration added, which lets the
        // lifecycle object find and remove it.
        if (AppConfig.isDebugable()) {
            TicketAppLifecycle.getInstance(Globals.getInstance().getApplication()).unregisterLifecycleListener(lifecycleListener);
        }
    }


    /**
     * Single static listener shared by register and unregister; foreground posts the environment
     * notification and background cancels it, each checking debug mode again.
     */
    private static TicketAppLifecycle.TicketAppLifecycleListener lifecycleListener = new TicketAppLifecycle.TicketAppLifecycleListener() {
        @Override
        public void foreground() {
            Log.i("aa", "showPopcornNotification111");
            if (AppConfig.isDebugable()) {
                showPopcornNotification();
                Log.i("aa", "showPopcornNotification");
            }
        }

        @Override
        public void background() {
            Log.i("aa", "hidenPopcornNotification111");
            if (AppConfig.isDebugable()) {
                hidenPopcornNotification();
                Log.i("aa", "hidenPopcornNotification");
            }
        }
    };
}
