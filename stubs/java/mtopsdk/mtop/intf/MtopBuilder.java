// Stand-in for the mtop SDK's request builder (not on Maven Central): posts the call over HTTP to the
// gateway at the system property gateway.url and hands the reply to the listener on the main thread.
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.apache.commons.io.IOUtils;

public class MtopBuilder {
    public static final String GATEWAY_URL = "gateway.url";

    protected final MtopRequest request;
    protected final Map<String, String> headers = new HashMap<>();
    protected final Map<String, String> queryParameters = new HashMap<>();
    protected Object reqContext;
    private MethodEnum method = MethodEnum.GET;
    private MtopCallback.MtopFinishListener listener;
    private int timeoutMillis = 15000;

    public MtopBuilder(MtopRequest request) {
        this.request = request;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder addListener(MtopCallback.MtopFinishListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        this.reqContext = reqContext;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public ApiID asyncRequest() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = send();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response);
                    }
                });
            }
        }, "mtop-" + request.getApiName()).start();
        return new ApiID();
    }

    protected void deliver(MtopResponse response) {
        if (listener != null) {
            listener.onFinished(new MtopFinishEvent(response), reqContext);
        }
    }

    private MtopResponse send() {
        String api = request.getApiName();
        String gateway = System.getProperty(GATEWAY_URL);
        if (gateway == null || gateway.isEmpty()) {
            return new MtopResponse(api, MtopResponse.NETWORK_ERROR, "网络错误：未设置 " + GATEWAY_URL);
        }
        try {
            Map<String, String> params = new HashMap<>(queryParameters);
            if (method == MethodEnum.GET) {
                params.put("data", request.getData());
            }
            URL url = new URL(gateway + "/gw/" + api + "/" + request.getVersion() + "/?" + encode(params));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == MethodEnum.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(("data=" + URLEncoder.encode(request.getData(), "UTF-8")).getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] body = in == null ? new byte[0] : IOUtils.toByteArray(in);
            conn.disconnect();
            return MtopResponse.parse(api, body);
        } catch (Exception e) {
            return new MtopResponse(api, MtopResponse.NETWORK_ERROR, "网络错误：" + e.getMessage());
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
