// Stand-in for the UT analytics SDK's AMDC SIP host strategy (not on Maven Central): no AMDC hosts here.
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;

public class TnetAmdcSipHostPortStrategy implements ITnetHostPortStrategy {

    @Override
    public void response(BizResponse bizResponse) {
    }

    public int getAmdcSipNumber() {
        return 0;
    }
}
