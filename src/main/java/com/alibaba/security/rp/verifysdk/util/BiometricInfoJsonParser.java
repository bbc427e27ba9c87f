/*
 * Decodes a Base64 string into JSON text and maps its "data" object into a BiometricInfo: the
 * accountId, plus one BiometricItem for each "biometricDatas" entry, built from that entry's
 * "featureData" object, with "properties" kept as raw JSON text. On a JSONException it logs and
 * returns the object partly filled or empty, never null.
 */
package com.alibaba.security.rp.verifysdk.util;

import android.util.Log;

import com.alibaba.security.rp.verifysdk.model.BiometricInfo;
import com.alibaba.security.rp.verifysdk.model.BiometricItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiometricInfoJsonParser {
    public static BiometricInfo parseObject(String baseString) {
        byte[] byteArray = BytesUtil.decodeBase64String(baseString);
        // Bytes are turned into text with the platform default charset.
        String jsonString = new String(byteArray);

        BiometricInfo biometricInfo = new BiometricInfo();
        // Only JSONException is caught. A missing "data", "biometricDatas", "featureData" or
        // "properties" makes the get call throw JSONException, which is caught below.
        try {
            JSONObject rootObj = new JSONObject(jsonString);
            rootObj = rootObj.getJSONObject("data");
            // optString returns an empty string for a missing key, so absent scalar fields become
            // empty strings instead of failing.
            biometricInfo.accountId = rootObj.optString("accountId");

            JSONArray itemArray = rootObj.getJSONArray("biometricDatas");
            List<BiometricItem> itemList = new ArrayList<BiometricItem>();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObj = itemArray.getJSONObject(i);
                itemObj = itemObj.getJSONObject("featureData");

                BiometricItem itemInfo = new BiometricItem();
                itemInfo.biologyType = itemObj.optString("biologyType");
                itemInfo.data = itemObj.optString("data");
                itemInfo.encoding = itemObj.optString("encoding");
                itemInfo.featureType = itemObj.optString("featureType");
                itemInfo.sourceType = itemObj.optString("sourceType");

                JSONObject propertiesObj = itemObj.getJSONObject("properties");
                itemInfo.properties = propertiesObj.toString();

                itemList.add(itemInfo);
            }
            // The list is assigned only after every entry has parsed, so a failure in the loop
            // leaves biometricDatas unset even though accountId may already be filled.
            biometricInfo.biometricDatas = itemList;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("BiometricParser", "failed to parse biometircInfo from jsonString");
        }
        return biometricInfo;
    }
}
