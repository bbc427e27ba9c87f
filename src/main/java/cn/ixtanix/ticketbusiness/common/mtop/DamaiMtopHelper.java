/*
 * Shared singleton that copies a caller's parameter map for an mtop call; the api argument is
 * never read.
 */
package cn.ixtanix.ticketbusiness.common.mtop;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra query parameters for an mtop call.
 */
public class DamaiMtopHelper {

    private static final DamaiMtopHelper INSTANCE = new DamaiMtopHelper();

    public static DamaiMtopHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A new map holding the given parameters (none when null).
     */
    public Map<String, String> getParams(String api, Map<String, String> params) {
        // A fresh HashMap on every call, so callers can add to the result without touching their
        // own map.
        Map<String, String> out = new HashMap<>();
        if (params != null) {
            out.putAll(params);
        }
        return out;
    }
}
