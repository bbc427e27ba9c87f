/*
 * Fluent, one-shot navigator. from(context) holds the context, withExtras, forResult and
 * setTransition store options, and toUri builds an ACTION_VIEW intent limited to this app's own
 * package. The String and NavUri forms both end in the Uri form. An Activity context can start for
 * a result and override the transition; any other context gets FLAG_ACTIVITY_NEW_TASK, and there
 * only the extras apply.
 */
package cn.ixtanix.ticketbusiness.common.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 页面路由：以 ACTION_VIEW 打开 damai_ticketbusiness://HOST 与 hrd://HOST，由 manifest 的 intent-filter 找到页面
 */
public class DMNav {

    private final Context context;
    private Bundle extras;
    /**
     * -1 means a plain start; any value of 0 or above goes through startActivityForResult.
     */
    private int requestCode = -1;
    /**
     * -1 keeps the system transition; disableTransition sets both to 0, which still counts as set
     * and so asks for no animation.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    private DMNav(Context context) {
        this.context = context;
    }

    public static DMNav from(Context context) {
        return new DMNav(context);
    }

    public DMNav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public DMNav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public DMNav setTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public DMNav disableTransition() {
        return setTransition(0, 0);
    }

    public void toUri(NavUri uri) {
        toUri(uri.toString());
    }

    public void toUri(String url) {
        // A null or empty URL is dropped without any message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        toUri(Uri.parse(url));
    }

    public void toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to this package keeps it from resolving to another app's activity.
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                // Only enterAnim is checked, and the override has to follow the start call
                // directly to apply to it.
                if (enterAnim >= 0) {
                    activity.overridePendingTransition(enterAnim, exitAnim);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("DMNav", "no page for " + uri);
        }
    }
}
