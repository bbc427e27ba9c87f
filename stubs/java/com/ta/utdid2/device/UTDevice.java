// Stand-in for the utdid SDK (not on Maven Central): the device id is a random UUID kept in SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
