// Stand-in for WindVane's bridge result (not on Maven Central): a JSON answer with "ret" and the added data.
package android.taobao.windvane.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private final JSONObject json = new JSONObject();

    public WVResult() {
        this(SUCCESS);
    }

    public WVResult(String ret) {
        json.put("ret", ret);
    }

    public void addData(String key, Object value) {
        json.put(key, value);
    }

    public String toJsonString() {
        return json.toJSONString();
    }
}
