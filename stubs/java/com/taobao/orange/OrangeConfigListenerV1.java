// Stand-in for the Orange config SDK's update listener (not on Maven Central).
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
