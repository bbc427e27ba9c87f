/*
 * Drives a two-part LED indicator over a serial port. init opens the port, with the device path
 * picked by model, registers a receive listener and sends the idle pattern at once. Each command
 * is a fixed header plus mode or colour bytes, and sendBuffer appends a trailer from
 * HexStringUtils before writing the frame. showRight and showErroe set both parts green or red,
 * and 2 s later sendBreath restores the idle pattern; disConnect turns everything off and closes
 * the port 250 ms later. Received bytes are grouped into bursts and only logged through handle.
 */
package cn.ixtanix.mev.middleware.C1Pro.led;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.mev.middleware.BaseLedControl;
import cn.ixtanix.mev.middleware.util.HexStringUtils;
import cn.ixtanix.seriport.api.DmSerialPortUtil;
import cn.ixtanix.seriport.api.DmSeriportDataListener;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class C1ProLedShowControl extends BaseLedControl {
    private final String TAG = C1ProLedShowControl.class.getSimpleName();
    DmSerialPortUtil mPortUtil;

    /**
     * what 1 logs the end of init; what 2 logs one received burst and the time since its first
     * chunk.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.d(TAG, "初始化完毕:" + initUsedT+"##"+flag);
            } else if (msg.what == 2) {
                String result = (String) msg.obj;
                int scanUsedTime = (int) (System.currentTimeMillis() - scanStartTime);
                Log.d(TAG, " 获取LED结果" + result);
                Log.d(TAG, " 获取LED耗时:" + scanUsedTime);
            }
        }
    };
    //LED所在的串口设备
    String path = "/dev/ttyS0";
    //串口的波特率
    int baudrates = 115200;

    int flags = 1;
    /**
     * Hex text of the burst currently being collected by the receive listener.
     */
    StringBuffer sb = new StringBuffer();
    boolean flag = false;
    /**
     * Arrival time of the current burst's first chunk; later chunks do not move it.
     */
    long lastTime = 0;
    int initUsedT = 0;
    long timeStartInit;
    long scanStartTime = 0;
    /**
     * Set once a burst has been reported early so the delayed runnable does not report it again.
     */
    boolean hasSend = false;
    /**
     * Posted 150 ms after a burst starts, and reports the burst unless an empty chunk already did.
     */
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

    public C1ProLedShowControl(Context context) {
        mContext = context;
        init();
    }

    @Override
    public void init() {
        try {
            // Only this model string switches the port to /dev/ttyS4; any other model keeps
            // /dev/ttyS0.
            if ("C1_LGT_RK3399".equals(Build.getMODEL())) {
                path = "/dev/ttyS4";
            }

            // Closing the previous port lets init be called again without two open handles on the
            // same device.
            if (mPortUtil != null) {
                mPortUtil.closeSerialPort();
            }
            mPortUtil = new DmSerialPortUtil(path, baudrates, flags);
            // The open result is only logged; commands are still sent when it is false.
            flag = mPortUtil.onCreate();
            mPortUtil.setDmSeriportDataListener(new DmSeriportDataListener() {
                @Override
                public void onDataReceive(byte[] buffer, int size) {
                    String msg = HexStringUtils.bytesToHexString(buffer);
                    Log.d("aa"," 第一次获取LED:"+msg);
                    long nowTime = System.currentTimeMillis();
                    // Chunks are grouped by distance from the burst's first chunk. Example: chunks
                    // at 1000 and 1080 ms give 80 ≤ 150, so the second is appended; one at 1200 ms
                    // gives 200 > 150 and starts a new burst.
                    if ((nowTime - lastTime) > 150) {
                        sb.delete(0, sb.length());
                        lastTime = nowTime;
                        sb.append(msg);
                        hasSend = false;
                        scanStartTime = nowTime;
                        handle.postDelayed(runnable, 150);
                    } else {
                        sb.append(msg);
                        // An empty chunk inside a burst reports it at once instead of waiting for
                        // the 150 ms runnable.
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
            sendBreath();
        } catch (Throwable throwable) {
            // Rethrows whatever was thrown unchanged, without wrapping it, although init declares
            // no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void showRight() {
        sendSuccess();
    }

    @Override
    public void stopRight() {

    }

    @Override
    public void showErroe() {
        sendError();
    }

    @Override
    public void stopError() {

    }

    @Override
    public void connect() {

    }

    @Override
    public void disConnect() {
        // The off commands are written first; the port is closed 250 ms later through the
        // mPortUtil field as it is then.
        if (mPortUtil != null) {
            closeAll();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPortUtil.closeSerialPort();
                }
            },250);
        }
    }

    /**
     * Three-byte colour values appended to UP_START_ARRAY or DOWN_START_ARRAY to form a full frame
     * before the trailer.
     */
    public static final byte[] COLOR_DATA_GREEN = { 0, 1, 0 };
    public static final byte[] COLOR_DATA_RED = { 1, 0, 0 };
    public static final byte[] COLOR_DATA_PURPLE = { 1, 0, 1 };
    public static final byte[] COLOR_DATA_CLOSE = { 0, 0, 0 };

    byte[] OPEN_BREATH = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x80, (byte) 0x24, (byte) 0x01, (byte) 0x00 };
    byte[] CLOSE_BREATH = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x80, (byte) 0x24, (byte) 0x00, (byte) 0x00 };
    byte[] RIGHT_TICKET = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x05, (byte) 0x80, (byte) 0x21, (byte) 0x00, (byte) 0x01, (byte) 0x02,
            (byte) 0x00 };
    byte[] ERROR_TICKET = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x05, (byte) 0x80, (byte) 0x21, (byte) 0x03, (byte) 0x00, (byte) 0x00,
            (byte) 0x00 };
    byte[] CLOSE_ALL = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x05, (byte) 0x80, (byte) 0x21, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00 };

    byte[] DOWN_START_ARRAY = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x05, (byte) 0x80, (byte) 0x26 };

    /**
     * Used only to delay runnableBreath; it handles no messages of its own.
     */
    Handler handlerBreath = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable runnableBreath = new Runnable() {
        @Override
        public void run() {
            sendBreath();
        }
    };

    public void sendBreath() {
        initShow();
    }

    byte[] OPEN_DOWN_BREATH = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x04, (byte) 0x80, (byte) 0x24, (byte) 0x01 };

    /**
     * Each call posts its own restore and none are cancelled, so after several calls the idle
     * pattern returns 2 s after the first one.
     */
    public void sendSuccess() {
        //上面变绿色
        byte[] right = COLOR_DATA_GREEN;
        // UP_START_ARRAY has 9 bytes, so each colour frame is 12 bytes before sendBuffer adds the
        // trailer.
        byte[] upRight = addBytes(UP_START_ARRAY, right);
        sendBuffer(upRight);
        //下面变绿色
        byte[] downRight = addBytes(DOWN_START_ARRAY, right);
        sendBuffer(downRight);
        handlerBreath.postDelayed(runnableBreath, 2000);
    }

    public void sendError() {
        //上面变红色
        byte[] error = COLOR_DATA_RED;
        byte[] upError = addBytes(UP_START_ARRAY, error);
        sendBuffer(upError);
        //下面变红色
        byte[] downError = addBytes(DOWN_START_ARRAY, error);
        sendBuffer(downError);
        handlerBreath.postDelayed(runnableBreath, 2000);
    }

    byte[] normalUpShow;

    /**
     * Kept in normalUpShow; the lower part gets the fixed OPEN_DOWN_BREATH frame.
     */
    public void initShow() {
        //上面亮紫色
        normalUpShow = addBytes(UP_START_ARRAY, COLOR_DATA_PURPLE);
        sendBuffer(normalUpShow);
        //下面进入呼吸灯
        sendBuffer(OPEN_DOWN_BREATH);
    }

    // 数组合并方法实现
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Concatenates in order, e.g. {1, 2} and {3} give {1, 2, 3}; neither input may be null.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    byte[] UP_START_ARRAY = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x05, (byte) 0x80, (byte) 0x21 };

    public void sendBuffer(byte[] data) {
        // The trailer is computed from the frame by cutBefore5 and then sumCheck, appended, logged
        // as hex and written.
        byte[] checkSum = HexStringUtils.cutBefore5(data);
        if (checkSum != null) {
            checkSum = HexStringUtils.sumCheck(checkSum, 1);
        }
        checkSum = addBytes(data, checkSum);
        String cmd = HexStringUtils.bytesToHexString(checkSum);
        Log.i(TAG, "发送命令->" + cmd);
        // Relies on init having created mPortUtil, which the constructor guarantees.
        mPortUtil.sendBuffer(checkSum);
    }

    byte[] CLOSE_UP_BREATH = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x04, (byte) 0x80, (byte) 0x24, (byte) 0x20 };
    byte[] CLOSE_DOWN_BREATH = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x04, (byte) 0x80, (byte) 0x24, (byte) 0x10 };

    /**
     * Breathing modes are turned off before the colour-off frames are sent to the upper and lower
     * parts.
     */
    public void closeAll() {
        //关闭上面跟下面的呼吸模式
        sendBuffer(CLOSE_UP_BREATH);
        sendBuffer(CLOSE_DOWN_BREATH);
        //关闭上面的灯
        byte[] close = COLOR_DATA_CLOSE;

        byte[] upClose = addBytes(UP_START_ARRAY, close);
        sendBuffer(upClose);
        //关闭下面的灯
        byte[] downClose = addBytes(DOWN_START_ARRAY, close);
        sendBuffer(downClose);
    }

    public Context mContext;

    // 不经声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original Throwable is thrown as it is;
        // the RuntimeException return type lets callers write throw and satisfy the compiler.
        throw (T) thrown;
    }
}
