// Stand-in for the SLS producer SDK's client: instead of sending to the log service it keeps each
// log in SENT (readable by tests) and reports it sent through the callback.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogProducerClient {
    public static final List<Log> SENT = Collections.synchronizedList(new ArrayList<Log>());

    private final LogProducerCallback callback;
    private boolean destroyed;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config.accessKeyId == null || config.accessKeyId.isEmpty()) {
            throw new LogProducerException("no access key for " + config.project + "/" + config.logstore);
        }
        this.callback = callback;
    }

    public void addLog(Log log) {
        if (destroyed) {
            return;
        }
        SENT.add(log);
        if (callback != null) {
            callback.onCall(0, "", "", log.getContent().toString().length(), 0);
        }
    }

    public void destroyLogProducer() {
        destroyed = true;
    }
}
