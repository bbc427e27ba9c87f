/*
 * Scan view for the quick-check page that adds no behaviour to DeviceScanView.
 */
package cn.ixtanix.ticketbusiness.check.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 快速验票的扫码框：与 DeviceScanView 相同
 */
public class ToolScanView extends DeviceScanView {

    public ToolScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
