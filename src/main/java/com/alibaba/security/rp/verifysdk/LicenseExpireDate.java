/*
 * Holds a license validity window as boxed begin and end values, so either can be null when unset
 * and must be checked before unboxing.
 */
package com.alibaba.security.rp.verifysdk;

/**
 * 许可有效期（起止时间）
 */
public class LicenseExpireDate {
    private Long beginDate;
    private Long endDate;

    public Long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Long beginDate) {
        this.beginDate = beginDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }
}
