/*
 * Plain TextureView subclass with the two-argument constructor, so it can be inflated from layout
 * XML.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 相机预览
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
