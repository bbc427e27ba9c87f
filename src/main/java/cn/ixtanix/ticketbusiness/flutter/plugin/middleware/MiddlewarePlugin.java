/*
 * Bridges a Flutter method channel to a handheld device's QR scanner, UHF RFID reader and ID card
 * reader. Calls from Flutter arrive in onMethodCall, which opens or closes the device, or starts
 * reads on the static device control. Results come back later through listener callbacks, which
 * build string maps with getBackParmas and invoke Flutter methods such as deviceInit,
 * idCardCallback, scanCallback and rfidCallback. The "device"/"open" call must come first, because
 * every read path does nothing while the static control is null. RFID results pass through a
 * Handler before they reach the channel.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.middleware;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import cn.ixtanix.mev.middleware.DevicesOperateControl;
import cn.ixtanix.mev.middleware.idata70.idcard.DeviceControlFactory;
import cn.ixtanix.ticket.middleware.control.device.IDeviceControl;
import cn.ixtanix.ticket.middleware.control.listener.CommonIDCard;
import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.OnIDCardReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnQrCodeReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnUHFReadListener;
import cn.ixtanix.ticket.middleware.control.module.BaseUHFControl;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * des:Flutter 中间件插件
 */
public class MiddlewarePlugin extends BaseFlutterPlugin {

    /**
     * Returned by getChannelName; the Dart side must use the same string for its channel.
     */
    private static final String CHANNEL_NAME = "dm_middleware_plugin";

    /**
     * Lazily created singleton; every listener callback sends through this instance's mChannel
     * rather than through the instance that received the call.
     */
    private static MiddlewarePlugin dmMiddlewarePlugin = null;


    /**
     * Static, so it is shared by all instances; it is null until initDevice builds a control for a
     * supported device type, and closeDevice sets it back to null.
     */
    public static IDeviceControl mDeviceControl;

    public static final String TAG = "MiddlewarePlugin";

    /**
     * Refreshed from getmCurrentActivity at the start of every onMethodCall.
     */
    public Activity currentActivity;

    /**
     * 获取中间件插件单例的方法
     */
    public static MiddlewarePlugin sharedInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        return dmMiddlewarePlugin != null ? dmMiddlewarePlugin : (dmMiddlewarePlugin = new MiddlewarePlugin());

    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        currentActivity = getmCurrentActivity();
        // The method name selects the hardware and the "action" argument selects the operation;
        // unknown names or actions fall through without effect.
        switch (call.method) {
            case "device":
                String action = call.argument("action");
                if ("open".equals(action)) {
                    // The outcome of opening is reported asynchronously as a deviceInit call, not
                    // through result.
                    initDevice();
                } else if ("close".equals(action)) {
                    closeDevice();
                }
                break;
            case "scan":
                String scanAction = call.argument("action");
                if ("read".equals(scanAction)) {
                    // Only starts a scan; the decoded text arrives later through the QR listener
                    // as scanCallback.
                    if (mDeviceControl != null && mDeviceControl.getQrCodeControl() != null) {
                        mDeviceControl.getQrCodeControl().startRead();
                    }
                }
                break;
            case "rfid":
                String rfidaction = call.argument("action");
                if ("read".equals(rfidaction)) {
                    // Only starts a read; the tag data arrives later through the UHF listener and
                    // mHandler as rfidCallback.
                    if (mDeviceControl != null && mDeviceControl.getUHFControl() != null) {
                        mDeviceControl.getUHFControl().startRead();
                    }
                }
                break;
            case "idcard":

                break;
            case "keyevent":
                // The argument must be present as an integer, because it is unboxed to int here.
                int code = call.argument("code");
                // Builds a key-down event with the given key code and forwards it to the device
                // control, which ignores nothing here if the control is null.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
                if (mDeviceControl != null) {
                    mDeviceControl.dispatchKeyEvent(code, event);
                }
                break;
        }

    }


    public void initDevice() {
        // 4: device type handled by DeviceControlFactory
        if (DevicesOperateControl.getDevicesType() == DevicesOperateControl.DEVICES_IDATA_70) {
            // A null control is reported to Flutter as deviceInit with result "false"; on other
            // device types the method sends nothing at all.
            mDeviceControl = DeviceControlFactory.createDeviceControl(getmCurrentActivity());
            if (mDeviceControl != null) {
                // The ID card module reports its own open result through idCardCallback with
                // action "init", separately from the deviceInit message.
                mDeviceControl.setOpenIDCardModuleListener(new IOpenModuleListener() {
                    @Override
                    public void openSuccess() {
                        Log.i(TAG, "open idcard module success");
                        dmMiddlewarePlugin.mChannel.invokeMethod("idCardCallback", getBackParmas(true, "身份证模块初始化成功", "init"));
                    }

                    @Override
                    public void openFailed(String s) {
                        Log.i(TAG, "open idcard module fail");
                        dmMiddlewarePlugin.mChannel.invokeMethod("idCardCallback", getBackParmas(false, "身份证模块初始化失败", "init"));

                    }
                });
                mDeviceControl.setIDCardReadListener(new OnIDCardReadListener() {
                    @Override
                    public void onStartRead() {
                        Log.i(TAG, "身份证号码 IDCARD onStartRead");
                    }

                    @Override
                    public void onReadSuccess(@NonNull CommonIDCard commonIDCard) {
                        Log.i(TAG, "身份证号码 IDCARD" + commonIDCard.getNumber());
                        // For example, a successful read sends
                        // {"result":"true","msg":…,"action":"read","idnumber":<number>}.
                        Map<String, String> map = new HashMap<>();
                        map.put("idnumber", commonIDCard.getNumber());
                        dmMiddlewarePlugin.mChannel.invokeMethod("idCardCallback", getBackParmas(true, "身份证读取成功", "read", map));
                    }

                    @Override
                    public void onReadOverTime() {
                        Log.i(TAG, "身份证号码 onReadOverTime");
                        dmMiddlewarePlugin.mChannel.invokeMethod("idCardCallback", getBackParmas(false, "身份证读取超时", "read"));
                    }

                    @Override
                    public void onReadFailed(String s) {
                        Log.i(TAG, "read idcard fail" + s);
                        dmMiddlewarePlugin.mChannel.invokeMethod("idCardCallback", getBackParmas(false, "身份证读取失败", "read"));
                    }

                });
                mDeviceControl.setQrCodeReadListener(new OnQrCodeReadListener() {
                    @Override
                    public void onStartRead() {

                    }

                    @Override
                    public void onReadSuccess(@NonNull String data) {
                        Log.i(TAG, "二维码 读取成功：" + data);
                        Map<String, String> map = new HashMap<>();
                        map.put("qrcode", data);
                        // The map carries the decoded text under "qrcode", next to the result, msg
                        // and action keys.
                        dmMiddlewarePlugin.mChannel.invokeMethod("scanCallback", getBackParmas(true, "二维码读取成功", "read", map));
                    }

                    @Override
                    public void onReadOverTime() {
                        Log.i(TAG, "二维码 onReadOverTime");
                        dmMiddlewarePlugin.mChannel.invokeMethod("scanCallback", getBackParmas(false, "二维码读取超时", "read"));
                    }

                    @Override
                    public void onReadFailed(String s) {
                        Log.i(TAG, "二维码 读取失败");
                        dmMiddlewarePlugin.mChannel.invokeMethod("scanCallback", getBackParmas(false, "二维码读取失败", "read"));
                    }

                });
                // Write results and read starts are ignored; only read success, timeout and
                // failure reach Flutter.
                mDeviceControl.setUHFReadListener(new OnUHFReadListener() {

                    @Override
                    public void onWriteResult(boolean isWriteSuccess, long id, String errMsg) {

                    }

                    @Override
                    public void onStartRead() {

                    }

                    @Override
                    public void onReadSuccess(@NonNull BaseUHFControl.UHFData uhfData) {
                        Log.i(TAG, "rfid 读取成功:" + uhfData.tIdStr);
                        Map<String, String> map = new HashMap<>();
                        map.put("rfid", uhfData.tIdStr);
                        // what = 1 is the only value that mHandler acts on; obj carries the
                        // finished map for rfidCallback.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = getBackParmas(true, "rfid读取成功", "read", map);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onReadOverTime() {
                        Log.i(TAG, "rfid 读取超时");

                        Message message = new Message();
                        message.what = 1;
                        message.obj = getBackParmas(false, "rfid读取超时", "read");
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onReadFailed(String s) {
                        Log.i(TAG, "rfid 读取失败");
                        Message message = new Message();
                        message.what = 1;
                        message.obj = getBackParmas(false, "rfid读取失败", "read");
                        mHandler.sendMessage(message);
                    }

                });
                // Started only after all four listeners are registered. deviceInit success is sent
                // straight after onResume, whatever the ID card module later reports.
                mDeviceControl.onCreate(getmCurrentActivity());
                mDeviceControl.onResume();
                dmMiddlewarePlugin.mChannel.invokeMethod("deviceInit", getBackParmas(true, "硬件初始化成功"));

            } else {
                dmMiddlewarePlugin.mChannel.invokeMethod("deviceInit", getBackParmas(false, "暂不支持此设备"));

            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this plugin instance, so handleMessage, and with it the rfidCallback channel call, runs on
     * that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The unchecked cast holds because every sender in this class sets obj to a map
                // from getBackParmas.
                Map<String, String> map = (Map<String, String>) msg.obj;
                dmMiddlewarePlugin.mChannel.invokeMethod("rfidCallback", map);
            }
        }
    };

    /**
     * 读取RFID
     */
    public void readRfid() {
        // Same path as the "rfid"/"read" channel call, for native callers.
        if (mDeviceControl != null && mDeviceControl.getUHFControl() != null) {
            mDeviceControl.getUHFControl().startRead();
        }
    }

    /**
     * 处理按下 拍摄按钮事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits to false, without dispatching, when there is no control or no UHF
        // control; otherwise it returns dispatchKeyEvent's own result.
        return mDeviceControl != null && mDeviceControl.getUHFControl() != null && mDeviceControl.dispatchKeyEvent(keyCode, event);
    }


    /**
     * The result flag is stored as text, so true becomes "true"; for example (false, "x") gives
     * {"result":"false","msg":"x"}.
     */
    public Map<String, String> getBackParmas(boolean result, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("result", result + "");
        map.put("msg", msg);
        return map;
    }


    /**
     * Adds "action" on top of the two-key map.
     */
    public Map<String, String> getBackParmas(boolean result, String msg, String action) {
        Map<String, String> map = getBackParmas(result, msg);
        map.put("action", action);
        return map;
    }

    /**
     * putAll runs last, so any key in otherMap that matches result, msg or action replaces the
     * base value.
     */
    public Map<String, String> getBackParmas(boolean result, String msg, String action, Map<String, String> otherMap) {
        Map<String, String> map = getBackParmas(result, msg, action);
        map.putAll(otherMap);
        return map;
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The base class binding runs first; the log and singleton setup follow it.
        super.onAttachedToEngine(binding);
        Log.i(TAG, "onAttachedToEngine");
        // Makes sure the static instance exists before any device callback needs its channel.
        dmMiddlewarePlugin = sharedInstance();
    }



    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public void onDetachedFromActivity() {
        super.onDetachedFromActivity();
        Log.i(TAG, "onDetachedFromActivity:" + getChannelName());
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        super.onAttachedToActivity(binding);
        // Relies on getmCurrentActivity being non-null once the base class attach has run, because
        // the log line dereferences it.
        Log.i(TAG, "onAttachedToActivity:" + getChannelName() + "~~" + getmCurrentActivity().getLocalClassName());
    }

    public void closeDevice() {
        Log.i(TAG, "closeDevice");
        // If onDestroy throws, the exception is discarded and the field keeps its old reference.
        if (mDeviceControl != null) {
            try {
                mDeviceControl.onDestroy();
                mDeviceControl = null;
            } catch (Exception e) {
            }
        }
    }
}
