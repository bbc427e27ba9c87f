// Stand-in for the downloader SDK's request settings (not on Maven Central).
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    public String fileStorePath;
}
