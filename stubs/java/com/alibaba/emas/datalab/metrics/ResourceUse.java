// Stand-in for the EMAS datalab SDK's use metric (not on Maven Central): no datalab service here, so nothing is sent.
package com.alibaba.emas.datalab.metrics;

import java.util.Set;

public class ResourceUse {

    public static ResourceUse create(String type) {
        return new ResourceUse();
    }

    public void register(Set<String> tags, Set<String> values) {
    }

    public ResourceUse withName(String name) {
        return this;
    }

    public ResourceUse withVersion(String version) {
        return this;
    }

    public ResourceUse withExtraTag(String key, String value) {
        return this;
    }

    public ResourceUse withAction(String action) {
        return this;
    }

    public void submit() {
    }
}
