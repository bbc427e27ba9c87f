/*
 * Chooses which host and port strategy the sync path uses, based on two switches read from
 * SampleSipListener, and records the matching sample type. getTnetHostPortStrategy returns the
 * chosen strategy and also stores it, so response() passes each later BizResponse to that same
 * strategy; until it is first called, responses are ignored. Each strategy object is created on
 * first need and reused after that. The shared instance comes from the synchronized getInstance,
 * although the constructor is public too.
 */
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;

public class TnetSipManager {
    private static TnetSipManager instance;

    private int sipSampleType; // 0:不采样, 1:普通 sip 随机采样, 2: amdc sip 精准采样

    /**
     * Stays -1 until the package-private setSipCount is called.
     */
    private int sipCount = -1;
    private TnetDefaultSipHostPortStrategy tnetSipHostPortStrategy;
    /**
     * Strategy chosen by the latest getTnetHostPortStrategy call, or null when neither switch is
     * on.
     */
    private ITnetHostPortStrategy tnetHostPortStrategy;
    private TnetAmdcSipHostPortStrategy tnetAmdcSipHostPortStrategy;


    /*SipManager instance*/
    public static synchronized TnetSipManager getInstance() {
        if (instance == null) {
            instance = new TnetSipManager();
        }
        return instance;
    }

    public TnetSipManager() {
        this.sipSampleType = 0;
    }

    public void init() {
        SampleSipListener.getInstance().init();
    }


    /**
     * Does nothing for a null response or when no strategy is currently selected.
     */
    public void response(BizResponse bizResponse) {
        if (bizResponse == null) {
            return;
        }

        if (tnetHostPortStrategy != null) {
            tnetHostPortStrategy.response(bizResponse);
        }
    }


    /**
     * The AMDC switch is checked first, so it wins when both switches are on.
     */
    public ITnetHostPortStrategy getTnetHostPortStrategy() {
        ITnetHostPortStrategy result = null;
        if (SampleSipListener.getInstance().isAmdcSipEnable()) {
            if (tnetAmdcSipHostPortStrategy == null) {
                tnetAmdcSipHostPortStrategy = new TnetAmdcSipHostPortStrategy();
            }
            sipSampleType = 2;
            result = tnetAmdcSipHostPortStrategy;
            tnetHostPortStrategy =  tnetAmdcSipHostPortStrategy;
        } else if (SampleSipListener.getInstance().isSipEnable()) {
            if (tnetSipHostPortStrategy == null) {
                tnetSipHostPortStrategy = new TnetDefaultSipHostPortStrategy();
            }
            sipSampleType = 1;
            result = tnetSipHostPortStrategy;
            tnetHostPortStrategy = tnetSipHostPortStrategy;
        } else {
            sipSampleType = 0;
            // Clearing this stops response() from forwarding until a strategy is chosen again.
            tnetHostPortStrategy = null;
        }
        return result;
    }

    public int getSipSampleType() {
        return this.sipSampleType;
    }

    public int getSipCount () {
        return sipCount;
    }

    void setSipCount(int sipCount) {
        this.sipCount = sipCount;
    }

    /**
     * Returns 0 until the AMDC strategy has been created; once created, it keeps answering even
     * after the selection moves away from it.
     */
    public int getAmdcSipNumber() {
        int result = 0;
        if (tnetAmdcSipHostPortStrategy != null) {
            result = tnetAmdcSipHostPortStrategy.getAmdcSipNumber();
        }
        return result;
    }

    public static final String TAG_STATIC_TNET_HOST_PORT = "utanalytics_static_tnet_host_port";

}
