// Stand-in for the UT analytics SDK's sampled SIP host strategy (not on Maven Central): no SIP host here, a response changes nothing.
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;

public class TnetDefaultSipHostPortStrategy implements ITnetHostPortStrategy {

    @Override
    public void response(BizResponse bizResponse) {
    }
}
