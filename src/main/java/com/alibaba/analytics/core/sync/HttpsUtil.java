/*
 * Performs a blocking HTTP GET and packs the status code, the elapsed time and the body into an
 * HttpsResponse whose fields keep their defaults wherever a step fails. An empty URL, a bad URL, a
 * failed open or a rejected method all return a response that has never been touched. The timer
 * starts just before connect and stops after the status code is read, or at the connect failure.
 * The body is read whole in 2048-byte chunks. Loading the class sets the process-wide
 * http.keepAlive property, while each request still asks the server to close the connection.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpsUtil  {
    private static final String TAG = "HttpsUtil";

    private static final int MAX_CONNECTION_TIME_OUT = 10000;
    private static final int MAX_READ_CONNECTION_STREAM_TIME_OUT = 60000;

    public HttpsUtil() {
    }

    public HttpsResponse sendGetRequest(String aUrl) {
        HttpsResponse httpsResponse = new HttpsResponse();
        // A null or empty URL gives responseCode -1, data null and rt 0.
        if (TextUtils.isEmpty(aUrl)) {
            return httpsResponse;
        }

        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection)(new URL(aUrl)).openConnection();

            if (null == conn)
                return httpsResponse;
        } catch (MalformedURLException e) {
            Logger.e(TAG, e);
            return httpsResponse;
        } catch (IOException e) {
            Logger.e(TAG, e);
            return httpsResponse;
        }

        conn.setDoOutput(false);
        conn.setDoInput(true);
        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            Logger.e(TAG, e);
            return httpsResponse;
        }
        conn.setUseCaches(false);

        conn.setConnectTimeout(MAX_CONNECTION_TIME_OUT);
        conn.setReadTimeout(MAX_READ_CONNECTION_STREAM_TIME_OUT);

        conn.setRequestProperty("Connection", "close");
        conn.setInstanceFollowRedirects(true);

        // Timing starts here, so rt covers the connect plus the wait for the status line, not the
        // body read.
        long start = System.currentTimeMillis();
        DataOutputStream dos = null;
        try {
            conn.connect();
        } catch (Exception e) {
            Logger.e(TAG, e);
            httpsResponse.rt = System.currentTimeMillis() - start;
            return httpsResponse;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Logger.d(TAG, e);
                }
            }
        }
        try {
            // If this fails, responseCode stays -1, but the body read below is still tried.
            httpsResponse.responseCode = conn.getResponseCode();
        } catch (IOException e) {
            Logger.d(TAG, e);
        }
        httpsResponse.rt = System.currentTimeMillis() - start;

        InputStream is = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            is = new DataInputStream(conn.getInputStream());
            int read;
            byte[] bufs = new byte[2048];
            while ((read = is.read(bufs, 0, 2048)) != -1) {
                bytes.write(bufs, 0, read);
            }
        } catch (IOException e) {
            // For example, on an error status such as 404 getInputStream throws, so the caller
            // gets responseCode 404 and rt set, with data null.
            Logger.e(TAG, e);
            return httpsResponse;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.d(TAG, e);
                }
            }
        }

        // An empty body leaves data null rather than a zero-length array.
        if (bytes.size() > 0) {
            httpsResponse.data = bytes.toByteArray();
        }

        return httpsResponse;
    }

    public static class HttpsResponse {
        /**
         * -1 means no status code was obtained.
         */
        public int responseCode = -1;
        public byte[] data = null;
        /**
         * Elapsed milliseconds, as measured above.
         */
        public long rt = 0;
	}

    static {
        System.setProperty("http.keepAlive", "true");
    }
}
