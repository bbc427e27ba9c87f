/*
 * Plain data holder for a connection result, plus the alias, product key and secret used to check
 * it.
 */
package cn.ixtanix.iotservice.normal.mode;

/**
 * 连接结果数据
 */
public class ConnectResultMode {

    public String code;

    public String message;

    public boolean result;

    public String from;

    //核对的所用数据
    public String alias;

    public String productKey;

    public String secret;
}
