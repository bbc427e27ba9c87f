/*
 * Turns views and bitmaps into PNG output. It can render a view into its drawing-cache bitmap,
 * shrink a bitmap to about half size, or write a bitmap to a fixed file in the activity's cache
 * directory. It can also make thumbnail PNG bytes by scaling to a target width and then
 * recompressing at lower quality values. createImageFromBitmap and getShareTmpImagePath build the
 * same path, so a file written by the first is found by the second, and each write replaces the
 * last.
 */
package cn.ixtanix.ticketbusiness.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static final String SHARE_TMP_IMAGE="/dm_share_tmp.png";
    /**
     * The path is returned even when storeImage throws, so the file at it may be missing or left
     * from an earlier call.
     */
    public static String createImageFromBitmap(Activity mainActivity, Bitmap bitmap) {
        String filePath = mainActivity.getCacheDir().getAbsoluteFile()+SHARE_TMP_IMAGE;
        try {
            storeImage(bitmap, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }
    public static String getShareTmpImagePath(Activity mainActivity){
        return mainActivity.getCacheDir().getAbsoluteFile()+SHARE_TMP_IMAGE;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division comes before the scale factor, so odd sizes round down: a 101x50 bitmap
        // gives factors 50/101 and 25/50, about 50x25 output.
        int newWidth = width / 2;
        int newHeight = height / 2;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap destBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return destBmp;
    }


    public static void storeImage(Bitmap bitmap, String outPath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));
        // Flush and close run only after compress returns; an exception from opening, compressing
        // or flushing goes to the caller.
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
        bos.flush();
        bos.close();
    }


    /**
     * 将View转成一个Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its own wanted size, and the layout at (0,0) gives
        // it that size before the drawing cache is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 利用bitmap生成缓存图片
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache, not a separate copy made here.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public static Bitmap getThumbBitmap(Bitmap bitmap, int maxk, int bitmapWidth, int maxSize) {
        // The thumbnail is the PNG bytes from getThumbData decoded back into a Bitmap; maxk is its
        // starting quality.
        final byte[] bytes = getThumbData(bitmap, maxk, bitmapWidth, maxSize);
        ByteArrayInputStream isBm = new ByteArrayInputStream(bytes);
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static byte[] getThumbData(Bitmap bitmap, int minQuality, int bitmapWidth, int maxSize) {
        byte[] bytes = null;
        if (bitmap != null) {
            // Height keeps the aspect ratio with integer math, multiplying before dividing:
            // 400x300 scaled to width 100 gives 300*100/400 = 75.
            final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmap.getHeight() * bitmapWidth / bitmap.getWidth(), true);
            if (bitmap1 != null) {
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.PNG, minQuality, os);
                bytes = os.toByteArray();
                try {
                    os.close();
                } catch (IOException e) {
                    // no op
                }

                // While the bytes are at least maxSize and quality minus 10 stays positive, it
                // recurses with quality lowered by 10. The already-scaled bitmap is passed, so it
                // keeps its size. Starting at 70, it can try 60, 50, 40, 30, 20 and 10, then
                // stops.
                if ((minQuality - 10) > 0 && bytes.length >= maxSize) {
                    bytes = getThumbData(bitmap1, minQuality - 10, bitmapWidth, maxSize);
                }
            }
        }
        // Null when the input bitmap is null.
        return bytes;
    }
}
