// Stand-in for the EMAS datalab SDK's download metric (not on Maven Central): no datalab service here, so nothing is sent.
package com.alibaba.emas.datalab.metrics;

import java.util.Set;

public class ResourceDownload {

    public static ResourceDownload create(String type) {
        return new ResourceDownload();
    }

    public void register(Set<String> tags, Set<String> values) {
    }

    public ResourceDownload withName(String name) {
        return this;
    }

    public ResourceDownload withVersion(String version) {
        return this;
    }

    public ResourceDownload withPreVersion(String preVersion) {
        return this;
    }

    public ResourceDownload withSize(long size) {
        return this;
    }

    public ResourceDownload withCostTime(long costTime) {
        return this;
    }

    public ResourceDownload withStatus(String status) {
        return this;
    }

    public ResourceDownload withTrigger(String trigger) {
        return this;
    }

    public void submit() {
    }
}
