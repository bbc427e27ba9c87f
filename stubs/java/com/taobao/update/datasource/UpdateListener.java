// Stand-in for the update SDK's update listener (not on Maven Central).
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateListener {
    void onUpdate(boolean updated, JSONObject results, String type);

    void patchProcessListener(PatchListener listener);

    interface PatchListener {
    }
}
