/*
 * Loads a native library that already sits at a known file path, using System.load. The status
 * moves from UnPREPARE to PREPARED (here only because the file exists) and then to LOADED, or else
 * to FAILED. Subclasses override prepareSo to produce the file and signal mPrepareSoCallback when
 * they finish. loadLibrary either prepares inline or, if a preparation is already running, blocks
 * on a latch that this callback releases.
 */
package com.taobao.soloader.impl.sosource;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * prepare so file from targetFile
 */
public class FileSoSource extends SoSource {
    public interface PrepareSoCallback {
        void finish(boolean isSuccess);
    }

    public File mTargetSoFile = null;

    public FileSoSource(){}

    public FileSoSource(File f){
        mTargetSoFile = f;
    }

    public FileSoSource(String path){
        mTargetSoFile = new File(path);
    }

    public void setTargetSoFile(File file){
        mTargetSoFile = file;
    }

    /**
     * Volatile so that a callback installed by the thread in loadLibrary is seen by the thread
     * running prepareSo.
     */
    public volatile FileSoSource.PrepareSoCallback mPrepareSoCallback;

    @Override
    public String soName() {
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            // The name is derived from the file name through cutSoName; null is returned whenever
            // the file is absent, even if a path is set.
            return SoLoaderUtils.cutSoName(mTargetSoFile.getName());
        }
        return null;
    }

    @Override
    public void prepareSo() {
        // The status is left unchanged when the file is missing, so loadLibrary then reports
        // SO_FILE_NOT_PREPARED.
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            mSoStatus = SoSource.SoStatus.PREPARED;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            SoLoaderUtils.deleteDir(mTargetSoFile);
        }
    }

    @Override
    public String soPath() {
        return mTargetSoFile != null ? mTargetSoFile.getAbsolutePath() : null;
    }

    @Override
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        if (SoSource.SoStatus.UnPREPARE == mSoStatus) {
            prepareSo();
        } else if (SoSource.SoStatus.PREPARING == mSoStatus) {
            // Preparation is running elsewhere. The callback counts the latch down, and the wait
            // below ends on that signal, on timeout or on interrupt; the status is then read again
            // as it stands.
            final CountDownLatch c = new CountDownLatch(1);
            mPrepareSoCallback = new FileSoSource.PrepareSoCallback() {
                @Override
                public void finish(boolean isSuccess) {
                    c.countDown();
                }
            };
            if (mSoStatus == SoSource.SoStatus.PREPARING) {
                try {
                    RemoteConfig config = ConfigManager.getInstance().getRemoteConfig();
                    // The wait length in milliseconds comes from remote config when it is present,
                    // otherwise from defaultValue_so_wait_time.
                    long wait_time = SoLoaderConstants.defaultValue_so_wait_time;
                    if (config != null) {
                        wait_time = config.loadSoWaitTime();
                    }
                    c.await(wait_time, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    c.countDown();
                    LogUtils.throwAble(e);
                    Monitor.CommitError(SoLoaderConstants.WAIT_SO_READY_TIME_OUT, e);
                }
            }
        }
        SoLoaderConstants.SoLoaderError error;
        if(mSoStatus == SoSource.SoStatus.PREPARED){
            try {
                System.load(mTargetSoFile.getAbsolutePath());
            }catch (Throwable e) {
                // A load failure is sticky: with FAILED, later calls skip both preparation and
                // loading and return SO_FILE_NOT_PREPARED.
                mSoStatus = SoSource.SoStatus.FAILED;
                error = SoLoaderConstants.LOAD_SO_FAILED.copy();
                error.msg = SoLoaderUtils.getStackTrace(e);
                LogUtils.throwAble(e);
                Monitor.CommitError(error, e);
                return error;
            }
            mSoStatus = SoSource.SoStatus.LOADED;
        }

        // Any status other than LOADED at this point, including PREPARING after a timed-out wait,
        // yields SO_FILE_NOT_PREPARED.
        if (mSoStatus == SoSource.SoStatus.LOADED) {
            error = SoLoaderConstants.SUCCESS;
        } else {
            error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
            error.msg = "So file not be prepared";
        }
        return error;
    }
}
