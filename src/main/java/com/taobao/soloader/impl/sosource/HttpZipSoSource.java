/*
 * Fetches a zip of native libraries described by one PatchObject, unpacks it, and turns each entry
 * that matches this device's CPU type and app version into a FileSoSource in getSoList. The list
 * of unpacked entries is saved as JSON in the remote config store under the patch version. On a
 * later run the constructor reads that list back, and prepareSo accepts it without downloading if
 * every saved file still passes PatchObjectFileCheck. soName, soPath and loadLibrary return null
 * here; the library files are reached through the child sources.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * zip download from remote.
 * zip file may have so files, so files can be used straightly.
 */
public class HttpZipSoSource extends SoSource {

    /**
     * The constructor overwrites its patchFilePath with the local zip location, and its versions
     * and URL are copied onto every unpacked entry.
     */
    private final PatchObject mPatchObject;
    //the so sources download from mPatchObject's downloadUrl
    private final List<FileSoSource> mSoSourceList = new ArrayList<>();
    //save config for this aar
    private final List<PatchObject> mSavedObject = new ArrayList<>();
    public HttpZipSoSource(PatchObject obj){
        mPatchObject = obj;
        if(SoLoaderUtils.patchObjectValid(obj)){
            String zipSoDir = ConfigManager.getInstance().getTargetZipDownloadDir(obj.baseVersion,obj.patchVersion);
            if(!TextUtils.isEmpty(zipSoDir)){
                // Example: patchVersion 7 gives <zipSoDir>/7.zip, where zipSoDir itself depends on
                // baseVersion and patchVersion.
                mPatchObject.patchFilePath = new File(zipSoDir,obj.patchVersion + ".zip").getAbsolutePath();
                readSavedConfigIfHas();
            }
        }
    }

    @Override
    public String soName() {
        return null;
    }

    @Override
    public  String soPath(){
        return null;
    }

    @Override
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        return null;
    }


    /**
     * read this aar's saved config from the remote config store
     */
    private void readSavedConfigIfHas(){
        try {
            RemoteConfig config = ConfigManager.getInstance().getRemoteConfig();
            String key = getConfigKey();
            if(config == null || TextUtils.isEmpty(key)){
                return;
            }
            // The saved value is a JSON array of PatchObject written by getSo; a parse error is
            // logged and leaves mSavedObject empty or partly filled.
            String content = config.savedValue(key,"");
            if(TextUtils.isEmpty(content)){
                LogUtils.log_test("read config is null");
                return;
            }
            JSONArray jsonArray = JSON.parseArray(content);
            for (int i =0 ;i < jsonArray.size();i++){
                PatchObject obj = jsonArray.getObject(i,PatchObject.class);
                mSavedObject.add(obj);
            }
        }catch (Throwable e){
            LogUtils.throwAble(e);
        }
    }

    /**
     * according to local config, if so object that we have downloaded is same with remote config
     * this soSources will use prepared files, but if we have none, will try load from remote
     */
    private boolean checkSavedConfigIfHas(){
        // Every saved entry must pass. On the first failure false is returned, although entries
        // checked before it have already been added to the source list.
        if(!mSavedObject.isEmpty()){
            SoLoaderConstants.SoLoaderError error;
            for(int i = 0;i < mSavedObject.size();i++){
                PatchObject obj = mSavedObject.get(i);
                error = SoLoaderUtils.PatchObjectFileCheck(obj);
                if(error != SoLoaderConstants.SUCCESS){
                    LogUtils.log_test("zip soSource is not same with local config");
                    return false;
                }else{
                    addToSourceList(obj);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * if soSources list has so object,that will be used to load so;
     */
    public List<FileSoSource> getSoList(){
        return mSoSourceList;
    }


    /**
     * The steps run in order: download, verify, unzip, then record. Each runs only if the previous
     * one returned SUCCESS, and any non-SUCCESS result or thrown error marks the source FAILED.
     */
    private void getSo(){
        try{
            SoLoaderConstants.SoLoaderError e = SoLoaderUtils.downloadPatchObject(mPatchObject);
            if(e == SoLoaderConstants.SUCCESS){
                e = SoLoaderUtils.PatchObjectFileCheck(mPatchObject);
                if(e == SoLoaderConstants.SUCCESS){
                    //unzip file
                    List<PatchObject> soObjects =  SoLoaderUtils.unzipPatchObject(mPatchObject);
                    // A null or empty unzip result keeps the old saved list, yet that list is
                    // still saved and the update is still reported as succeeded.
                    if(soObjects != null && !soObjects.isEmpty()){
                        mSavedObject.clear();
                        for(PatchObject obj:soObjects){
                            // Unzipped entries take on the zip's versions and URL, so
                            // addToSourceList's version filter and a later read of the saved
                            // config see the same values.
                            obj.baseVersion = mPatchObject.baseVersion;
                            obj.patchVersion = mPatchObject.patchVersion;
                            obj.downloadUrl = mPatchObject.downloadUrl;
                            addToSourceList(obj);
                            mSavedObject.add(obj);
                        }
                    }
                    String key = getConfigKey();
                    RemoteConfig config = ConfigManager.getInstance().getRemoteConfig();
                    if(!TextUtils.isEmpty(key) && config != null){
                        config.save(key, JSON.toJSONString(mSavedObject));
                    }
                    Monitor.CommitUpdateSucceed(mPatchObject.patchVersion);
                }
            }
            if(e != SoLoaderConstants.SUCCESS){
                mSoStatus = SoSource.SoStatus.FAILED;
            }
        }catch (Throwable e){
            mSoStatus = SoSource.SoStatus.FAILED;
            mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
            e.printStackTrace();
        }
    }

    private void addToSourceList(PatchObject obj){
        if(obj == null){
            return;
        }
        // Entries for another CPU type, or built for another app version, are skipped; they stay
        // in mSavedObject but produce no FileSoSource.
        if(!TextUtils.equals(obj.cpuType, SoLoaderUtils.cpuType())){
            return;
        }
        if(!TextUtils.equals(obj.baseVersion,ConfigManager.getInstance().getAppVersion())){
            LogUtils.log_test(obj.name + " version is " + obj.baseVersion + " appversion is " + ConfigManager.getInstance().getAppVersion());
            return;
        }
        FileSoSource source = new FileSoSource(obj.patchFilePath);
        source.setPatchVersion(obj.patchVersion);
        mSoSourceList.add(source );
    }

    @Override
    public void prepareSo() {
        if(!SoLoaderUtils.patchObjectValid(mPatchObject)){
            return;
        }
        // Any status whose code is at least that of PREPARING ends the call, so only statuses
        // ordered before it allow preparation.
        if(mSoStatus.status >= SoSource.SoStatus.PREPARING.status){
            return;
        }
        mSoStatus = SoSource.SoStatus.PREPARING;
        //check if saved config is usable
        boolean isSo = checkSavedConfigIfHas();
        if(isSo){
            mSoStatus = SoSource.SoStatus.PREPARED;
        }else{
            // getSo signals failure only by setting FAILED, so any other outcome is promoted to
            // PREPARED here.
            getSo();
            if(mSoStatus != SoSource.SoStatus.FAILED){
                mSoStatus = SoSource.SoStatus.PREPARED;
            }
        }
    }

    /**
     * read and write key(patchVersion)
     */
    private String getConfigKey(){
        // The patch version alone is the storage key, so two zips that share a patchVersion share
        // one saved entry.
        if(SoLoaderUtils.patchObjectValid(mPatchObject)){
            return mPatchObject.patchVersion;
        }
        return null;
    }

    @Override
    public void destroy(){
        super.destroy();
        // Each child source deletes its own unpacked file; the downloaded zip is not touched here.
        if(!mSoSourceList.isEmpty()){
            for(SoSource source: mSoSourceList){
                source.destroy();
            }
        }
    }
}
