/*
 * Static helpers, plus one instance method, that query ConnectivityManager through the application
 * context. They report whether any network or the active network is connected, whether Wi-Fi or
 * mobile is connected, which type is active, and a coarse APN code. getPhoneIp instead walks the
 * device's network interfaces. Each call reads the current state; nothing is cached.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenbenex.infinitefinance.MyApplication;
import com.fenbenex.infinitefinance.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetUtil {
    /**
     * Codes returned by getAPNType; these are NetUtil's own values, not ConnectivityManager types.
     */
    public static final int CMWAP = 2; //移动网络wap
    public static final int WIFI = 1; //wifi
    public static final int CMNET = 3; //移动网络net

    /**
     * True if any known network, active or not, is in the CONNECTED state; false when the service
     * or the list is missing or no network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {

            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            } else {

                return false;
            }
        }
        return false;
    }

    /**
     * 判断网络是否连接
     * @return
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and no active network means false.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 判读网络是否是wifi连接
     * @return
     */
    public static boolean isWifiConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi network even when it isn't the active one.
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }
    /**
     * 判断网络是否是手机网络连接
     * @return
     */
    public static boolean isMobileConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobileNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobileNetworkInfo != null) {
            return mMobileNetworkInfo.isConnected();
        }
        return false;
    }
    /**
     * 获取当前网络连接的类型
     * @return
     */
    public static int getConnectedType() {
        // Returns a ConnectivityManager type value such as TYPE_WIFI, or -1 when no active network
        // is connected.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication
                .getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            return mNetworkInfo.getType();
        }
        return -1;
    }

    /**
     * 获取当前apn的类型
     * @return
     */
    public static int getAPNType() {
        // Stays -1 when there is no active network and for active types other than mobile and
        // Wi-Fi; the active network is classified even if it isn't connected.
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // Mobile counts as CMNET only when extraInfo lowercases to exactly "cmnet"; any other
            // value, including null, gives CMWAP. For example, "CMNET" gives 3 and "3gwap" gives
            // 2.
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = NetUtil.CMNET;
            } else {
                netType = NetUtil.CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetUtil.WIFI;
        }
        return netType;
    }

    /**
     * 获取本地IP地址
     * @return
     */
    public static String getPhoneIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, skipping IPv6;
            // returns null when none is found or the walk throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils
                            .isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("IP Address", ex.toString());

        }
        return null;

    }
}
