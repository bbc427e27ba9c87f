/*
 * Sets a TextView's text and shows it, or hides it when the text is null or empty.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    /**
     * 有内容时显示，否则隐藏
     */
    public static void setViewOrGone(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so the view frees its layout space; any earlier text
            // stays set.
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
