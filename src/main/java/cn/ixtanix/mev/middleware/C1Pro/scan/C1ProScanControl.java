/*
 * Drives a barcode scanner on a serial port and turns its byte bursts into one scan result per
 * read. The constructor calls init(), which opens the port and registers a data listener. The
 * listener gathers chunks into the shared StringBuffer and schedules the runnable. The runnable
 * posts message 2 to the Handler, which passes the joined text to the inherited listener. The
 * fields lastTime, hasSend and sb are shared by all three.
 */
package cn.ixtanix.mev.middleware.C1Pro.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.mev.middleware.BaseScanControl;
import cn.ixtanix.seriport.api.DmSerialPortUtil;
import cn.ixtanix.seriport.api.DmSeriportDataListener;

public class C1ProScanControl extends BaseScanControl {
    private final String TAG = C1ProScanControl.class.getSimpleName();
    public Context mContext;
    DmSerialPortUtil mPortUtil;
    String path = "/dev/ttyACM0"; // 设备文件
    int baudrates = 9600; // 波特率
    int flags = 1; // 标记
    boolean flag = false;

    public C1ProScanControl(Context context) {
        this.mContext = context;
        init();
    }


    long lastTime = 0;
    long timeStartInit;
    int initUsedT = 0;
    long scanStartTime = 0;
    /**
     * Created during field initialisation, before the constructor body runs init(), so it already
     * exists when init() sends message 1. With no Looper argument it binds to the constructing
     * thread's Looper.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.d(TAG, "初始化完毕:" + initUsedT + "##" + flag);
            } else if (msg.what == 2) {
                String result = (String) msg.obj;
                // Measured from scanStartTime, the arrival of the burst's first chunk, so the
                // value includes the 150 ms grouping delay.
                int scanUsedTime = (int) (System.currentTimeMillis() - scanStartTime);
                Log.d(TAG, " 获取二维码完毕:" + result);
                Log.d(TAG, " 获取二维码耗时:" + scanUsedTime);
                if (mListener != null) {
                    mListener.onScanBack(result);
                }
            }
        }
    };

    @Override
    public void init() {
        sb = new StringBuffer();
        // 初始化串口
        if (mPortUtil != null) {
            mPortUtil.closeSerialPort();
        }
        mPortUtil = new DmSerialPortUtil(path, baudrates, flags);
        flag = mPortUtil.onCreate();
        mPortUtil.setDmSeriportDataListener(new DmSeriportDataListener() {

            @Override
            public void onDataReceive(byte[] buffer, int size) {
                final String msg = new String(buffer, 0, size);
                Log.d("aa", " 第一次获取二维码:" + msg);
                long nowTime = System.currentTimeMillis();
                // 间隔超过150ms视为新的一次扫码，延时150ms后发送拼接结果
                if (nowTime - lastTime > 150) {
                    sb.delete(0, sb.length());
                    lastTime = nowTime;
                    sb.append(msg);
                    hasSend = false;
                    scanStartTime = nowTime;
                    handle.postDelayed(runnable, 150);
                } else {
                    sb.append(msg);
                    // An empty chunk inside the window ends the scan at once. Setting hasSend
                    // stops the pending runnable from sending the same text again.
                    if (TextUtils.isEmpty(msg)) {
                        hasSend = true;
                        Message msgs = new Message();
                        msgs.what = 2;
                        msgs.obj = sb.toString();
                        handle.sendMessage(msgs);
                    }
                }
            }
        });
        initUsedT = (int) (System.currentTimeMillis() - timeStartInit);
        handle.sendEmptyMessage(1);

    }

    boolean hasSend = false;
    StringBuffer sb;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hasSend) {
                Message msgs = new Message();
                msgs.what = 2;
                msgs.obj = sb.toString();
                handle.sendMessage(msgs);
            }
        }
    };


    /**
     * 结束连接
     */
    public void disConnect() {
        if (mPortUtil != null) {
            mPortUtil.closeSerialPort();
        }
    }

    @Override
    public void scanOpen() {

    }

    @Override
    public void scanClose() {
        // This only closes the port, and scanOpen does nothing, so reopening the scanner needs
        // another init().
        disConnect();
    }

    @Override
    public void scanPause() {

    }

    @Override
    public void scanStart() {

    }

}
