/*
 * Static helpers that turn Bundle, "key=value" string, Map and Properties input into String maps
 * for the tracker. Most paths URL-encode values as UTF-8 through convertToUTF8 and then pass keys
 * and values through workAroundReplace, which inserts a 0 into "dep" and "idx". The variants
 * differ on empty input, returning null, the input map itself or an empty map, and on whether
 * empty values are dropped.
 */
package cn.ixtanix.ticketbusiness.common.user.usertrack;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class UserTrackUtils {

    /**
     * Null or empty input returns null. Keys are rewritten; a null value is stored as two spaces,
     * and other values are stringified, encoded and rewritten, and kept only if the key and value
     * are not empty.
     */
    public static Map<String, String> convertToUrlEncodedMap(Bundle aProperties) {
        Map<String, String> lCurrentPageProperties = null;
        if (aProperties != null && aProperties.size() > 0) {
            Iterator<String> lKeys = aProperties.keySet().iterator();
            lCurrentPageProperties = new HashMap<>();
            while (lKeys.hasNext()) {
                String lOriginKey;
                try {
                    // A key that cannot be read is skipped instead of failing the whole
                    // conversion.
                    lOriginKey = lKeys.next();
                } catch (Throwable e) {
                    //取key失败时跳过该项
                    continue;
                }
                if (!TextUtils.isEmpty(lOriginKey)) {
                    String lKey = workAroundReplace(lOriginKey);
                    if (aProperties.get(lOriginKey) != null) {
                        String lValue = convertToUTF8(convertObjectToString(aProperties
                                .get(lOriginKey)));
                        lValue = workAroundReplace(lValue);
                        if (!TextUtils.isEmpty(lKey) && !TextUtils.isEmpty(lValue)) {
                            lCurrentPageProperties.put(lKey, lValue);
                        }
                    } else {
                        lCurrentPageProperties.put(lKey, "  ");
                    }
                }
            }
        }
        return lCurrentPageProperties;
    }

    public static Map<String, String> convertToUrlEncodedMap(Map<String, String> aMap) {
        return convertToUrlEncodedMap(true, aMap);
    }

    /**
     * 是否对内容进行urlencode操作
     * @param aUtf8, utf8编码
     * @param aMap，需要编码的MAP内容
     * @return utf8编码后的Map内容
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean aUtf8,
                                                             Map<String, String> aMap) {
        // Null or empty input is returned as the same object; otherwise a new map is built. Empty
        // values are kept, a null value becomes "", and if two keys rewrite to the same key the
        // one iterated later wins.
        Map<String, String> lCurrentPageProperties = aMap;

        if (aMap != null && aMap.size() > 0) {
            Set<String> lKeys = aMap.keySet();
            Iterator<String> lItr = lKeys.iterator();
            lCurrentPageProperties = new HashMap<>();
            while (lItr.hasNext()) {
                String lOriginKey = lItr.next();
                if (!TextUtils.isEmpty(lOriginKey)) {
                    String lKey = workAroundReplace(lOriginKey);
                    String lValue;
                    if (aUtf8) {
                        lValue = convertToUTF8(aMap.get(lOriginKey));
                    } else {
                        lValue = aMap.get(lOriginKey);
                    }
                    lValue = workAroundReplace(lValue);
                    lCurrentPageProperties.put(lKey, lValue);
                }
            }
        }
        return lCurrentPageProperties;
    }

    /**
     * Util will convert the String Array to Map
     */
    public static Map<String, String> convertToUrlEncodedMap(String... aProperties) {
        return convertToUrlEncodedMap(true, aProperties);
    }

    /**
     * Each item splits at its first "=", so "a=b=c" gives key "a" and value "b%3Dc" when encoding.
     * Items with no "=" or an empty key are skipped, and "k=" stores "". Null or empty input
     * returns null.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean aUrlEncode,
                                                             String... aProperties) {
        int lLength = (aProperties == null ? 0 : aProperties.length);
        Map<String, String> lCurrentPageProperties = null;
        if (lLength != 0) {
            lCurrentPageProperties = new HashMap<>();
            for (int i = 0; i < lLength; ++i) {
                String lItem = aProperties[i];
                if (!TextUtils.isEmpty(lItem)) {
                    int lIndex = lItem.indexOf("=");
                    if (lIndex >= 0) {
                        String lKey = lItem.substring(0, lIndex);
                        if (!TextUtils.isEmpty(lKey)) {
                            lKey = workAroundReplace(lKey);
                            String lValue;
                            if (aUrlEncode) {
                                lValue = convertToUTF8(lItem.substring(lIndex + 1));
                            } else {
                                lValue = lItem.substring(lIndex + 1);
                            }
                            lValue = workAroundReplace(lValue);
                            lCurrentPageProperties.put(lKey, lValue);
                        }
                    }
                }
            }
        }
        return lCurrentPageProperties;
    }

    /**
     * Null input returns null, and empty Properties give an empty map. Only String keys are used,
     * keys are not rewritten here, and entries with an empty value after conversion are dropped.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean aUrlEncode,
                                                             Properties aProperties) {
        Map<String, String> lProperties = null;
        if (aProperties != null) {
            lProperties = new HashMap<>();
            Set<Object> lKeys = aProperties.keySet();
            Iterator<Object> lItr = lKeys.iterator();
            while (lItr.hasNext()) {
                Object lKey = lItr.next();
                if (lKey instanceof String) {
                    String lKeyStr = convertObjectToString(lKey);
                    String lValue = convertObjectToString(aProperties.get(lKey));
                    if (aUrlEncode) {
                        lValue = convertToUTF8(lValue);
                    }
                    lValue = workAroundReplace(lValue);
                    if (!TextUtils.isEmpty(lKeyStr) && !TextUtils.isEmpty(lValue)) {
                        lProperties.put(lKeyStr, lValue);
                    }
                }
            }
        }
        return lProperties;
    }

    /**
     * Values are URL-decoded before being encoded, so an already encoded value is not encoded
     * twice: "a%20b" decodes to "a b" and encodes to "a+b". If decoding fails, the value is
     * encoded as it stands.
     */
    public static Map<String, String> convertToEncodedMapInH5(
            Map<String, String> aProperties) {
        Map<String, String> lProperties = null;
        if (aProperties != null) {
            lProperties = new HashMap<>();
            Set<String> lKeys = aProperties.keySet();
            Iterator<String> lItr = lKeys.iterator();
            while (lItr.hasNext()) {
                String lOriginKey = lItr.next();
                if (!TextUtils.isEmpty(lOriginKey)) {
                    String lKey = workAroundReplace(lOriginKey);
                    String lValue = convertObjectToString(aProperties.get(lOriginKey));
                    try {
                        lValue = URLDecoder.decode(lValue, "UTF-8");
                    } catch (Exception e) {
                        Log.w("", e);
                    }
                    lValue = convertToUTF8(lValue);
                    lValue = workAroundReplace(lValue);
                    lProperties.put(lKey, lValue);
                }
            }
        }
        return lProperties;
    }

    /**
     * Null or empty input becomes "". Example: "depth_idx" becomes "d0epth_i0dx".
     */
    public static String workAroundReplace(String s) {
        if (TextUtils.isEmpty(s))
            return "";
        if (s.contains("dep")) {
            s = s.replaceAll("dep", "d0ep");
        }
        if (s.contains("idx")) {
            s = s.replaceAll("idx", "i0dx");
        }
        return s;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "=" becomes "%3D"; null or empty input
     * returns "", and if encoding fails the input is returned unchanged.
     */
    public static String convertToUTF8(String aSrc) {
        String s = "";
        if (!TextUtils.isEmpty(aSrc)) {
            //编码失败时返回原内容
            s = aSrc;
            try {
                s = URLEncoder.encode(aSrc, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
            }
        }
        return s;
    }

    /**
     * Null becomes ""; boxed numbers, booleans and characters produce the same text as their
     * toString, and other objects use toString.
     */
    public static String convertObjectToString(Object aValue) {
        String lValueStr = "";
        if (aValue != null) {
            if (aValue instanceof String) {
                lValueStr = ((String) aValue).toString();
            } else if (aValue instanceof Integer) {
                lValueStr = "" + ((Integer) aValue).intValue();
            } else if (aValue instanceof Long) {
                lValueStr = "" + ((Long) aValue).longValue();
            } else if (aValue instanceof Double) {
                lValueStr = "" + ((Double) aValue).doubleValue();
            } else if (aValue instanceof Float) {
                lValueStr = "" + ((Float) aValue).floatValue();
            } else if (aValue instanceof Short) {
                lValueStr = "" + ((Short) aValue).shortValue();
            } else if (aValue instanceof Byte) {
                lValueStr = "" + ((Byte) aValue).byteValue();
            } else if (aValue instanceof Boolean) {
                lValueStr = ((Boolean) aValue).toString();
            } else if (aValue instanceof Character) {
                lValueStr = ((Character) aValue).toString();
            } else
                lValueStr = aValue.toString();
        }
        return lValueStr;
    }

    /**
     * Null or empty input returns null. Entries with a null key are skipped, and values are
     * stringified without URL encoding or key rewriting.
     */
    public static Map<String, String> convertObjectMapToStringMap(
            Map<String, Object> aProperties) {
        if (aProperties != null) {
            Map<String, String> lProperties = new HashMap<>();
            if (aProperties != null && aProperties.size() > 0) {
                for (Iterator<String> lKeys = aProperties.keySet().iterator(); lKeys != null
                        && lKeys.hasNext(); ) {
                    String lKey = lKeys.next();
                    String lValue = convertObjectToString(aProperties.get(lKey));
                    if (lKey != null) {
                        lProperties.put(lKey, lValue);
                    }
                }
                return lProperties;
            }
        }
        return null;
    }
}
