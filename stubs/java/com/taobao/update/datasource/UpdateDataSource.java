// Stand-in for the update SDK's data source (not on Maven Central): keeps each update type's listener and hands update data to the listeners whose type it holds.
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    private final Map<String, UpdateListener> listeners = new ConcurrentHashMap<>();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void registerListener(String type, UpdateListener listener) {
        listeners.put(type, listener);
    }

    /** Update data as the update server answers it, {data:{hasUpdate, <type>:{...}}}; from tells how it came (e.g. UpdateConstant.SCAN). */
    public void onUpdate(String from, JSONObject updateData) {
        JSONObject data = updateData.getJSONObject("data");
        for (Map.Entry<String, UpdateListener> entry : listeners.entrySet()) {
            if (data != null && data.containsKey(entry.getKey())) {
                entry.getValue().onUpdate(true, updateData, from);
            }
        }
    }
}
