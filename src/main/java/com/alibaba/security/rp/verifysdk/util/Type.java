/*
 * Integer codes for biometric kinds, with 0 as unknown and the others, 1, 2, 4 and 0x08, each
 * having one distinct bit set.
 */
package com.alibaba.security.rp.verifysdk.util;

public class Type {
    //生物识别
    public static final int BIOLOGY_UNKNOW         = 0;
    public static final int BIOLOGY_FACE           = 1;
    public static final int BIOLOGY_VOICEPRINT     = 2;
    public static final int BIOLOGY_FINGERPRINT    = 4;
    public static final int BIOLOGY_FACE_PATCHDATA = 0x08;

}
