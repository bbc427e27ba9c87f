// Stand-in for the TBImage URL strategy (not on Maven Central).
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {

    /** Size and quality suffixes exist only on the vendor's image CDN; no URL here points there, so each stays as given. */
    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        return url;
    }
}
