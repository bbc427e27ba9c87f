// Stand-in for the mtop SDK's reply (not on Maven Central): the gateway's {ret:["CODE::msg"], data} body.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private final String api;
    private String retCode;
    private String retMsg;
    private byte[] bytedata;
    private JSONObject dataJsonObject;

    public MtopResponse(String api, String retCode, String retMsg) {
        this.api = api;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads a gateway reply; a body that is not the mtop JSON shape gives a parse-error ret. */
    public static MtopResponse parse(String api, byte[] body) {
        MtopResponse response = new MtopResponse(api, "ANDROID_SYS_JSONDATA_PARSE_ERROR", "数据解析错误");
        response.bytedata = body;
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            JSONArray ret = json.getJSONArray("ret");
            String[] parts = ret.getString(0).split("::", 2);
            response.retCode = parts[0];
            response.retMsg = parts.length > 1 ? parts[1] : "";
            response.dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String getApi() {
        return api;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && (retCode.startsWith("ANDROID_SYS") || retCode.startsWith("FAIL_SYS"));
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ",retCode=" + retCode + ",retMsg=" + retMsg + ",data=" + dataJsonObject + "]";
    }
}
