/*
 * Static helpers that act on an activity's window and on its decor view's system UI flags.
 * translucentStatusBar and setStatusBarDarkMode both read the current flags and only add or remove
 * their own bits, so either can be called first without undoing the other.
 */
package cn.ixtanix.ticketbusiness.common.niorgai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: its height, a see-through bar with the content drawn beneath it, and dark
 * or light bar icons.
 */
public class StatusBarCompat {

    public static int getStatusBarHeight(Context context) {
        // Looks the system dimen up by name; when the platform has no such resource the identifier
        // is 0 and the height returned is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Lays the content out under the status bar; the bar is clear when hideStatusBarBackground,
     * else it takes the colour colorRes.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground, int colorRes) {
        Window window = activity.getWindow();
        // Dropping the translucent flag and adding the bar-background flag is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN draws the content under the bar and LAYOUT_STABLE keeps the insets
        // steady; top views therefore sit beneath the bar unless they are padded, for example by
        // getStatusBarHeight.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark icons on a light bar when dark is true (Android 6 and later).
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes, so every flag set by translucentStatusBar is
            // kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
