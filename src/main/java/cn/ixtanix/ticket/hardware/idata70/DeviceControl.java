/*
 * Device controller for one handheld model. The constructor builds the QR, UHF and ID card
 * controls. onCreate loads native libraries off the main thread and then opens the QR and UHF
 * modules on the main thread, while the ID card module is opened and closed only on request. Scan
 * keys are routed to the QR or UHF reader. The home key is blocked on resume and allowed again on
 * pause and destroy, by broadcasting a command to the device management app.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.ixtanix.iotservice.normal.util.RootCmd;
import cn.ixtanix.ticket.middleware.control.device.AbstractDeviceControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 设备能力开关管理、读取证卡工具类
 */
public class DeviceControl extends AbstractDeviceControl {

    private static final String TAG = DeviceControl.class.getSimpleName();

    public static final String KEY_ILLUMINATION_ACTION = "android.intent.action.illumination.intensity";
    private static final int CMD_SYSTEM_SET_HOMEENABLE = 33;


    private static final String REQUEST = "extra.mdm.request";//跟mdm通信
    public DeviceControl(){
        // The ABI check only chooses which line is logged; both branches go on to build the same
        // three controls.
        String result = RootCmd.execUnRootCmd("getprop ro.product.cpu.abi");
        Log.i("aa", "result_"+result);
        if(!TextUtils.isEmpty(result)&&result.contains("v8a")) {
            Log.i("aa", "is 64 ");

        }else{
            Log.i("aa", "is 32 ");
        }

        qrCodeControl = new QrCodeControl();
        uhfControl = new UhfControl();
        idCardControl = new IdCardControl();
    }

    @Override
    public void onCreate(final Context context) {
        super.onCreate(context);

        // The libraries load on a background thread. The modules open afterwards on the main
        // thread, and they open even when loading threw.
        ThreadUtil.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    System.loadLibrary("ModuleAPIJni");
                    System.loadLibrary("UHFIDCardJni");
                    System.loadLibrary("wlt2bmp");
                    System.loadLibrary("zkserialport");
                    System.loadLibrary("zkwltdecode");
                } catch (Throwable e) {
                    // Without the libraries (no device SDK) the modules are still opened.
                    e.printStackTrace();
                }

                ThreadUtil.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {

                        qrCodeControl.openModule();
                        uhfControl.openModule();
                    }
                });
            }
        });
    }


    /**
     * Copies each .so file in the srcDir asset folder into destDir unless a file of that name is
     * already there, and returns the names copied in this call. A failed single copy is logged and
     * skipped. A failure to list either folder ends the scan through the outer catch, which
     * returns what was copied so far. Example: with assets a.so and b.txt and a.so already in
     * destDir, nothing is copied and an empty list is returned.
     */
    private List<String> copyAssetsSo2Jni(Context context, String srcDir, File destDir) {
        List<String> copySoNameList = new ArrayList<>();
        if(!destDir.exists()) {
            boolean mkdir = destDir.mkdir();
            if(!mkdir) {
                Log.i(TAG, "mkdir " + destDir + " failed");
            }
        }

        try {
            String[] dySos = context.getAssets().list(srcDir);
            String[] copyedSos = destDir.list();
            if ((dySos != null) && (dySos.length > 0)) {
                for (String so : dySos) {
                    if(so.endsWith(".so") && !Arrays.asList(copyedSos).contains(so)) {
                        try {
                            InputStream inputStream = context.getAssets().open(srcDir + "/" + so);
                            FileUtils.copyInputStreamToFile(inputStream, new File(destDir, so));
                            copySoNameList.add(so);
                            Log.d(TAG, "copy so " + so);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copySoNameList;
    }

    @Override
    public void onPause() {
        try {
            // Re-enables home while paused. Exceptions from the parent or from the broadcast are
            // logged, not thrown, so pausing goes on.
            super.onPause();

            setHomeEnable(true);
        }catch (Exception ex){
            Log.e(TAG,"onPause ------------------error");
            ex.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            setHomeEnable(false);
        }catch (Exception ex){
            Log.e(TAG,"onresume ------------------error");
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setHomeEnable(true);
    }


    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent keyEvent) {
        // Only the first ACTION_DOWN of a press acts, so a held key does not restart reads. The
        // first key set starts the main reader chosen by mainKeyQrcode and the second set starts
        // the other reader; either way the event is consumed with true, and any other key returns
        // false.
        if (keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
              if (keyCode == 138 || keyCode == 139 || keyCode == 140 || keyCode == 141 || keyCode == 188 || keyCode == 189 || keyCode == 190) {
                if (mainKeyQrcode) {
                    qrCodeControl.startRead();
                } else {
                    Log.i(TAG, "readuhf--1main-");
                    uhfControl.startRead();
                }
                return true;
            } else if (keyCode == 8 || keyCode == 77 || keyCode == 131) {
                if (mainKeyQrcode) {
                    Log.i(TAG, "readuhf--1-");
                    uhfControl.startRead();
                } else {
                    qrCodeControl.startRead();
                }
                return true;
            }
           }
        return false;
    }

    @Override
    public void openIDCardModule() {
        Log.e(TAG,"--------------------openIDCardModule");
        idCardControl.openModule();
    }

    @Override
    public void closeIDCardModule() {
        idCardControl.closeModule();
    }


    /**
     * 以广播形式将指令发送给MDM
     */
    private static void sendBroadcast(Context context, long timeStamp, int mCmd, String mPara, int mValue){
        // The parameter name is used as the extra key, so the receiver reads mValue under mPara,
        // next to Timestamp and Cmd.
        Intent intent = new Intent(REQUEST);
        intent.putExtra("Timestamp", timeStamp);
        intent.putExtra("Cmd", mCmd);
        intent.putExtra(mPara,mValue);
        context.sendBroadcast(intent);
    }

    /**
     * Enable maps to 0 and disable to 1 under the Enable key. Nothing is sent while context is
     * null.
     */
    private void setHomeEnable(boolean mEnable) {
        if(context!=null){
            sendBroadcast(context, new Date().getTime(), CMD_SYSTEM_SET_HOMEENABLE, "Enable", mEnable?0:1);
        }
    }


    public void setBrightnessValue(int value ){
        // Broadcasts value as the brightness extra of KEY_ILLUMINATION_ACTION. Unlike
        // setHomeEnable, it sends without checking context.
        Intent intent = new Intent(KEY_ILLUMINATION_ACTION);
        intent.putExtra("brightness", value);
        context.sendBroadcast(intent);
    }
}
