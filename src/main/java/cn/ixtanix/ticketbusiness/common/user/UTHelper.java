/*
 * Turns DamaiUTKey builders into DaMaiUserTrack calls. Resume builds the key and sends a page
 * enter with the properties as key=value strings, and pause sends a page leave. Clicks assemble an
 * spm and pick the jump or no-jump event, while custom and launch events go through
 * trackCommitEvent. Fragment calls reuse the activity ones, so fragments report through the same
 * page tracking.
 */
package cn.ixtanix.ticketbusiness.common.user;

import android.app.Activity;
import android.text.TextUtils;

import cn.ixtanix.ticketbusiness.common.user.usertrack.DaMaiUserTrack;

import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与点击埋点，建立在 DaMaiUserTrack 之上；spm 为 a2ohs.page.module.widget
 */
public class UTHelper {

    private static final String SPM_A = "a2ohs";

    private static final UTHelper INSTANCE = new UTHelper();

    public static UTHelper getInstance() {
        return INSTANCE;
    }

    public void onActivityResume(Activity activity, DamaiUTKey.Builder builder) {
        // A null activity or builder sends nothing, so no page enter is recorded.
        if (activity == null || builder == null) {
            return;
        }
        DamaiUTKey key = builder.build();
        DaMaiUserTrack.getInstance().trackPageEnter(activity, key.getPageName(), toEncoded(key.getProperties()));
    }

    public void onActivityPause(Activity activity, DamaiUTKey.Builder builder) {
        if (activity == null) {
            return;
        }
        // A null builder sends a leave with a null page name, and the fragment pause always does
        // this.
        DaMaiUserTrack.getInstance().trackPageLeave(activity, builder == null ? null : builder.build().getPageName());
    }

    public void onFragmentResume(Activity activity, DamaiUTKey.Builder builder) {
        onActivityResume(activity, builder);
    }

    public void onFragmentyPause(Activity activity) {
        onActivityPause(activity, null);
    }

    public void reportClick(DamaiUTKey.Builder builder) {
        if (builder == null) {
            return;
        }
        DamaiUTKey key = builder.build();
        // E.g. page "home", module "banner" and widget "item_0" give "a2ohs.home.banner.item_0"; a
        // null part appears as the text "null".
        String spm = SPM_A + "." + key.getPageName() + "." + key.getModuleName() + "." + key.getWidgetName();
        // Clicks that open a new page use the jump variant; all others use the no-jump variant.
        if (key.isOpenNewActivity()) {
            DaMaiUserTrack.getInstance().trackCtrlClickedWithSpm(CT.Button, key.getWidgetName(), key.getProperties(), spm);
        } else {
            DaMaiUserTrack.getInstance().trackCtrlClickedWithSpmWithoutJump(CT.Button, key.getWidgetName(), key.getProperties(), spm);
        }
    }

    public void reportCustomUT(Map<String, String> properties, String eventName, String pageName) {
        // Copies the map, so adding pageName never changes the caller's map.
        Map<String, String> args = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
        if (!TextUtils.isEmpty(pageName)) {
            args.put("pageName", pageName);
        }
        DaMaiUserTrack.getInstance().trackCommitEvent(eventName, args, 0);
    }

    public void reportOther(String userName, String userCode) {
        Map<String, String> args = new HashMap<>();
        args.put("user", userName);
        args.put("usercode", userCode);
        DaMaiUserTrack.getInstance().trackCommitEvent("app_launch", args, 0);
    }

    private static String[] toEncoded(Map<String, String> properties) {
        if (properties == null) {
            return new String[0];
        }
        String[] pairs = new String[properties.size()];
        int i = 0;
        for (Map.Entry<String, String> e : properties.entrySet()) {
            // Each entry becomes key=value, e.g. {id=7} gives ["id=7"]; the order follows the
            // map's iteration.
            pairs[i++] = e.getKey() + "=" + e.getValue();
        }
        return pairs;
    }
}
