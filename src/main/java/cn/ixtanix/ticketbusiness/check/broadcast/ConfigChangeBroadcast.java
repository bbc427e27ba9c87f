/*
 * Logs each key and value from the extras of any intent this receiver gets. A null intent, or one
 * without extras, is ignored, and nothing else is done with the data.
 */
package cn.ixtanix.ticketbusiness.check.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/**
 * 配置广播
 */
public class ConfigChangeBroadcast extends BroadcastReceiver {
    String action = "android.intent.action.CONFIGURATION_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bun = intent.getExtras();
            if (bun == null) {
                return;
            }
            Set<String> sets = bun.keySet();
            if (0 < sets.size()) {
                Iterator it = sets.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Bundle.get returns an Object, so concatenation prints its toString, or
                    // "null" for a null value.
                    Log.i("ConfigChangeBroadcast", "key-->" + key + "value-->" + bun.get(key));
                }
            }
        }
    }
}
