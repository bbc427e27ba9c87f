// Stand-in for the mPaaS MA engine (not on Maven Central): QR codes in a picture or a camera frame are decoded by ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.ma.MaLogger;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class MaPictureEngineServiceImpl {

    public MultiMaScanResult processMultiMa(Bitmap bitmap, int maxCount, boolean scanAll) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** Decodes the QR code in the luminance source; null when there is none. */
    public static MultiMaScanResult decode(LuminanceSource source) {
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        }
        MaScanResult code = new MaScanResult();
        code.text = result.getText();
        code.type = MaScanType.QR;
        MaLogger.d("MaEngine", "decoded " + code.text);
        MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = new MaScanResult[]{code};
        return multi;
    }
}
