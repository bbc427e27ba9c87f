// Stand-in for the EMAS datalab SDK (not on Maven Central): no datalab service here, so a notice reaches no stage.
package com.alibaba.emas.datalab;

public class DatalabService {
    private static final DatalabService INSTANCE = new DatalabService();

    public static DatalabService getInstance() {
        return INSTANCE;
    }

    public void notifyUpdateWithContext(DatalabBizType bizType) {
    }
}
