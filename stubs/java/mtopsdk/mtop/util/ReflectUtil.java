// Stand-in for the mtop SDK's data helper (not on Maven Central): a parameter map as the JSON data string.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ReflectUtil {

    public static String converMapToDataStr(Map<String, String> map) {
        return map == null ? "{}" : JSON.toJSONString(map);
    }

    public static String convertMapToDataStr(Map<String, String> map) {
        return converMapToDataStr(map);
    }
}
