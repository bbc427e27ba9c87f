/*
 * Static helpers for face pictures: saving a Bitmap as JPEG, rotating, cropping with the range
 * clamped, and shrinking to a maximum side.
 */
package cn.ixtanix.ticketbusiness.face.verifyclient.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸图片的保存、旋转、裁剪与缩放
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * 上传人脸图的最长边
     */
    private static final int MAX_SIDE = 480;

    public static void saveImage(Bitmap bitmap, String dir, int quality, String name) {
        // Null or recycled bitmaps are skipped silently.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File folder = new File(dir);
        // A directory that cannot be created shows up as the logged IOException when the file is
        // opened.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + name + " failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates about the origin; createBitmap moves the result to fit, so at 90 or 270 degrees
        // width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按旋转后图片的坐标裁剪，范围超出图片时收回到图片内
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int degree, int left, int top, int width, int height) {
        // Clamps each bound into the bitmap and keeps width and height at least 1, so the crop
        // never fails on range. On a 640x480 bitmap, left 600 with width 100 gives width 40, and
        // left -10 becomes 0.
        left = Math.max(0, Math.min(left, bitmap.getWidth() - 1));
        top = Math.max(0, Math.min(top, bitmap.getHeight() - 1));
        width = Math.max(1, Math.min(width, bitmap.getWidth() - left));
        height = Math.max(1, Math.min(height, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * 最长边大于 MAX_SIDE 时等比缩小
     */
    public static Bitmap bitScale(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // Multiplies before dividing so integer math keeps precision: 960x720 has side 960 and
        // becomes 480x360.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side, bitmap.getHeight() * MAX_SIDE / side, true);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
