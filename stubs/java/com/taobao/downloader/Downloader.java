// Stand-in for the downloader SDK (not on Maven Central): no download service here, so getInstance() gives null and callers fetch over HTTP themselves.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;

public abstract class Downloader {

    public static Downloader getInstance() {
        return null;
    }

    public abstract int download(DownloadRequest request, DownloadListener listener);
}
