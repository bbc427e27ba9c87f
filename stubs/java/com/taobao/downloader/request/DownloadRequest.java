// Stand-in for the downloader SDK's request (not on Maven Central).
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList = new ArrayList<>();
    public Param downloadParam = new Param();
}
