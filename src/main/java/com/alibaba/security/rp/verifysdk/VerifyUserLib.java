/*
 * Wraps a native user library behind Java methods. Simple queries call native code directly on the
 * caller's thread. Loading, updating from a file and removing all users can run on a new worker
 * thread and report a result code through a VerifySDKManager.VerifyLibEventListener. Each
 * asynchronous call starts its own Thread, so nothing here orders or serializes concurrent
 * operations. For file updates, the cached file is deleted only when a listener was supplied and
 * the native call returned the success code 0.
 */
package com.alibaba.security.rp.verifysdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.rp.verifysdk.service.VerifySDKManager;

import java.io.File;

public class VerifyUserLib {
    private Context context;

    private static final String TAG = "VerifyUserLib";

    //native方法声明
    private native int nativeGetLocalUserLibVersion();
    private native int nativeGetUserQuantity();
    private native boolean nativeIsUserLibLoaded();
    /**
     * Blocking native call; loadUserLib only invokes it from a background thread and passes its
     * return value unchanged to onUserLibLoaded.
     */
    private native int nativeLoadUserLib();

    /**
     * 从文件更新用户库
     * @param userLibFilePath  userlib文件路径
     * @return 结果码，0为成功
     */
    private native int nativeUpdateUserLibFromFile(String userLibFilePath);
    private native int nativeRemoveAllUser();
    private native int nativeEmptyUserLib();
    private native int nativeCancelUserLibOperation();

    public VerifyUserLib(Context context) {
        this.context = context;
    }

    //======================对外接口==============================
    public int getLocalUserLibVersion() {
        return nativeGetLocalUserLibVersion();
    }

    /**
     * Returns at once, and each call starts a fresh thread, so two calls load twice in parallel.
     * The listener runs on that worker thread, not on the caller's thread, so UI code must switch
     * threads itself; a null listener just discards the code.
     */
    public void loadUserLib(final VerifySDKManager.VerifyLibEventListener listener){
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"=== start load user lib");
                int res = nativeLoadUserLib();
                Log.d(TAG,"=== finish load user lib");
                if(listener != null){
                    listener.onUserLibLoaded(res);
                }
            }
        });
        loadThread.start();
    }

    public boolean isUserLibLoaded(){
        return nativeIsUserLibLoaded();
    }

    /**
     * With isSync true, the native update runs on the caller's thread and the callback fires
     * before this method returns; with false, the same steps move to a new thread. The id is never
     * passed to native code; it is only echoed back in onSingleUserLibUpdate so the caller can
     * match results.
     */
    public void updateSingleUserLibFromFile(boolean isSync,final String id, final String userLibFilePath, final VerifySDKManager.VerifyLibEventListener listener) {
        if(isSync){
            Log.d(TAG,"start update user lib");
            int res = nativeUpdateUserLibFromFile(userLibFilePath);
            Log.d(TAG,"finish update user lib");
            if(listener !=null){
                //有listener 的话，更新成功则删除本地文件，不成功就不删
                if(res == 0){
                    File downloadCacheFile = new File(userLibFilePath);
                    // The boolean from delete is ignored, so a file that cannot be removed stays
                    // in place; a null listener skips deletion even on success.
                    downloadCacheFile.delete();
                }
                listener.onSingleUserLibUpdate(id,res);
            }
        }else{
            Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"start update user lib");
                    int res = nativeUpdateUserLibFromFile(userLibFilePath);
                    Log.d(TAG,"finish update user lib");
                    if(listener !=null){
                        //有listener 的话，更新成功则删除本地文件，不成功就不删
                        if(res == 0){
                            File downloadCacheFile = new File(userLibFilePath);
                            downloadCacheFile.delete();
                        }
                        listener.onSingleUserLibUpdate(id,res);
                    }
                }
            });
            updateThread.start();
        }
    }

    /**
     * Same flow as updateSingleUserLibFromFile but without an id, reporting through
     * onBatchUserLibUpdate. Both call nativeUpdateUserLibFromFile, so single and batch updates
     * differ only in which callback fires.
     */
    public void updateBatchUserLibFromFile(boolean isSync,final String userLibFilePath, final VerifySDKManager.VerifyLibEventListener listener) {
        if(isSync){
            Log.d(TAG,"start update user lib");
            int res = nativeUpdateUserLibFromFile(userLibFilePath);
            Log.d(TAG,"finish update user lib");
            if(listener !=null){
                //有listener 的话，更新成功则删除本地文件，不成功就不删
                if(res == 0){
                    File downloadCacheFile = new File(userLibFilePath);
                    downloadCacheFile.delete();
                }
                listener.onBatchUserLibUpdate(res);
            }
        }else{
            Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"start update user lib");
                    int res = nativeUpdateUserLibFromFile(userLibFilePath);
                    Log.d(TAG,"finish update user lib");
                    if(listener !=null){
                        //有listener 的话，更新成功则删除本地文件，不成功就不删
                        if(res == 0){
                            File downloadCacheFile = new File(userLibFilePath);
                            downloadCacheFile.delete();
                        }
                        listener.onBatchUserLibUpdate(res);
                    }
                }
            });
            updateThread.start();
        }
    }

    /**
     * Clears users through nativeRemoveAllUser and reports the code through onUserLibEmpty, on the
     * caller's thread or on a new one depending on isSync.
     */
    public void removeAllUser(boolean isSync, final VerifySDKManager.VerifyLibEventListener listener){
        if(isSync){
            Log.d(TAG,"start empty user lib");
            int res = nativeRemoveAllUser();
            Log.d(TAG,"finish empty user lib");
            if(listener !=null){
                listener.onUserLibEmpty(res);
            }
        }else{
            Thread removeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"start empty user lib");
                    int res = nativeRemoveAllUser();
                    Log.d(TAG,"finish empty user lib");
                    if(listener !=null){
                        listener.onUserLibEmpty(res);
                    }
                }
            });
            removeThread.start();
        }
    }

    public int getUserQuantity() {
        return nativeGetUserQuantity();
    }

    public int cancelUserLibOperation(){
        return nativeCancelUserLibOperation();
    }
}
