// Stand-in for the TBImage URL strategy's host hooks (not on Maven Central).
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String configGroup, String key, String defaultVal);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
