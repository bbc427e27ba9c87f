/*
 * Process-wide holder of the Flutter setup. initInfo stores the InitConfig, hands its native
 * navigation processor to FlutterNav, and sets up FlutterBoost with a delegate and an engine
 * callback. Native routes go to that processor, and Flutter routes start WatlasFlutterActivity on
 * the cached engine. The callback registers the configured plugins plus a fixed set of built-in
 * ones. isInit turns true once setup returns, and FlutterRouter and FlutterNav refuse to open
 * pages while it is false.
 */
package cn.ixtanix.ticketbusiness.flutter.aliflutter;

import android.app.Application;
import android.content.Intent;

import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.ManualPluginRegistrant;
import cn.ixtanix.ticketbusiness.flutter.plugin.channel.DmChannelPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.imagepickerplugin.ImagePickerPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.middleware.MiddlewarePlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.mtop.MtopPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.HybridStackManager;
import cn.ixtanix.ticketbusiness.flutter.plugin.route.WatlasFlutterActivity;
import cn.ixtanix.ticketbusiness.flutter.plugin.sls.SlsPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.toast.ToastPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.uploader.UploaderPlugin;
import cn.ixtanix.ticketbusiness.flutter.plugin.ut.UTPlugin;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ALiFlutter {

    /**
     * Volatile, so the write in initInfo is visible to isInit callers on any thread.
     */
    private volatile boolean isInit = false;

    private InitConfig mConfig;

    /**
     * Times init stages under module ali_flutter and point init. reportInitData consumes it.
     */
    private PerformanceMonitor mInitPerformance = new PerformanceMonitor("ali_flutter", "init");

    private ALiFlutter() {
    }

    public static ALiFlutter getInstance() {
        return SingleTonHolder.S_INSTANCE;
    }

    private static class SingleTonHolder {
        private static final ALiFlutter S_INSTANCE = new ALiFlutter();
    }

    public void init(InitConfig config) {
        initInfo(config);
    }

    public void initInfo(InitConfig config) {
        mConfig = config;
        FlutterNav.getInstance().setNativeNavProcessor(config.nativeNavProcessor);
        // dartVmArgs stays null unless setDartVmArgs was called.
        FlutterBoostSetupOptions options = new FlutterBoostSetupOptions.Builder()
                .shellArgs(mConfig.dartVmArgs)
                .build();
        FlutterBoost.instance().setup(mConfig.mApplication, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                // Without a processor, native routes are dropped. Otherwise the route's arguments
                // are also converted to a Bundle, and FlutterBoost's current activity serves as
                // the context.
                if (mConfig.nativeNavProcessor != null) {
                    mConfig.nativeNavProcessor.onOpen(FlutterBoost.instance().currentActivity(), options.pageName(), ConvertUtils.mapToBundle(options.arguments()), options.requestCode(), options);
                }
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                // Transparent background, with the route's unique id, page name and arguments. The
                // engine outlives the activity.
                Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(WatlasFlutterActivity.class)
                        .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                        .destroyEngineWithActivity(false)
                        .uniqueId(options.uniqueId())
                        .url(options.pageName())
                        .urlParams(options.arguments())
                        .build(FlutterBoost.instance().currentActivity());
                // Starts from the activity FlutterBoost reports as current, so one must exist when
                // a Flutter route is pushed.
                FlutterBoost.instance().currentActivity().startActivity(intent);
            }
        }, (FlutterEngine engine) -> {
            mConfig.plugins.add(new MtopPlugin());
            mConfig.plugins.add(new HybridStackManager());
            mConfig.plugins.add(new DmChannelPlugin());

            mConfig.plugins.add(new UploaderPlugin());
            mConfig.plugins.add(new ImagePickerPlugin());
            mConfig.plugins.add(UTPlugin.sharedInstance());
            mConfig.plugins.add(SlsPlugin.sharedInstance());
            mConfig.plugins.add(new ToastPlugin());
            MiddlewarePlugin dmMiddlewarePlugin = MiddlewarePlugin.sharedInstance();
            mConfig.plugins.add(dmMiddlewarePlugin);
            for (int i = 0; i < mConfig.plugins.size(); i++) {
                ManualPluginRegistrant.registerPlugin(mConfig.plugins.get(i));
            }
            ManualPluginRegistrant.attachToEngine(engine);
        }, options);
        // Set right after setup returns. Nothing here waits for the engine callback.
        ALiFlutter.getInstance().isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Reports at most once: the monitor is dropped afterwards, so later calls do nothing.
     */
    public void reportInitData() {
        if (mInitPerformance != null) {
            mInitPerformance.report();
            mInitPerformance = null;
        }
    }

    /**
     * Every setter writes into one InitConfig, and build returns that same object. Setters called
     * after build therefore still change it.
     */
    public static class InitConfigBuilder {

        /**
         * Values for setRenderMode. renderMode defaults to 0, the surface mode.
         */
        public static final int RENDER_MODE_SURFACE = 0;
        public static final int RENDER_MODE_TEXURE = 1;


        private InitConfig mConfig;

        public InitConfigBuilder(Application app) {
            mConfig = new InitConfig();
            mConfig.mApplication = app;
        }


        public InitConfigBuilder setInitOccasion(int init) {
            mConfig.initOccasion = init;
            return this;
        }

        public InitConfigBuilder setPlugin(List<BaseFlutterPlugin> flutterPlugins) {
            mConfig.plugins = flutterPlugins;
            return this;
        }

        public InitConfigBuilder setFlutterLifecycleListener() {
            return this;
        }

        public InitConfigBuilder setLocaleGetter(IAliFlutterLocaleGetter localeGetter) {
            mConfig.localeGetter = localeGetter;
            return this;
        }

        public InitConfigBuilder setRenderMode(int mode) {
            mConfig.renderMode = mode;
            return this;
        }

        public InitConfigBuilder setDebug(boolean debug) {
            mConfig.isDebug = debug;
            return this;
        }

        public InitConfigBuilder setNativeNavProcessor(FlutterNativeNavProcessor processor) {
            mConfig.nativeNavProcessor = processor;
            return this;
        }

        public InitConfigBuilder setSplash(int drawable, long splashDuration) {
            mConfig.splashDrawableId = drawable;
            mConfig.splashDuration = splashDuration;
            return this;
        }

        public InitConfigBuilder setDartVmArgs(String[] dartVmArgs) {
            mConfig.dartVmArgs = dartVmArgs;
            return this;
        }


        public InitConfig build() {
            return mConfig;
        }
    }

    public InitConfig getConfig() {
        return mConfig;
    }

    public interface IAliFlutterLocaleGetter {
        Locale getCurrentLocale();
    }

    /**
     * Defaults are initOccasion 0, debug off, splash id -1 and splash duration 200. plugins starts
     * as an empty list and is reachable only from this package, for example through setPlugin.
     */
    public static class InitConfig {
        public Application mApplication;
        public int initOccasion = 0;
        public int renderMode;
        public boolean isDebug = false;
        public IAliFlutterLocaleGetter localeGetter;
        public int splashDrawableId = -1;
        public long splashDuration = 200;
        List<BaseFlutterPlugin> plugins = new ArrayList<>();
        public FlutterNativeNavProcessor nativeNavProcessor;
        public String[] dartVmArgs;

    }

}
