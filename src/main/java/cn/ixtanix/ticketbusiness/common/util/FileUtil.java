/*
 * Static file helpers working on path strings. createFile makes the parent folders through mkdirs
 * before it creates the file, and storeImage writes a bitmap as PNG or JPEG by its extension.
 * getFilePathByUri turns a file or media content URI into a path, and delete removes a folder tree
 * depth first.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    public static String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With no mounted external storage the result is null, which callers have to check
            // before they build paths.
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @param isFile path 指向文件时只建其上级目录
     */
    public static boolean mkdirs(String path, boolean isFile) {
        File dir = isFile ? new File(path).getParentFile() : new File(path);
        // True when the folder already exists or was made; a file path without a parent gives
        // false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static String getFileName(String path) {
        // The text after the last slash, e.g. /a/b/c.jpg gives c.jpg; a path without a slash comes
        // back whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static File createFile(String path) throws IOException {
        File file = new File(path);
        mkdirs(path, true);
        if (!file.exists()) {
            // An existing file is returned as it is, not emptied, and the create result is not
            // checked.
            file.createNewFile();
        }
        return file;
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void storeImage(Bitmap bitmap, String path) throws IOException {
        // The extension test ignores case, so a.PNG stays PNG. Any other ending, such as .webp, is
        // written as JPEG at quality 90, and PNG ignores the quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, 90, out);
        } finally {
            // Closes the stream even when compress throws.
            out.close();
        }
    }

    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any URI that is not a file URI is asked for the media DATA column, and an empty result
        // gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder has to be empty before it can be deleted.
                // Their results are not kept, so the return value says only whether the top path
                // was removed.
                delete(child);
            }
        }
        return file.delete();
    }
}
