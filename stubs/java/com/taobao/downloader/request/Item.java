// Stand-in for the downloader SDK's file entry (not on Maven Central).
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
}
