// Stand-in for the TBImage URL strategy's quality levels (not on Maven Central).
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        q90, q75, q60, q50, q30, non
    }
}
