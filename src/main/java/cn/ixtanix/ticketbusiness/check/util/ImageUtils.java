/*
 * Encodes text with ZXing's QRCodeWriter into a bit matrix of the requested size, then copies each
 * module into a black or white pixel array to build an ARGB bitmap.
 */
package cn.ixtanix.ticketbusiness.check.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片
 */
public class ImageUtils {

    /**
     * 把文字编成 width×height 的黑白二维码图，失败时返回 null
     */
    public static Bitmap getBitmapByqrString(String text, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // UTF-8 lets non-ASCII text be encoded; the margin keeps a one-module quiet zone
            // around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major: with width 200, the module at x 3, y 2 lands at index
                    // 2*200+3 = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
