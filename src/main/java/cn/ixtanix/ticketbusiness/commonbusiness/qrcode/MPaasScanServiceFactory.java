/*
 * Gives each caller its own new MPaasScanService instead of sharing one.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode;

import android.content.Context;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * 扫码服务：每个扫码页面一个
 */
public class MPaasScanServiceFactory {

    public static MPaasScanService getMPaasScanService(Context context) {
        return new MPaasScanService();
    }
}
