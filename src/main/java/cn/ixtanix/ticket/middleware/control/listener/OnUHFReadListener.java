package cn.ixtanix.ticket.middleware.control.listener;

import cn.ixtanix.ticket.middleware.control.module.BaseUHFControl;

/**
 * UHF listeners also get tag write results, sent from BaseUHFControl.writeData.
 */
public interface OnUHFReadListener extends IReadListener<BaseUHFControl.UHFData> {
    /**
     * 写卡完成后执行的回调
     * @param result true 表示写卡成功
     * @param cost 写卡总耗时，包含重试耗时
     * @param info rfid中写入的字符串
     */
    void onWriteResult(boolean result, long cost, String info);
}
