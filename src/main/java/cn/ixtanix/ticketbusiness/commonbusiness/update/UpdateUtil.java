package cn.ixtanix.ticketbusiness.commonbusiness.update;

import android.content.Context;

/**
 * 应用更新
 */
public class UpdateUtil {

    public static void init(Context context) {
    }
}
