/*
 * Mutable holder for license data: a package name, the me and clientId values, and an int length
 * for the license information. Each field has a plain getter and setter with no checks.
 */
package com.alibaba.security.rp.verifysdk;

/**
 * 许可内容：包名、me、clientid 与许可信息长度
 */
public class LicenseContext {
    private String packageName;
    private String me;
    private String clientId;
    /**
     * An int that stays 0 until it is set.
     */
    private int licenseInfoLenth;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getLicenseInfoLenth() {
        return licenseInfoLenth;
    }

    public void setLicenseInfoLenth(int licenseInfoLenth) {
        this.licenseInfoLenth = licenseInfoLenth;
    }
}
