/*
 * Sends a JSON body by POST with one shared OkHttpClient and reports the outcome through
 * HttpCallback. The call blocks the calling thread until the reply or an I/O failure, so it
 * belongs off the Android main thread.
 */
package cn.ixtanix.iotservice.normal.okhttp;

import android.content.Context;

import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 http 请求
 */
public class OkhttpUtils {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient mClient;

    public interface HttpCallback {
        void onSuccess(String data);

        void onFailed(String msg);
    }

    /**
     * POSTs a JSON body and waits for the reply; http or https follows the url.
     */
    public static void sycPostRequest(boolean isHttps, Context mContext, String url, String body, HttpCallback callback) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body)).build();
        // Try-with-resources closes the response. A non-2xx reply gives text such as "http code
        // 404", and an IOException, including one while reading the body, passes its message to
        // onFailed.
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                callback.onFailed("http code " + response.code());
            }
        } catch (IOException e) {
            LogUtils.log(e);
            callback.onFailed(e.getMessage());
        }
    }
}
