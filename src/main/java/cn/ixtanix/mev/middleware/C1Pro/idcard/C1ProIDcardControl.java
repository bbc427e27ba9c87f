/*
 * Drives an ID-card reader through T2OReader, with every result funnelled through mHandler. init
 * opens the reader and posts success or failure; success notifies the listener and starts a
 * ReadRunnable polling thread, while failure retries init every 5 s. Each poll reopens the reader,
 * checks for a card, stores it in mIdentityMsg and posts the outcome; the handler turns a card
 * into an IDcardInfoMiddleware for the listener. A ProtectRunnable watchdog, an open failure and
 * any read exception all post IDCARD_REINIT, which reruns init after 2 s. The handler, the read
 * thread and the watchdog share isStop, isReading and the timestamps.
 */
package cn.ixtanix.mev.middleware.C1Pro.idcard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixtanix.mev.middleware.BaseIDcardControl;
import cn.ixtanix.mev.middleware.model.IDcardInfoMiddleware;
import cn.ixtanix.iotservice.normal.util.RootCmd;

import com.zenridex.tps550.api.idcard.IdentityMsg;
import com.zenridex.tps550.api.idcard.T2OReader;

import java.text.SimpleDateFormat;

public class C1ProIDcardControl extends BaseIDcardControl {
    /**
     * Wall-clock time of the last card the handler delivered; the watchdog also resets it when it
     * fires its 5-minute reinit, so it is not purely a success time.
     */
    long lastReadSuccessTime;
    /**
     * Start time of the latest read attempt in ms. Polling refreshes it roughly every 300 ms, so
     * it only goes stale when an attempt hangs, the loop has left, or the handler has not yet
     * cleared isStop.
     */
    long lastReadTime;

    Thread readThread;

    private static final int IDCARD_INIT_FAIL = -100;
    private static final int IDCARD_INIT_SUCCESS = 200;


    private static final int READ_IDCARD_FAIL = 1;
    private static final int FIND_IDCARD_FAIL = 2;
    private static final int SELETE_IDCARD_FAIL = 3;
    private static final int IDCARD_REINIT = 50;
    /**
     * Also passed as the result code to onIDcardBack.
     */
    public static final int READ_IDCARD_SUCCESS = 0;

    ProtectRunnable mProtectRunnable;
    Thread protectThread;
    T2OReader t2oReader;

    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Field initializers, including mHandler, run before this body, so init can already post to
     * the handler; mContext must be set first because openReader uses it.
     */
    public C1ProIDcardControl(Context ctx) {
        mContext = ctx;
        init();
    }

    boolean isConnect = false;
    @Override
    public void init() {
        // Closing any earlier reader first lets init be rerun by IDCARD_REINIT without leaving the
        // old instance open.
        try {
            if (t2oReader != null) {
                t2oReader.closeReader();
                t2oReader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 身份证实例化
        t2oReader = new T2OReader();
        Log.i("TAG", "身份证模块初始化11>");
        isConnect = t2oReader.openReader(mContext);
        Log.i("TAG", "身份证模块初始化22>" + isConnect);
        if (isConnect) {
            mHandler.sendEmptyMessage(IDCARD_INIT_SUCCESS);
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(IDCARD_INIT_FAIL);
            }
        }
        // On failure the reader is closed and the USB host controller is unbound and rebound
        // through sysfs, resetting it before the retry that IDCARD_INIT_FAIL schedules 5 s later.
        if (!isConnect) {
            Log.e("TAG","执行新加的两条命令init");
            t2oReader.closeReader();
            RootCmd.execNotRootCmdSilent("echo fe3e0000.usb > /sys/bus/platform/drivers/ohci-platform/unbind");
            RootCmd.execNotRootCmdSilent("echo fe3e0000.usb > /sys/bus/platform/drivers/ohci-platform/bind");
        }

        // Rerunning init replaces the watchdog rather than adding one, since startProtectThread
        // stops the previous one first.
        startProtectThread();
    }

    public Context mContext;

    /**
     * 读取到的身份证信息
     */
    IdentityMsg mIdentityMsg = null;

    @Override
    public void openDevices() {
    }

    @Override
    public void closeDevices() {
        // stopRead only clears flags; the read thread may finish its current attempt after the
        // reader is closed here.
        stopRead();
        t2oReader.closeReader();
        t2oReader = null;
        try {
            stopRead();
            if (t2oReader != null) {
                t2oReader.closeReader();
                t2oReader = null;
            }
            stopProtectRunnbale();
            // A pending init or read start would reopen the reader after it was closed.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ReadRunnable mReadRunnble;

    /**
     * Interrupting wakes the old thread from its 300 ms sleep, and clearing its flag makes its
     * loop exit, so only the new thread keeps polling.
     */
    public void startReadIdcard() {
        try {
            if (readThread != null) {
                readThread.interrupt();
                readThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mReadRunnble != null) {
            mReadRunnble.isReadingRunnable = false;
        }
        mReadRunnble = new ReadRunnable();
        mReadRunnble.isReadingRunnable = true;
        readThread = new Thread(mReadRunnble);
        readThread.start();
    }

    public void startProtectThread() {
        stopProtectRunnbale();
        mProtectRunnable = new ProtectRunnable();
        protectThread = new Thread(mProtectRunnable);
        protectThread.start();
    }

    /**
     * The interrupt cuts short the 10 s sleep; the loop may still run its checks once before it
     * sees running set to false.
     */
    public void stopProtectRunnbale() {
        try {
            if (protectThread != null) {
                protectThread.interrupt();
                protectThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mProtectRunnable != null) {
            mProtectRunnable.running = false;
        }
    }

    String lastIdcard;

    /**
     * Watchdog that wakes every 10 s and, while reading, asks for re-initialisation when reads
     * stall.
     */
    class ProtectRunnable implements Runnable {
        public boolean running = false;

        public ProtectRunnable() {
            running = true;
        }

        @Override
        public void run() {
            // Each pass sleeps 10 s, so a stall is detected between 10 and 20 s after it starts.
            while (running) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isReading) {
                    continue;
                }
                //检测是否超过10秒没有执行，就重新初始化
                if (lastReadTime > 0) {
                    long now = System.currentTimeMillis();
                    if (now - lastReadTime > 10000) {
                        mHandler.sendEmptyMessage(IDCARD_REINIT);
                    }
                }
                // Fires after 5 minutes (300000 ms) with no successful read. The clock is reset
                // here so this repeats at most once per 5 minutes. lastReadSuccessTime starts at
                // 0, so the first pass while reading always fires.
                if ((System.currentTimeMillis() - lastReadSuccessTime) > 1000 * 60 * 5) {
                    lastReadSuccessTime = System.currentTimeMillis();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(IDCARD_REINIT);
                    } else {
                        running = false;
                    }
                }
            }
        }
    }

    /**
     * isReading must be set before the thread starts, because the watchdog and the null-reader
     * branch both test it.
     */
    public void startRead() {
        isReading = true;
        startReadIdcard();
    }

    /**
     * Only flags are cleared; the loop ends after its current attempt or sleep.
     */
    public void stopRead() {
        isReading = false;
        if (mReadRunnble != null) {
            mReadRunnble.isReadingRunnable = false;
        }
    }

    /**
     * Polls the reader every 300 ms. isStop gates each attempt: it is set before reading and
     * cleared by the handler once the result is handled, or by this thread when it leaves.
     * mIdentityMsg is therefore not replaced before READ_IDCARD_SUCCESS has read it.
     */
    class ReadRunnable implements Runnable {
        public boolean isReadingRunnable = false;

        public void run() {
            while (isReadingRunnable) {
                if (!isStop) {
                    isStop = true;
                    mIdentityMsg = null;
                    int result = -1;
                    long readStartTime = System.currentTimeMillis();
                    lastReadTime = readStartTime;
                    try {
                        if (t2oReader != null) {
                            // The reader is closed and reopened for every attempt, and closed
                            // again after checkIDCard.
                            t2oReader.closeReader();
                            boolean openResult = t2oReader.openReader(mContext);
                            // The loop is left here and no new read thread starts until init
                            // succeeds again and IDCARD_INIT_SUCCESS calls startRead.
                            if (!openResult) {
                                //如果此时打开失败，就直接执行IDCARD_REINIT
                                mHandler.sendEmptyMessage(IDCARD_REINIT);
                                Log.e("TAG","身份证打开失败，重新初始化");
                                isStop = false;
                                break;
                            }
                            mIdentityMsg = t2oReader.checkIDCard();
                            t2oReader.closeReader();
                            if (mIdentityMsg != null) {
                                long endTime = System.currentTimeMillis();
                                long usedT = endTime - readStartTime;
                                Log.i("TAG", "readIdcard_usedT:" + usedT);
                                // result is only logged; 2 marks a card found and -1 none.
                                result = 2;
                                mHandler.sendEmptyMessage(READ_IDCARD_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(READ_IDCARD_FAIL);
                            }
                        } else {
                            // Cleared before leaving, as above.
                            isStop = false;
                            // A null reader after stopRead means the device was closed, so the
                            // thread ends without asking for a reinit.
                            if (!isReading) {
                                return;
                            }

                            mHandler.sendEmptyMessage(IDCARD_REINIT);
                            break;
                        }
                    } catch (Exception e) {
                        // Any exception from the reader ends this thread and schedules a reinit.
                        mHandler.sendEmptyMessage(IDCARD_REINIT);
                        e.printStackTrace();
                        isStop = false;
                        break;
                    }
                    Log.i("TAG", "读取身份证信息" + result);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    boolean isReading = false;
    /**
     * Every listener callback and every release of isStop runs on this handler's thread, never on
     * the read thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IDCARD_INIT_FAIL:
                    // Because init posts IDCARD_INIT_FAIL again when opening fails, the listener
                    // hears about it 1 s later and init is retried every 5 s until the reader
                    // opens.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onIDcardInit(1, false);
                            }
                        }
                    }, 1000);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    }, 5000);
                    break;
                // 连接成功后，才开始查找身份证信息
                case IDCARD_INIT_SUCCESS:
                    // Reading starts only when a listener is set; without one the reader stays
                    // open but idle.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onIDcardInit(2, true);
                                startRead();
                            }
                        }
                    }, 1000);
                    break;
                // Releasing isStop lets the next poll run after at most 300 ms.
                case READ_IDCARD_FAIL:
                    isStop = false;
                    break;
                case FIND_IDCARD_FAIL:
                    isStop = false;
                    break;
                case SELETE_IDCARD_FAIL:
                    isStop = false;
                    break;
                case READ_IDCARD_SUCCESS:
                    IDcardInfoMiddleware idcard = new IDcardInfoMiddleware();
                    String no = mIdentityMsg.getNo();
                    String name = mIdentityMsg.getName();
                    String sex = mIdentityMsg.getSex();
                    String nation = mIdentityMsg.getNation();
                    String born = mIdentityMsg.getBorn();
                    String address = mIdentityMsg.getAddress();
                    String depart = mIdentityMsg.getApartment();
                    String time = mIdentityMsg.getPeriod();
                    idcard.setIdCardNumber(no);
                    idcard.setIdCardName(name);
                    idcard.setIdCardSex(sex);
                    idcard.setIdCardNation(nation);
                    idcard.setIdCardBirthday(born);
                    idcard.setIdCardAddress(address);
                    idcard.setIdCardSendAddress(depart);
                    idcard.setIdCardTime(time);
                    //记录下最后一次读取的卡号和时间
                    lastIdcard = idcard.getIdCardNumber();
                    // Resetting this clock pushes the watchdog's 5-minute forced reinit back.
                    lastReadSuccessTime = System.currentTimeMillis();
                    Log.i("aa", "idcard-->" + idcard.toString());
                    if (mListener != null) {
                        mListener.onIDcardBack(READ_IDCARD_SUCCESS, idcard);
                    }
                    isStop = false;
                    break;
                case IDCARD_REINIT:
                    if (mHandler != null) {
                        // The 2 s delay lets the read thread leave its loop before init replaces
                        // the reader.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        }, 2000);
                    }
                    break;
            }
        }
    };
    /**
     * True while one read attempt or its handler message is outstanding; ReadRunnable skips
     * polling until it is false.
     */
    boolean isStop = false;
}
