/*
 * Downloads a single .so named by a PatchObject into the default target directory and exposes it
 * as a FileSoSource. The constructor sets a target only when a download URL exists and the
 * resolved path stays inside that directory. prepareSo reuses a file that already passes
 * PatchObjectFileCheck; otherwise it deletes the file and downloads it again on the calling
 * thread. soPath hides the file until it passes the same check.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.io.IOException;

/**
 * prepare soFile from download
 */
public class HttpSoSource extends FileSoSource {
    private File mSoFile = null;
    private PatchObject mPatchObject = null;

    /**
     * PatchObject should has download url
     */
    public HttpSoSource(PatchObject obj) {
        mPatchObject = obj;
        if (!(mPatchObject == null || TextUtils.isEmpty(mPatchObject.downloadUrl))) {
            String soDir = ConfigManager.getInstance().getDefaultTargetSoDir();
            if (!TextUtils.isEmpty(soDir)) {
                File soFile = new File(soDir, mPatchObject.name);
                // Rejects names such as ../x.so that resolve outside soDir; when a name is
                // rejected, mSoFile stays null and prepareSo ends in FAILED.
                if (isInsideDir(new File(soDir), soFile)) {
                    mSoFile = soFile;
                    setTargetSoFile(mSoFile);
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Appending the separator stops a sibling such as /data/so2/a.so from matching the
            // base /data/so by prefix alone.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * soFile target file path
     */
    public File getSoFile() {
        return mSoFile;
    }

    /**
     * patch object describing the download.
     */
    public PatchObject getSoObject() {
        return mPatchObject;
    }

    @Override
    public String soPath(){
        if(SoLoaderConstants.SUCCESS == SoLoaderUtils.PatchObjectFileCheck(mPatchObject,mSoFile)){
            return mSoFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * prepare this so, that maybe download from remote server.
     * the speed is low.
     */
    @Override
    public void prepareSo() {
        // With no PatchObject the status is left as it was, unlike the other early exits, which
        // set FAILED.
        if (mPatchObject == null) {
            return;
        }
        if (mSoStatus == SoSource.SoStatus.PREPARING) {
            return;
        }
        mSoStatus = SoSource.SoStatus.PREPARING;
        if(TextUtils.isEmpty(mPatchObject.downloadUrl)){
            mSoStatus = SoSource.SoStatus.FAILED;
            return;
        }
        if (null == mSoFile) {
            mSoStatus = SoSource.SoStatus.FAILED;
            mSoStatus.msg = "";
            return;
        }
        // A failed download and a failed post-download check both end in FAILED; any exception's
        // stack trace goes into the status message.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                //download file task
                try {
                    SoLoaderUtils.downloadToFile(mPatchObject.downloadUrl, mSoFile);
                    SoLoaderConstants.SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject,mSoFile);
                    if (error == SoLoaderConstants.SUCCESS) {
                        mSoStatus = SoSource.SoStatus.PREPARED;
                    } else {
                        mSoStatus = SoSource.SoStatus.FAILED;
                    }
                } catch (Exception e) {
                    mSoStatus = SoSource.SoStatus.FAILED;
                    mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
                    e.printStackTrace();
                }
            }
        };

        // A file that already passes the check is reused without downloading.
        SoLoaderConstants.SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject,mSoFile);
        if (error == SoLoaderConstants.SUCCESS) {
            mSoStatus = SoSource.SoStatus.PREPARED;
        } else {
            //config check not succeed
            SoLoaderUtils.deleteDir(mSoFile);
            // The download runs synchronously, so prepareSo returns only after PREPARED or FAILED
            // has been set.
            r.run();
        }
    }


}
