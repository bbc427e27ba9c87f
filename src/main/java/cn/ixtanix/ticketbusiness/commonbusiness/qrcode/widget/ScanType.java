/*
 * Maps scan type strings to a single-value enum and falls back to that value for any unmatched
 * input.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.text.TextUtils;

public enum ScanType {
    SCAN_MA("MA");

    private String value;

    ScanType(String value) {
        this.value = value;
    }

    public static ScanType getType(String input) {
        for (ScanType scanType : ScanType.values()) {
            if (TextUtils.equals(scanType.value, input)) {
                return scanType;
            }
        }
        // Unmatched or null input falls back to SCAN_MA, so callers never get null.
        return SCAN_MA;
    }

    public String toBqcScanType() {
        switch (this) {
            default:
                return SCAN_MA.value;
        }
    }
}
