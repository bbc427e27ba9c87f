// Stand-in for the TBImage URL strategy's set-up (not on Maven Central): its configs only shape CDN URLs, which the decider leaves alone here.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static volatile ImageInitBusinss instance;

    public static ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss();
        return instance;
    }

    public static ImageInitBusinss getInstance() {
        return instance;
    }

    public void notifyConfigsChange() {
    }
}
