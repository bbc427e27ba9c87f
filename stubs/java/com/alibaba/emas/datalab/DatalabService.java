// Stand-in for the EMAS datalab SDK (not on Maven Central): no datalab service here, so a notice or search reaches no stage.
package com.alibaba.emas.datalab;

public class DatalabService {
    private static final DatalabService INSTANCE = new DatalabService();

    public static DatalabService getInstance() {
        return INSTANCE;
    }

    public void notifyUpdateWithContext(DatalabBizType bizType) {
    }

    public void searchDmByName(DatalabBizType bizType, String name) {
    }

    /** No stage ever comes, so the listener is not kept. */
    public void registDatalabListener(DatalabBizType bizType, DatalabListener listener) {
    }
}
