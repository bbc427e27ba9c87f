/*
 * Screen sizes come from the application's resources through Globals, so no context is needed and
 * the values follow the current orientation; dip2px takes any context.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.ixtanix.ticketbusiness.common.Globals;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DensityUtil {

    private static final DensityUtil INSTANCE = new DensityUtil();

    public static DensityUtil getInstance() {
        return INSTANCE;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public DisplayMetrics getDisplayMetrics() {
        return Globals.getInstance().getApplication().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }
}
