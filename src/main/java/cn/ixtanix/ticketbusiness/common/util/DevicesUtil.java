/*
 * Gathers device identifiers and returns them either as a JSON string or as an ampersand-joined
 * query fragment. The identifiers are IP address, phone type, model, Wi-Fi MAC, SDK level, network
 * operator, IMEI and IMSI. Instance methods read system services through the Context given to the
 * constructor, while static helpers read Build properties or cache the MAC address in a static
 * field. Model, IMEI and IMSI lookups go through the com.alibaba.wireless.security.aopsdk
 * replacement classes, and Lombok's @SneakyThrows lets their checked exceptions propagate
 * undeclared.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * 关于设备的工具类
 */
public class DevicesUtil {

    private Context mContext;

    public DevicesUtil(Context context) {
        mContext = context;
    }

    public static String info = "";

    /**
     * 返回一个json格式的数据
     */
    @SneakyThrows
    public String getInfo() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        JSONObject deviceInfo = new JSONObject();
        try {
            // Each put can throw JSONException, and the catch keeps the keys already added, so a
            // failure part way returns a partial object. Under org.json, putting a null value such
            // as a missing IP removes that key instead of storing null.
            deviceInfo.put("appsid", getLocalIpAddress());
            deviceInfo.put("deviceType", getPhoneType());
            deviceInfo.put("deviceModel", getPhoneModel());
            deviceInfo.put("deviceName", getDeviceName());
            deviceInfo.put("deviceMac", getMacAddress());
            deviceInfo.put("deviceOpsNo", getDeviceSdk());
            deviceInfo.put("deviceOperatorId", tm.getNetworkOperator());
            // androidId is always the literal C-01 and is not read from the device.
            deviceInfo.put("androidId", "C-01");
            deviceInfo.put("imei", com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(tm));
            deviceInfo.put("imsi", com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(tm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * 返回url格式的字符串
     */
    @SneakyThrows
    public String getInfoforurl() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder sb = new StringBuilder();
        // Values are appended raw with no URL encoding. Every pair starts with '&', so the result
        // itself begins with '&', and a null value is written as the text null.
        sb.append("&appsid=").append(getLocalIpAddress());
        sb.append("&deviceType=").append(getPhoneType());
        sb.append("&deviceModel=").append(getPhoneModel());
        sb.append("&deviceName=").append(getDeviceName());
        sb.append("&deviceMac=").append(getMacAddress());
        sb.append("&deviceOpsNo=").append(getDeviceSdk());
        sb.append("&deviceOperatorId=").append(tm.getNetworkOperator()); // 运营商
        sb.append("&androidId=").append("C-01");
        sb.append("&imei=").append(com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(tm));
        sb.append("&imsi=").append(com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(tm));
        return sb.toString();
    }

    public String getLocalIpAddress() {
        String ipString = "";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi enabled, the address comes from the current connection info, and a zero int
        // becomes 0.0.0.0.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ipString = intToIp(ipAddress);
        } else {
            // 取第一个非回环地址
            try {
                // Without Wi-Fi, returns the first non-loopback address of any interface, whether
                // IPv4 or IPv6. If there is none, or enumeration throws SocketException, the
                // method returns null.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
            }
            return null;
        }
        return ipString;

    }

    private String intToIp(int i) {
        // The int holds the address lowest byte first, so the low byte is printed first:
        // 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public String getPhoneType() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Phone type codes not listed below keep this default.
        String resultString = "PHONE_TYPE_NONE";
        switch (tm.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                resultString = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                resultString = "PHONE_TYPE_GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                resultString = "PHONE_TYPE_CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                resultString = "PHONE_TYPE_SIP";
                break;
        }
        return resultString;
    }

    @SneakyThrows
    public String getPhoneModel() {
        return Build.getMODEL();
    }

    /**
     * 获取设备的名字
     */
    @SneakyThrows
    public static String getDeviceName() {
        new android.os.Build();
        // Returns the same value as getPhoneModel and getphoneModels.
        return Build.getMODEL();
    }

    /**
     * 获取设备SDK版本
     */
    public static String getDeviceSdk() {
        // Build.VERSION.SDK is the API level as a string, for example 30 on Android 11.
        return android.os.Build.VERSION.SDK;
    }

    /**
     * 获取设备的MacAddress
     */

    private static String mMacAddress;

    public static String getMacAddress() {
        // Only a non-empty value counts as cached, so an empty read is retried on the next call.
        if (mMacAddress != null && mMacAddress.length() > 0) {
            return mMacAddress;
        }
        Process process = null;
        LineNumberReader lineNumberReader = null;
        InputStreamReader inputStreamReader = null;
        String line = "";
        String macAddress = "";
        try {
            // Runs a shell cat on the wlan0 address file and keeps only the first line, trimmed.
            process = Runtime.getRuntime().exec("cat /sys/class/net/" + "wlan0" + "/address ");
            inputStreamReader = new InputStreamReader(process.getInputStream());
            lineNumberReader = new LineNumberReader(inputStreamReader);
            while (line != null) {
                line = lineNumberReader.readLine();
                if (line != null) {
                    macAddress = line.trim();
                    break;
                }
            }
            // Stores the value even when empty, so the check above sends the next call through the
            // read again.
            mMacAddress = macAddress;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (process != null) {
                    // The process and both readers are released whether or not the read succeeded.
                    process.destroy();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (lineNumberReader != null) {
                    lineNumberReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On any exception mMacAddress keeps its previous value, so a failing first call returns
        // null.
        return mMacAddress;
    }

    /**
     * 返回客户端的IMEI(设备唯一标识)
     */
    @SneakyThrows
    public static String getClientGUID(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the IMEI through the aopsdk wrapper, using the Context passed in because this
        // method is static.
        return com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(tm);
    }

    /**
     * 返回系统版本
     */
    @SneakyThrows
    public static String getSystemVersion() {
        return Build.VERSION.getRELEASE();
    }

    @SneakyThrows
    public static String getphoneModels() {
        return Build.getMODEL();
    }

    /**
     * 隐藏输入法软件盘
     */
    public static void hideSoftInputWindow(Activity activity) {
        // Returns early for a missing or finishing activity. It also does nothing when no view
        // holds focus, since the window token is taken from the focused view.
        if (activity == null || activity.isFinishing())
            return;
        View view = activity.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any exception from the input method service is printed and ignored.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
