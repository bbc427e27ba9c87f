package cn.ixtanix.iotservice.normal.callback;

public interface IotRegCallback {

    public void regSuccess(String devId, String password, String name);

    public void regFailed(String errorMsg);
}
