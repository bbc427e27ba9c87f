/*
 * Serializable record of one biometric sample, with string constants naming the values used for
 * its biology, feature, source and encoding type fields.
 */
package com.alibaba.security.rp.verifysdk.model;

import java.io.Serializable;

public class BiometricItem implements Serializable{

    /**
     * 生物特征类型
     */
    public static final String BIOLOGY_TYPE_FACE = "face";
    public static final String BIOLOGY_TYPE_FINGERPRINT = "fingerPrint";
    public static final String BIOLOGY_TYPE_VOICEPRINT = "voicePrint";

    /**
     * 特征类型
     */
    public static final String FEATURE_TYPE_ORIGINDATA = "originData";
    public static final String FEATURE_TYPE_FEATURECODE = "featureCode";
    public static final String FEATURE_TYPE_PATHCHDATA = "patchData";

    /**
     * 特征约束类型：
     */
    public static final String SOURCE_TYPE_NORMAL = "normal";//普通场景条件下获取的生物特征
    public static final String SOURCE_TYPE_POLICE = "police";//警综场景下获取的生物特征

    /**
     * 编码类型
     */
    public static final String ENCODING_TYPE_BASE64 = "base64";
    public static final String ENCODING_TYPE_ZIP_BASE64 = "zip-base64";

    public String biologyType;
    public String featureType;
    public String sourceType;
    /**
     * Nothing here checks that these fields hold one of the constants above, and data is stored as
     * given, without decoding.
     */
    public String encoding;
    public String data;
    public String properties;
}
