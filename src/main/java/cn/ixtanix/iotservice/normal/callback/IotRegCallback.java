/*
 * Reports a registration result: key, secret and name, or an error message.
 */
package cn.ixtanix.iotservice.normal.callback;

public interface IotRegCallback {

    public void regSuccess(String key, String secret, String name);

    public void regFailed(String errorMsg);
}
