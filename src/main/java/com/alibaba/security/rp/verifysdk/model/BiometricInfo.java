/*
 * Serializable holder pairing an account id with a list of biometric items.
 */
package com.alibaba.security.rp.verifysdk.model;

import java.io.Serializable;
import java.util.List;

public class BiometricInfo implements Serializable{
    public String accountId;
    public List<BiometricItem> biometricDatas;
}
