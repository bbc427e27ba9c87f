// Stand-in for the utdid SDK's device id (not on Maven Central).
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", id).commit();
        }
        return id;
    }
}
