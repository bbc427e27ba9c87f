// Stand-in for the TBImage URL strategy's per-request settings (not on Maven Central).
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {

    public enum SizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    public static Builder newBuilderWithName(String bizName) {
        return new Builder();
    }

    /** The settings only shape CDN URLs, which ImageStrategyDecider leaves alone here. */
    public static class Builder {
        public Builder enableWebP(boolean enable) {
            return this;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            return this;
        }

        public Builder setSizeLimitType(SizeLimitType type) {
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig();
        }
    }
}
