/*
 * Drives a UHF RFID reader. startRead polls readTidAndEpc on a single-thread executor until a tag
 * with a TID appears or a Handler timeout fires. startLoopRead polls with no timeout and reports
 * every hit. isReading is set only by the single-read countdown and blocks both start methods
 * while a single read is active. stopRead is the common teardown: it clears that flag, cancels the
 * timeout and shuts the executor down. writeData builds a payload from gate, direction, layer and
 * the current EPC, then reports the result and its time to an OnUHFReadListener.
 */
package cn.ixtanix.ticket.middleware.control.module;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.ixtanix.ticket.middleware.control.DevBeep;
import cn.ixtanix.ticket.middleware.control.device.IDeviceControl;
import cn.ixtanix.ticket.middleware.control.listener.OnUHFReadListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseUHFControl extends AbstractModuleControl<BaseUHFControl.UHFData> {

    private static final String TAG = BaseUHFControl.class.getSimpleName();

    /**
     * Set by callers through setCurrentEpc; writeData passes it to RfidUtil.generateWriteData, so
     * it should hold the tag's EPC before writing.
     */
    private byte[] currentEpc;
    /**
     * True from startCountDown until stopRead; atomic because stopRead is also reached from the
     * executor thread and from the timeout Handler's thread.
     */
    private final AtomicBoolean isReading = new AtomicBoolean(false);

    private ScheduledExecutorService service;

    protected Config config = new Config();

    /**
     * Stored by setUHFPower for subclasses; MIDDLE until set.
     */
    protected IDeviceControl.UHF_POWER_LEVEL powerLevel = IDeviceControl.UHF_POWER_LEVEL.MIDDLE;

    /**
     * One tag read: readTidAndEpc fills the tag fields, and the read paths add isWritten and
     * validateTime before onReadSuccess.
     */
    public static class UHFData {
        public String tIdStr;
        public String epcStr;
        public byte[] epc;
        public byte[] tID;
        public boolean isWritten;
        public long validateTime;
        public long readCost;
        public String errorMsg;
    }

    /**
     * Reader settings: overtime (3000 ms) bounds a single read and readFrequency (200 ms) is the
     * delay between polls, both read when a read starts.
     */
    public static class Config {
        //可以通行的最大人数
        private int maxInCount;
        //超时时间
        private long overtime = 3 * 1000;
        //循环间隔
        private long readFrequency = 200;

        //是否写入EPC
        private boolean writeEpc = true;
        //是否写入User区
        private boolean writeUser = false;

        private boolean useWrite = true;

        private boolean useWriteRetry = false;

        private int gate;
        private int layer;
        //机器编号
        private String serialNo;

        private boolean isInMode;

        public int getMaxInCount() {
            return maxInCount;
        }

        public void setMaxInCount(int maxInCount) {
            this.maxInCount = maxInCount;
        }

        public long getOvertime() {
            return overtime;
        }

        public void setOvertime(long overtime) {
            this.overtime = overtime;
        }

        public long getReadFrequency() {
            return readFrequency;
        }

        public void setReadFrequency(long readFrequency) {
            this.readFrequency = readFrequency;
        }


        public boolean isWriteEpc() {
            return writeEpc;
        }

        public void setWriteEpc(boolean writeEpc) {
            this.writeEpc = writeEpc;
        }

        public boolean isUseWriteRetry() {
            return useWriteRetry;
        }

        public void setUseWriteRetry(boolean useWriteRetry) {
            this.useWriteRetry = useWriteRetry;
        }

        public boolean isWriteUser() {
            return writeUser;
        }

        public void setWriteUser(boolean writeUser) {
            this.writeUser = writeUser;
        }

        public int getGate() {
            return gate;
        }

        public void setGate(int gate) {
            this.gate = gate;
        }

        public int getLayer() {
            return layer;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }

        public boolean isUseWrite() {
            return useWrite;
        }

        public void setUseWrite(boolean useWrite) {
            this.useWrite = useWrite;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public boolean isInMode() {
            return isInMode;
        }

        public void setInMode(boolean inMode) {
            isInMode = inMode;
        }
    }

    public void setCurrentEpc(byte[] epc) {
        currentEpc = epc;
    }

    public byte[] getCurrentEpc() {
        return currentEpc;
    }

    protected abstract boolean writeUser(byte[] writeData);

    protected abstract boolean writeEpc(byte[] writeData);

    /**
     * 写卡
     */
    public void writeData() {

        byte[] writeData = RfidUtil.generateWriteData(config.gate, config.isInMode, config.layer, getCurrentEpc());
        boolean result;
        // Timing starts before the first attempt, so cost covers a retry too: a 40 ms failed write
        // plus a 40 ms retry reports about 80 ms.
        long start = System.currentTimeMillis();
        // When writeEpc is true the user area is never written, whatever writeUser says; the
        // user-area path makes a single attempt with no retry.
        if (config.writeEpc) {
            //是否写入EPC区
            result = writeEpc(writeData);

            //开启重试时，第一次写卡失败之后再写一次
            if (!result && config.useWriteRetry) {
                result = writeEpc(writeData);
            }
        } else {
            //是否写入User区
            result = writeUser(writeData);
        }
        long cost = System.currentTimeMillis() - start;


        Log.e(TAG, "retry write:" + result);

        // Only OnUHFReadListener has onWriteResult, so other listeners get no write report; the
        // info string is the payload as hex.
        if (readListener != null && (readListener instanceof OnUHFReadListener)) {
            OnUHFReadListener uhfReadListener = (OnUHFReadListener) readListener;
            uhfReadListener.onWriteResult(result,cost,RfidUtil.byte2HexString(writeData));
        }

    }

    private final Handler overTimeHandler = new Handler();

    /**
     * Runs on the Handler's thread when overtime passes with no tag: subclass hook first, then
     * stopRead to end polling, then the listener.
     */
    private final Runnable overTimerRunnable = new Runnable() {
        @Override
        public void run() {
            doOnOverTime();
            Log.i("uhf","读取超时，stop");
            stopRead();
            if (readListener != null) {
                readListener.onReadOverTime();
            }
        }
    };

    /**
     * 倒计时
     */
    public void startCountDown() {
        // The stopRead here clears any leftover executor and timer before isReading is set;
        // setting the flag first would be undone by stopRead.
        if (!isReading.get()) {
            stopRead();
            isReading.set(true);
            overTimeHandler.removeCallbacks(overTimerRunnable);
            overTimeHandler.postDelayed(overTimerRunnable, config.overtime);
        }

    }

    /**
     * 关闭倒计时
     */
    public void stopCountDown() {
        overTimeHandler.removeCallbacks(overTimerRunnable);
    }

    public abstract void doOnCheckSuccess();

    public abstract void doOnOverTime();


    public String readUser() {
        return "";
    }

    public abstract UHFData readTidAndEpc();

    @Override
    public void startRead() {
        // dealCallback is false after onPause, so no read starts while paused; isReading blocks a
        // second start during a single read.
        if (dealCallback && !isReading.get()) {//读取读取标记，防止重复读卡
            if (readListener != null) {
                readListener.onStartRead();
            }

            // startCountDown calls stopRead, which shuts down service, so the executor below must
            // be created after it or it would be shut down at once.
            startCountDown();

            service = Executors.newSingleThreadScheduledExecutor();
            // The first poll runs after 50 ms, then readFrequency elapses between the end of one
            // poll and the start of the next; an exception from readTidAndEpc ends the schedule
            // with no callback.
            service.scheduleWithFixedDelay(new Runnable() {
                int count;

                @Override
                public void run() {
                    final UHFData result = readTidAndEpc();
                    // A hit needs a TID; a result with only an EPC counts as a miss.
                    if (result != null && result.tID != null) {
                        try{
                            Log.i("uhf","读取成功，stop");
                            DevBeep.PlayOK();
                            // Stops from inside the running task: this task still goes on to
                            // onReadSuccess below, but no further polls run and the timeout is
                            // cancelled.
                            stopRead();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // onReadSuccess is called on the executor's background thread, not the
                        // main thread.
                        if (readListener != null) {
                            // A positive writtenTime marks the tag as already written; zero or
                            // less means not written, and the value is kept as validateTime.
                            long validate = RfidUtil.writtenTime(config.getGate(), config.isInMode, config.getLayer(), result.epc);
                            result.isWritten = validate > 0;
                            result.validateTime = validate;
                            readListener.onReadSuccess(result);
                        }
                    }else{
                        // count belongs to this Runnable, so it starts again from 1 for each new
                        // read.
                        Log.i("uhf","读取失败次数"+(++count));
                    }
                }
            }, 50, config.readFrequency, TimeUnit.MILLISECONDS);

        }

    }

    public void stopRead() {
        Log.i("uhf","stop read");
        isReading.set(false);
        stopCountDown();
        try{
            // The isShutdown check lets stopRead run repeatedly, e.g. from a success, the timeout
            // and onPause in the same cycle.
            if (service != null && !service.isShutdown()) {
                try {
                    service.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Clears only isReading; polling and the timer stop through stopRead, which onPause calls.
        isReading.set(false);
    }

    @NonNull
    public Config getConfig() {
        // Recreates defaults after setConfig(null), so this getter never returns null.
        if (config == null) {
            config = new Config();
        }

        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }


    public void setUHFPower(IDeviceControl.UHF_POWER_LEVEL level) {
        powerLevel = level;
    }

    @Override
    public void startLoopRead() {
        // Unlike startRead, isReading is not set here, so loop reads have no timeout and this
        // check only refuses to start during a single read.
        if (dealCallback && !isReading.get()) {//防止重复读卡
            // Shuts down any earlier loop executor so only one polling thread runs.
            stopRead();
            service = Executors.newSingleThreadScheduledExecutor();
            service.scheduleWithFixedDelay(new Runnable() {
                int count;

                @Override
                public void run() {
                    // onStartRead fires on every poll, and a hit does not stop the loop, so a tag
                    // that stays readable is reported again on each poll.
                    if (readListener != null) {
                        readListener.onStartRead();
                    }

                    final UHFData result = readTidAndEpc();
                    if (result != null && result.tID != null) {
                        try{
                            Log.i("uhf","读取成功，stop");
                            // Beeps only after setUseReadSuccessSound(true); startRead always
                            // beeps.
                            if (isUseReadSuccessSound()) {
                                DevBeep.PlayOK();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (readListener != null) {
                            long validate = RfidUtil.writtenTime(config.getGate(), config.isInMode, config.getLayer(), result.epc);
                            result.isWritten = validate > 0;
                            result.validateTime = validate;
                            readListener.onReadSuccess(result);
                        }
                    }else{
                        Log.i("uhf","读取失败次数"+(++count));
                    }
                }
            }, 50, config.readFrequency, TimeUnit.MILLISECONDS);

        }
    }

    @Override
    public void stopLoopRead() {
        stopRead();
    }

    @Override
    public void onPause() {
        // super clears dealCallback first, so any start call after this is refused until onResume.
        super.onPause();
        stopRead();
    }
}
