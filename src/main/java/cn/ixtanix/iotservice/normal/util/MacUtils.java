/*
 * Finds a MAC address by walking the network interfaces and formatting the first usable hardware
 * address, with wlan0 preferred over the rest.
 */
package cn.ixtanix.iotservice.normal.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取设备的 mac 地址
 */
public class MacUtils {

    /**
     * The hardware address of wlan0, else of the first interface that has one, as "AA:BB:..";
     * "" when none is found.
     */
    public static String getMacAddress(Context mContext) {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                // Once a mac is found, only wlan0 may replace it. With eth0 before wlan0, eth0's
                // address is kept until wlan0's overwrites it and ends the loop.
                if (addr == null || addr.length == 0 || (!mac.isEmpty() && !"wlan0".equals(ni.getName()))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    // Two upper-case hex digits per byte, with a colon before every byte but the
                    // first.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                mac = sb.toString();
                if ("wlan0".equals(ni.getName())) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return mac;
    }
}
