/*
 * Converts this app's DMImageStrategyConfig image settings into the matching
 * TaobaoImageUrlStrategy quality and ImageStrategyConfig size-limit enums. Each method compares
 * the argument against every known constant in turn and falls back to a default when nothing
 * matches.
 */
package cn.ixtanix.ticketbusiness.common.util;

import cn.ixtanix.ticketbusiness.common.image.DMImageStrategyConfig;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class DMImageUtils {

    /**
     * Checks q90, q75, q60, q50 and q30 in that order, and any other quality maps to non. A null
     * argument throws NullPointerException, because equals is called on it.
     */
    public static TaobaoImageUrlStrategy.ImageQuality convertImageQuality(DMImageStrategyConfig.DMImageQuality imageQuailty) {
        return imageQuailty.equals(DMImageStrategyConfig.DMImageQuality.q90)
                ? TaobaoImageUrlStrategy.ImageQuality.q90
                : imageQuailty.equals(DMImageStrategyConfig.DMImageQuality.q75)
                ? TaobaoImageUrlStrategy.ImageQuality.q75
                : imageQuailty.equals(DMImageStrategyConfig.DMImageQuality.q60)
                ? TaobaoImageUrlStrategy.ImageQuality.q60
                : imageQuailty.equals(DMImageStrategyConfig.DMImageQuality.q50)
                ? TaobaoImageUrlStrategy.ImageQuality.q50
                : imageQuailty.equals(DMImageStrategyConfig.DMImageQuality.q30)
                ? TaobaoImageUrlStrategy.ImageQuality.q30
                : TaobaoImageUrlStrategy.ImageQuality.non;
    }

    /**
     * HEIGHT_LIMIT and WIDTH_LIMIT map to their namesakes, and every other value falls through to
     * ALL_LIMIT. A null argument throws NullPointerException.
     */
    public static ImageStrategyConfig.SizeLimitType convertImageSizeLimitType(DMImageStrategyConfig.DMImageSizeLimitType sizeLimitType) {
        return sizeLimitType.equals(DMImageStrategyConfig.DMImageSizeLimitType.HEIGHT_LIMIT)
                ? ImageStrategyConfig.SizeLimitType.HEIGHT_LIMIT
                : sizeLimitType.equals(DMImageStrategyConfig.DMImageSizeLimitType.WIDTH_LIMIT)
                ? ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT
                : ImageStrategyConfig.SizeLimitType.ALL_LIMIT;
    }
}
