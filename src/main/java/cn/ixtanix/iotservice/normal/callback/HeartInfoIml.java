/*
 * Supplies the JSON put into each heartbeat's args.extra field.
 */
package cn.ixtanix.iotservice.normal.callback;

import com.alibaba.fastjson.JSONObject;

public interface HeartInfoIml {
    JSONObject getHeartInfo();
}
