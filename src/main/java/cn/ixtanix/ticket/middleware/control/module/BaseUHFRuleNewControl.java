/*
 * Adds to the UHF reader base some entry points: writing status arrays, writing an info string,
 * and reading the user area into a ReadBack. It also stores a maximum entry count, which defaults
 * to 1.
 */
package cn.ixtanix.ticket.middleware.control.module;

public abstract class BaseUHFRuleNewControl extends BaseUHFControl {

    private static final String TAG = "BaseRfidControl";

    private int maxInTimes = 1;


    private void writeStatusRetry(String[] weiduArray, String[] statusArray, boolean retry) {

    }

    /**
     *
     * @param weiduArray 微度
     * @param statusArray 状态
     */
    public void writeStatus(String[] weiduArray, String[] statusArray) {
        // The retry choice comes from the shared config, so setUseWriteRetry governs this as it
        // does writeData.
        writeStatusRetry(weiduArray,statusArray,config.isUseWriteRetry());
    }

    public void write2Rfid(String info) {

    }

    public void readUser(ReadBack mReadBack) {

    }

    @Override
    public String readUser() {
        return "";
    }

    public interface ReadBack {
        void readSuccess(String no);
    }

    public int getMaxInTimes() {
        return maxInTimes;
    }

    /**
     * 设置最大可进站次数
     */
    public void setMaxInTimes(int maxInTimes) {
        this.maxInTimes = maxInTimes;
    }

    /**
     * Static, so every instance and caller share one value.
     */
    public static int typeOnLine = 0;
}
