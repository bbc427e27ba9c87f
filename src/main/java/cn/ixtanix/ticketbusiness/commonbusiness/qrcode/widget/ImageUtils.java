/*
 * Reads an image from a content Uri and decodes it into a Bitmap.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ImageUtils {

    /**
     * 相册图片转 Bitmap，读不到时返回 null
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        // Any failure while opening or decoding returns null; the finally block closes the stream
        // even if decoding throws.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
