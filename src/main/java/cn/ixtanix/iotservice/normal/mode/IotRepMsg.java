/*
 * Wraps one string, repMsg, holding a command's result; it is null until set.
 */
package cn.ixtanix.iotservice.normal.mode;

/**
 * 指令执行结果
 */
public class IotRepMsg {

    private String repMsg;

    public String getRepMsg() {
        return repMsg;
    }

    public void setRepMsg(String repMsg) {
        this.repMsg = repMsg;
    }
}
