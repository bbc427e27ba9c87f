/*
 * Copies an existing .so file into the configured default target directory, then hands it to the
 * inherited System.load path in FileSoSource. The constructor fixes the destination as the target
 * directory plus the source file's name. prepareSo then copies the file, sets PREPARED or FAILED
 * according to whether the destination exists, and reports the outcome to any waiting callback.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;

import java.io.File;

/**
 * copy srcSoFile to a private files dir
 */
public class CopyFileSoSource extends FileSoSource {

    private final File mSrcSoFile;

    public CopyFileSoSource(File srcSoFile){
        mSrcSoFile = srcSoFile;
        if(srcSoFile != null && srcSoFile.exists()){
            // No target is set when the source is missing or this directory is empty, which leaves
            // mTargetSoFile null.
            String targetDir = ConfigManager.getInstance().getDefaultTargetSoDir();
            if(!TextUtils.isEmpty(targetDir)){
                File file = new File(targetDir, srcSoFile.getName());
                setTargetSoFile(file);
            }
        }
    }

    @Override
    public void prepareSo() {
        if( mSoStatus == SoSource.SoStatus.PREPARING){
            return;
        }
        mSoStatus = SoSource.SoStatus.PREPARING;
        if(mSrcSoFile == null || !mSrcSoFile.exists()){
            mSoStatus = SoSource.SoStatus.FAILED;
            mSoStatus.msg = "src so file is not exist";
            if( mPrepareSoCallback != null){
                mPrepareSoCallback.finish(false);
            }
            return;
        }
        // When remote config is in use the copy is skipped, so success depends only on a file
        // already being at the destination.
        if(!ConfigManager.getInstance().use_remote_config()){
            try {
                SoLoaderUtils.copyFileWithException(mSrcSoFile,mTargetSoFile);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(mTargetSoFile.exists()){
            mSoStatus = SoSource.SoStatus.PREPARED;
            if( mPrepareSoCallback != null){
                mPrepareSoCallback.finish(true);
            }
        }else{
            mSoStatus = SoSource.SoStatus.FAILED;
            if( mPrepareSoCallback != null){
                mPrepareSoCallback.finish(false);
            }
        }
    }
}
