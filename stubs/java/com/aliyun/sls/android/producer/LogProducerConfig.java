// Stand-in for the SLS producer SDK's settings: keeps where the logs go and the STS keys; the
// buffering and sending knobs have nothing to tune here.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final String project;
    final String logstore;
    final String accessKeyId;

    /**
     * Only project, logstore and key id are kept; unlike the SLS SDK, the endpoint, key secret and
     * token go unused here.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) {
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setConnectTimeoutSec(int seconds) {
    }

    public void setSendTimeoutSec(int seconds) {
    }

    public void setDestroyFlusherWaitSec(int seconds) {
    }

    public void setDestroySenderWaitSec(int seconds) {
    }

    public void setCompressType(int type) {
    }

    public void setNtpTimeOffset(int seconds) {
    }

    public void setMaxLogDelayTime(int seconds) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }
}
