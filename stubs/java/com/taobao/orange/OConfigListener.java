// Stand-in for the Orange config SDK's update listener with the new values (not on Maven Central).
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
