/*
 * Keeps a shared icon typeface counted by its users. refer loads the font from assets on first use
 * and records the caller in a weak set. unRefer removes the caller and drops the typeface once the
 * set is empty, so the next refer loads it again.
 */
package cn.ixtanix.ticketbusiness.check.widget.iconfont;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.util.WeakHashMap;

/**
 * IconFont资源管理
 */

public class CKIconFontUtils {

    private static Typeface sIconfont;
    /**
     * Used as a weak set whose values are always null; views that are garbage collected leave it
     * without calling unRefer.
     */
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<>();

    /**
     * 根据要引用该资源的对象，返回iconfont资源。但要注意的是必须要调用{@link #unRefer}方法来通知资源使用完毕
     */
    public static Typeface refer(View o) {
        if (sIconfont == null) {
            try {
                sIconfont = Typeface.createFromAsset(o.getContext().getApplicationContext().getAssets(), "iconfont_addnew.ttf");
            } catch (Exception e) {
                // On failure sIconfont stays null, refer returns null, and the next call tries to
                // load the font again.
                Log.w("StackTrace", e);
            }
        }
        sReference.put(o, null);
        return sIconfont;
    }

    /**
     * 释放要引用该资源的对象的引用
     */
    public static void unRefer(View o) {
        sReference.remove(o);
        if (sReference.size() == 0) {
            sIconfont = null;
        }
    }
}
