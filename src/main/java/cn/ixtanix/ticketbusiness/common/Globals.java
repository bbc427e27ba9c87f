/*
 * Holds the process-wide Application and runs the one-time setup of image loading. setApplication
 * must run before initGlobalsInfo, because every init step reads the stored application.
 * initGlobalsInfo starts DMImageLoader, configures the Phenix pipeline, and registers a config
 * listener that rebuilds the image strategy whenever the image config group updates.
 */
package cn.ixtanix.ticketbusiness.common;

import android.app.Application;
import android.content.Context;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import cn.ixtanix.ticketbusiness.common.image.DMImageLoader;
import cn.ixtanix.ticketbusiness.common.image.DMNetworkAnalyzer;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;

public class Globals {
  public static final String ORANGE_CONFIT_IMAGE_PHENIX = "damai_image_android_phenix";

  private Globals() {

  }

  /**
   * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
   * initialization makes that thread-safe.
   */
  private static class SingletonInstance {
    private static final Globals INSTANCE = new Globals();
  }

  public static Globals getInstance() {
    return Globals.SingletonInstance.INSTANCE;
  }

  /**
   * Null until setApplication is called; DamaiShareperfence reads it to open its preferences.
   */
  private static Application sApplication;

  public Application getApplication() {
    return sApplication;
  }

  public void setApplication(Application application) {
    sApplication = application;
  }


  public void initGlobalsInfo(Application app, Context context) {
    initBaseInfo();
  }

  private void initBaseInfo() {
    initDMImageLoader();
  }

  private void initDMImageLoader() {
    DMImageLoader.instance().with(Globals.getInstance().getApplication());
    initPhenix();
  }

  private void initPhenix() {
    // The loader, disk cache and scheduler are attached before build(); the bytes pool is then
    // taken from the built instance and handed to Pexode.
    Phenix.instance().with(Globals.getInstance().getApplication());

    TBNetwork4Phenix.setupHttpLoader(Globals.getInstance().getApplication());
    Alivfs4Phenix.setupDiskCache();
    TBScheduler4Phenix.setupScheduler(true, true);
    Phenix.instance().build();

    Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
    Pexode.prepare(Globals.getInstance().getApplication());

    StatMonitor4Phenix.setupFlowMonitor(Globals.getInstance().getApplication(),
        new DMNetworkAnalyzer(), 20, 200 * 1024);

    TBNetwork4Phenix.setupQualityChangedMonitor();

    OrangeConfigCenter.getInstance().register(ORANGE_CONFIT_IMAGE_PHENIX, new OrangeConfigCenter.DMOrangeConfigListener() {
      @Override
      public void onConfigUpdate(String group, boolean isFromCache) {
        // WebP counts as supported only if both the plain and the alpha variants decode. It is
        // computed once per config update, while isNetworkSlow queries the monitor on every call.
        final boolean webpSupport = Pexode.canSupport(DefaultMimeTypes.WEBP)
                && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        // A new strategy instance is created on every update and then told that its configs
        // changed. getConfigString looks the key up in the image group and falls back to
        // defaultVal.
        ImageInitBusinss.newInstance(Globals.getInstance().getApplication(), new IImageStrategySupport() {
          @Override
          public String getConfigString(String configGroup, String key, String defaultVal) {
            return OrangeConfigCenter.getInstance().getConfig(ORANGE_CONFIT_IMAGE_PHENIX, key, defaultVal);
          }

          @Override
          public boolean isSupportWebP() {
            return webpSupport;
          }

          @Override
          public boolean isNetworkSlow() {
            return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
          }
        });
        ImageInitBusinss.getInstance().notifyConfigsChange();
      }
    });
  }
}
