/*
 * Turns a string-keyed map into an Android Bundle, turning nested maps into nested Bundles.
 */
package cn.ixtanix.ticketbusiness.flutter.aliflutter;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class ConvertUtils {

    /**
     * Nested maps become nested Bundles; a null map gives an empty Bundle.
     */
    @SuppressWarnings("unchecked")
    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                bundle.putBundle(entry.getKey(), mapToBundle((Map<String, Object>) value));
            } else {
                // Every other value must be Serializable or null; anything else throws
                // ClassCastException.
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return bundle;
    }
}
