/*
 * Loads the icon font asset once and keeps it while any view still references it, tracking those
 * views as weak keys in a map.
 */
package cn.ixtanix.ticketbusiness.uikit.iconfont;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.util.WeakHashMap;

public class DMIconFontUtils {
    private static Typeface sIconfont;
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<View, Void>();
    public static Typeface refer(View src) {
        if(null == sIconfont) {
            try {
                sIconfont = Typeface.createFromAsset(src.getContext().getApplicationContext().getAssets(), "damai_iconfont.ttf");
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        sReference.put(src, null);
        return sIconfont;
    }
    /**
     * When the last tracked view is removed, the typeface is dropped, and the next refer loads it
     * from assets again.
     */
    public static void unRefer(View src) {
        sReference.remove(src);
        if(0 == sReference.size()) {
            sIconfont = null;
        }
    }
}
