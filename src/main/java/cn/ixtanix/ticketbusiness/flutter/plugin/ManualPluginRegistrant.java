/*
 * Collects BaseFlutterPlugin instances in a static set, then adds them to a FlutterEngine or hands
 * them the current fragment. registerPlugin must run before attachToEngine. Attachment only walks
 * the plugins already in the set, and once it has run, every later call returns early. The
 * fragment methods loop over the same set and can run any number of times.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin;

import android.support.v4.app.Fragment;

import androidx.annotation.NonNull;

import com.alibaba.motu.crashreporter.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ManualPluginRegistrant {

    /**
     * Process-wide flag. Once it is set, attachToEngine never adds plugins again, even to a
     * different engine.
     */
    private static AtomicBoolean hasAttachedToEngine = new AtomicBoolean(false);
    /**
     * Created on the first registration. Because it is a HashSet, registering the same instance
     * twice keeps a single entry.
     */
    private static Set<BaseFlutterPlugin> sManualPluginList;

    public static void registerPlugin(@NonNull BaseFlutterPlugin flutterPlugin){
        if(sManualPluginList == null){
            sManualPluginList = new HashSet<>();
        }
        sManualPluginList.add(flutterPlugin);
    }

    /**
     * 在FlutterEngine中依附所有插件，如果改插件在Engine已经被依附，则不会重复依附
     *
     * @param flutterEngine
     */
    public static void attachToEngine(@NonNull FlutterEngine flutterEngine) {
        if (hasAttachedToEngine.get()) {
            LogUtil.e("Flutter plugin already attached to Engine, return");
            return;
        }
        // When the set is missing or empty, this returns without setting the flag, so a call made
        // after registration can still attach.
        if (flutterEngine == null || sManualPluginList == null || sManualPluginList.size() == 0) {
            return;
        }
        for (BaseFlutterPlugin flutterPlugin : sManualPluginList) {
            try {
                // A failure while adding one plugin is printed and skipped, so the remaining
                // plugins are still added.
                flutterEngine.getPlugins().add(flutterPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is set even if some plugins failed to attach, so those plugins are not retried.
        hasAttachedToEngine.compareAndSet(false,true);
    }


    public static void attachToFragment(@NonNull FlutterEngine flutterEngine, Fragment fragment){
        if (flutterEngine == null || sManualPluginList == null || sManualPluginList.size() == 0) {
            return;
        }
        for (BaseFlutterPlugin flutterPlugin : sManualPluginList) {
            try {
                // Every registered plugin receives the same fragment, replacing whichever fragment
                // it held before.
                flutterPlugin.attachFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void detachFragment(@NonNull FlutterEngine flutterEngine, Fragment fragment){
        if (flutterEngine == null || sManualPluginList == null || sManualPluginList.size() == 0) {
            return;
        }
        for (BaseFlutterPlugin flutterPlugin : sManualPluginList) {
            try {
                // Each plugin clears its fragment only if it holds this exact instance.
                flutterPlugin.detachFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
