package com.taobao.soloader.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * so补丁对象
 */

public class PatchObject implements Serializable {

    public String baseVersion;

    public String patchVersion;

    /**
     * so完整包名称
     */
    public String name;

    /**
     * 补丁大小
     */
    public String size;

    /**
     * md5
     */
    public String md5;

    /**
     * 补丁的下载地址
     */
    public String downloadUrl;

    /**
     * 当前补丁文件的本地路径
     */
    public String patchFilePath;

    public String cpuType;

    /**
     * Returns a new list, empty for a null or empty array. Every entry shares baseVersion; name
     * is the last part of patchUrl and patchFilePath is left null here.
     */
    public static List<PatchObject> create(String baseVersion, JSONArray soList) {
        List<PatchObject> patchObjects = new ArrayList<>();
        if (soList == null || soList.isEmpty()) {
            return patchObjects;
        }
        for (int j = 0; j < soList.size(); j++) {
            JSONObject so = soList.getJSONObject(j);
            PatchObject object = new PatchObject();
            object.baseVersion = baseVersion;
            object.patchVersion = so.getString("patchVersion");
            // The JSON key is "patchUrl", not "downloadUrl".
            object.downloadUrl = so.getString("patchUrl");
            object.name = object.downloadUrl == null ? null : object.downloadUrl.substring(object.downloadUrl.lastIndexOf('/') + 1);
            object.md5 = so.getString("md5");
            object.cpuType = so.getString("cpuType");
            object.size = so.getString("size");
            patchObjects.add(object);
        }
        return patchObjects;
    }
}
