/*
 * Small display helpers: dp conversion through the shared density utility, screen size in pixels
 * from the current resources, and turning a hex character entity into the single character it
 * names.
 */
package cn.ixtanix.ticketbusiness.uikit.util;

import android.content.Context;

import cn.ixtanix.ticketbusiness.common.util.DensityUtil;

/**
 * 界面尺寸工具
 */
public class UIUtils {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "&#xe601;" 形式的 iconfont 编码转成字符
     */
    public static String convertUnicode(String fontCharacter) {
        // Drops the first three characters and every semicolon, then parses the rest as hex:
        // "&#xe601;" becomes "e601" and then char 0xe601. Input without valid hex after the prefix
        // throws NumberFormatException.
        String hex = fontCharacter.substring(3).replace(";", "");
        return String.valueOf((char) Integer.parseInt(hex, 16));
    }
}
