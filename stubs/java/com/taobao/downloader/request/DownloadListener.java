// Stand-in for the downloader SDK's listener (not on Maven Central).
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadStateChange(String url, boolean downloading);

    void onDownloadProgress(int progress);

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String filePath);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    interface NetworkLimitCallback {
    }
}
