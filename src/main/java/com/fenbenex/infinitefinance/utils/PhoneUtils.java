/*
 * Reads device identifiers through the application context. It returns the SIM's line number, an
 * id taken from the telephony device id or else the ANDROID_ID setting, and the MAC address of the
 * wlan0 interface as colon-separated hex.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenbenex.infinitefinance.MyApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class PhoneUtils {
    
    /**
     * 获取当前设备的手机号
     * @return
     */
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the SIM doesn't store the number.
        return tm.getLine1Number(); // 获取本机号码
    }

    /**
     * 生成一个唯一标识ID
     *
     * @return
     */
    public static String getUniqueDeviceId() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String uniqueid;
        try {
            // A failure here, such as a SecurityException without phone permission, falls back to
            // ANDROID_ID, and so does a null or empty device id below.
            uniqueid = tm.getDeviceId();
        } catch (Exception e) {
            uniqueid = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(uniqueid)) {
            uniqueid = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        return uniqueid;
    }
    /**
     * 遍历循环所有的网络接口,找到接口是 wlan0
     * @return
     */
    public static String getWifiMacAddress() {
        try {
            // Only the interface named wlan0, compared ignoring case, is used, and the first match
            // decides the result.
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                // A missing hardware address gives an empty string, as do a missing interface and
                // any exception.
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two upper-case hex digits and a colon; Formatter treats a
                    // Byte as unsigned for %X, so bytes 0x0A and 0xFF give 0A:FF: before the
                    // trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
