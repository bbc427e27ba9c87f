/*
 * Helpers for the so-loader: they fetch a patch file, check it against the size and MD5 recorded
 * in its PatchObject, unpack .so entries from a zip, and convert between library names and
 * ';'-separated lists. downloadPatchObject ties the first two together: downloadToFile picks the
 * Downloader SDK or plain HTTP, then PatchObjectFileCheck validates the result and failures are
 * reported to Monitor. unzipPatchObject turns one archive patch into one PatchObject per extracted
 * .so, filling name, md5, size and cpuType from the files themselves. The only shared state is the
 * cached ABI string.
 */
package com.taobao.soloader;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.soloader.object.PatchObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLoaderUtils {

    /**
     * Lazily filled by cpuType and reused for every later call.
     */
    private static String mAbi = null;

    /**
     * Returns the MD5 as 32 lowercase hex digits, or null when the file is missing, not a regular
     * file, or reading fails.
     */
    public static String getFileMD5(File file) {
        String value = null;
        if (file == null || !file.exists() || !file.isFile()) {
            return value;
        }
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
        // %032x left-pads with zeros, so a digest whose top byte is zero still gives 32 characters
        // and matches a stored hex string.
        value = String.format("%032x", new BigInteger(1, digest.digest()));
        return value;
    }


    /**
     * Resolves the file from patchFilePath; a null object or empty path is reported as
     * FILE_NOT_FIND before any other check.
     */
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject patchObject) {
        if (patchObject == null || TextUtils.isEmpty(patchObject.patchFilePath)) {
            return SoLoaderConstants.FILE_NOT_FIND;
        }

        File file = new File(patchObject.patchFilePath);
        return PatchObjectFileCheck(patchObject, file);
    }

    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject patchObject, File file) {

        // Validity is checked first, so an incomplete PatchObject gives SO_OBJECT_IS_INVALID even
        // when the file is also missing.
        if (!patchObjectValid(patchObject)) {
            return SoLoaderConstants.SO_OBJECT_IS_INVALID;
        }

        //如果不存在文件
        if (file == null || !file.exists()) {
            return SoLoaderConstants.FILE_NOT_FIND;
        }

        //校验基本信息
        if (!TextUtils.isEmpty(patchObject.size)) {
            // Size is compared as a decimal string, so "1024" matches a 1024-byte file but "01024"
            // does not.
            if (!TextUtils.equals(patchObject.size, String.valueOf(file.length()))) {
                return SoLoaderConstants.SO_FILE_SIZE_IS_INVALID;
            }
        }

        if (!TextUtils.isEmpty(patchObject.md5)) {
            // String.valueOf turns a null digest (read failure) into "null", which cannot equal a
            // stored MD5, so the check fails rather than throwing.
            if (!TextUtils.equals(patchObject.md5, String.valueOf(SoLoaderUtils.getFileMD5(file)))) {
                return SoLoaderConstants.SO_FILE_MD5_IS_INVALID;
            }
        }

        return SoLoaderConstants.SUCCESS;
    }

    /**
     * Returns an empty string for null, otherwise the full printed trace of the throwable
     * including causes.
     */
    public static String getStackTrace(final Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        // Reading the buffer after close is allowed because closing a StringWriter has no effect
        // on its contents.
        return sw.toString();
    }

    /**
     * Copies until end of stream and always closes the output, but leaves closing the input to the
     * caller.
     */
    private static void inputStreamToFile(InputStream ins, File file) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            closeIo(os);
        }
    }

    public static void copyFileWithException(File oldFile, File newFile) throws Exception {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(oldFile);
            inputStreamToFile(inputStream, newFile);
        } finally {
            closeIo(inputStream);
        }
    }

    /**
     * Swallows and logs any failure from close, so cleanup in finally blocks never replaces the
     * original exception.
     */
    public static void closeIo(Closeable io) {
        try {
            if (null != io) {
                io.close();
            }
        } catch (Throwable throwable) {
            LogUtils.throwAble(throwable);
        }
    }

    /**
     * Result is never empty: if the platform call throws or returns nothing it falls back to
     * armeabi, and the value is always lowercased.
     */
    public static String cpuType() {
        if (TextUtils.isEmpty(mAbi)) {
            try {
                mAbi = Build.getCPU_ABI();
            } catch (Throwable throwable) {
                LogUtils.throwAble(throwable);
                mAbi = "armeabi";
            }

            if (TextUtils.isEmpty(mAbi)) {
                mAbi = "armeabi";
            }

            mAbi = mAbi.toLowerCase();
        }
        return mAbi;
    }

    /**
     * Returns null if the PatchObject is invalid or the zip is missing; otherwise extracts next to
     * the zip and lists only the .so entries that were written.
     */
    public static List<PatchObject> unzipPatchObject(PatchObject patchObject) throws Exception {
        if (!patchObjectValid(patchObject)) {
            return null;
        }

        File zipfile = new File(patchObject.patchFilePath);
        if (!zipfile.exists()) {
            return null;
        }

        File outPutDir = zipfile.getParentFile();
        List<PatchObject> patchObjectList = new ArrayList<PatchObject>();

        ZipFile zf = null;
        try {
            zf = new ZipFile(zipfile);
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry == null) {
                    continue;
                }

                File itemFile = new File(outPutDir, entry.getName());
                //跳过解压后会落在输出目录之外的条目
                if (outPutDir != null && !itemFile.getCanonicalPath()
                        .startsWith(outPutDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!itemFile.exists()) {
                        mkdirs(itemFile);
                    }

                    continue;
                }

                //如果parent文件夹不存在，建立文件夹
                File itemFileParent = itemFile.getParentFile();
                if (itemFileParent != null && !itemFileParent.exists()) {
                    mkdirs(itemFileParent);
                }

                InputStream in = zf.getInputStream(entry);
                if (in != null) {
                    inputStreamToFile(in, itemFile);

                    String itemFileName = itemFile.getName();
                    // Non-.so entries are still extracted but produce no PatchObject.
                    if (itemFile.exists() && !TextUtils.isEmpty(itemFileName) && itemFileName.endsWith(".so")) {
                        PatchObject item = new PatchObject();
                        String deStringItemFileName = itemFileName.replace(".so", "");

                        //处理 lib,so 等不规范命名
                        if (deStringItemFileName.startsWith("lib")) {
                            int prefix = deStringItemFileName.indexOf("lib");
                            deStringItemFileName = deStringItemFileName.substring(prefix);
                        }

                        // Example: entry armeabi-v7a/libfoo.so gives name libfoo (lib prefix
                        // kept), cpuType armeabi-v7a taken from its folder, plus md5 and size of
                        // the extracted file.
                        item.patchFilePath = itemFile.getAbsolutePath();
                        item.name = deStringItemFileName;
                        item.md5 = getFileMD5(itemFile);
                        item.size = String.valueOf(itemFile.length());
                        item.cpuType = itemFile.getParentFile().getName().toLowerCase();

                        patchObjectList.add(item);
                    }
                    closeIo(in);
                }
            }
        } finally {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                closeIo(zf);
            }
        }

        return patchObjectList;
    }

    /**
     * Returns ERROR without reporting when URL or target path is missing; every other failure,
     * download or check, is sent to Monitor before being returned.
     */
    public static SoLoaderConstants.SoLoaderError downloadPatchObject(PatchObject patchObject) throws Exception {
        if (patchObject == null
                || TextUtils.isEmpty(patchObject.downloadUrl)
                || TextUtils.isEmpty(patchObject.patchFilePath)) {
            return SoLoaderConstants.ERROR;
        }

        File patchFile = new File(patchObject.patchFilePath);
        SoLoaderConstants.SoLoaderError soLoaderError = downloadToFile(patchObject.downloadUrl, patchFile);
        if (soLoaderError == SoLoaderConstants.SUCCESS) {
            // The check runs against patchFilePath again, so the downloaded file must land exactly
            // at that path to pass.
            soLoaderError = PatchObjectFileCheck(patchObject);
            if (soLoaderError != SoLoaderConstants.SUCCESS) {
                Monitor.CommitUpdateFailed(patchObject.patchVersion, String.valueOf(soLoaderError.errorCode), soLoaderError.msg);
            }
        } else {
            Monitor.CommitUpdateFailed(patchObject.patchVersion, String.valueOf(soLoaderError.errorCode), soLoaderError.msg);
        }

        return soLoaderError;
    }

    private static SoLoaderConstants.SoLoaderError downloadToFileUseHttp(String url, File file) throws Exception {
        InputStream inputStream = null;
        SoLoaderConstants.SoLoaderError soLoaderError;
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            // Only the connect timeout is set; the read has no timeout here.
            conn.setConnectTimeout(3000);
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                inputStream = conn.getInputStream();
                if (inputStream != null) {
                    inputStreamToFile(inputStream, file);
                    inputStream.close();
                } else {
                    // Non-200 codes and a null stream both give DOWNLOAD_FAILED with the reason
                    // appended to its message.
                    soLoaderError = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                    soLoaderError.msg += "download inputStream is null";
                    return soLoaderError;
                }
            } else {
                soLoaderError = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                soLoaderError.msg += ("ResponseCode is " + responseCode);
                return soLoaderError;
            }
        } finally {
            closeIo(inputStream);
        }
        return SoLoaderConstants.SUCCESS;
    }

    /**
     * Blocks the calling thread until the SDK calls onFinish; the result is SUCCESS unless
     * onDownloadError ran first.
     */
    private static SoLoaderConstants.SoLoaderError downloadToFileUseTBDownloadSdk(String url, File file) throws Exception {
        DownloadRequest request = new DownloadRequest();
        Item item = new Item();
        item.url = url;
        item.name = file.getName();
        request.downloadList.add(item);

        request.downloadParam.bizId = "soLoader";
        // The SDK stores the file by directory plus item name, which together rebuild the
        // requested file path.
        request.downloadParam.fileStorePath = file.getParent();

        final CountDownLatch downloadFinish = new CountDownLatch(1);
        // A one-element array lets the anonymous listener write a result that this method reads
        // after the latch opens.
        final SoLoaderConstants.SoLoaderError[] error = {SoLoaderConstants.SUCCESS};
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadStateChange(String url, boolean downloading) {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                LogUtils.log_test(url + " : " + msg);
                error[0] = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                error[0].msg += (errorCode + " msg:" + msg);
            }

            @Override
            public void onDownloadFinish(String url, String s) {
                LogUtils.log_test(url + " : " + s);
            }

            @Override
            public void onFinish(boolean b) {
                // Releasing the latch only here means await returns once per request, whether the
                // download succeeded or failed.
                downloadFinish.countDown();
            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
            }
        });
        downloadFinish.await();

        return error[0];
    }

    /**
     * The SDK path is used whenever Downloader.getInstance returns an instance; plain HTTP is used
     * only if it throws or returns null.
     */
    public static SoLoaderConstants.SoLoaderError downloadToFile(String url, File file) throws Exception {
        Downloader downloader = null;
        try {
            downloader = Downloader.getInstance();
        } catch (Throwable throwable) {
            LogUtils.throwAble(throwable);
        }
        if (downloader != null) {
            return downloadToFileUseTBDownloadSdk(url, file);
        } else {
            return downloadToFileUseHttp(url, file);
        }
    }

    /**
     * A PatchObject is valid only when baseVersion, downloadUrl, md5, patchVersion and size are
     * all non-empty; patchFilePath is not checked here.
     */
    public static boolean patchObjectValid(PatchObject patchObject) {
        if (patchObject == null) {
            return false;
        }

        if (TextUtils.isEmpty(patchObject.baseVersion)
                || TextUtils.isEmpty(patchObject.downloadUrl)
                || TextUtils.isEmpty(patchObject.md5)
                || TextUtils.isEmpty(patchObject.patchVersion)
                || TextUtils.isEmpty(patchObject.size)) {
            return false;
        }

        return true;
    }

    /**
     * Strips a leading lib and a .so suffix: libfoo.so becomes foo; null or empty input is
     * returned unchanged.
     */
    public static String cutSoName(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (s.startsWith("lib")) {
                s = s.substring("lib".length());
            }

            if (s.endsWith(".so")) {
                s = s.replace(".so", "");
            }
        }

        return s;
    }

    /**
     * Inverse of cutSoName after trimming: " foo " becomes libfoo.so, and an already full name is
     * left as is.
     */
    public static String reBuildSoName(String s) {
        s = s.trim();

        if (!TextUtils.isEmpty(s)) {
            if (!s.startsWith("lib")) {
                s = "lib" + s;
            }

            if (!s.endsWith(".so")) {
                s = s + ".so";
            }
        }

        return s;
    }

    public static void calTime(Runnable runnable) {
        calTime(runnable, null);
    }

    /**
     * Runs the task on the caller's thread and logs the elapsed wall-clock milliseconds.
     */
    public static void calTime(Runnable runnable, String msg) {
        long l1 = System.currentTimeMillis();
        runnable.run();
        long l2 = System.currentTimeMillis();
        LogUtils.log_test((msg == null ? "" : msg) + " cost : " + (l2 - l1));
    }

    /**
     * Splits on ';' and drops trailing empty pieces, so "a;b;" gives [a, b]; the returned list is
     * fixed-size unless the input was empty.
     */
    public static List<String> soNamesToList(String soName) {
        List<String> soList = new ArrayList<String>();
        if (!TextUtils.isEmpty(soName)) {
            String[] objects = soName.split(";");
            List<String> strings = Arrays.asList(objects);
            soList = strings;
        }
        return soList;
    }

    /**
     * Reduces each name with cutSoName and ends every entry with ';', so [libfoo.so, bar] gives
     * "foo;bar;"; empty names are skipped.
     */
    public static String listToSoNames(List<String> soList) {
        StringBuilder names = new StringBuilder();
        if (soList == null || soList.isEmpty()) {
            return names.toString();
        } else {
            for (String so : soList) {
                so = cutSoName(so);
                if (!TextUtils.isEmpty(so)) {
                    names.append(so);
                    names.append(";");
                }
            }
        }

        return names.toString();
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed; a null or missing
     * directory counts as success.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete(); // The directory is empty now and can be deleted.
    }

    /**
     * Returns 0 for null, non-numeric or out-of-range input, so 0 cannot be told apart from a
     * parsed zero.
     */
    public static long getLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Throwable t) {
            result = 0;
        }
        return result;
    }

    //建立文件夹，首次失败时再试一次
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }

        if (!dir.exists()) {
            try {
                if (!dir.mkdirs()) {
                    return dir.mkdirs();
                }
            } catch (Throwable throwable) {
                // If mkdirs throws, success is judged by whether the directory exists anyway.
                return dir.exists();
            }
        }

        return true;
    }
}
