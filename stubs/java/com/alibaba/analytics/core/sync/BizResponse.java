// Stand-in for the UT analytics SDK's upload response (not on Maven Central).
package com.alibaba.analytics.core.sync;

public class BizResponse {
}
