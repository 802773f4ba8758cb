/*
 * Static helpers built on ConnectivityManager and WifiManager. isConnectedFast combines
 * getNetworkInfo with isConnectionFast, and getWifiIPAddress formats the Wi-Fi interface address.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

/**
 * Network state helpers: whether the active connection is fast enough to send a request, and the
 * Wi-Fi address that requests report as IPAddress.
 */
public class Connectivity {

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; the callers in this code check for that.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // For example, mobile data with subtype EDGE gives false, while LTE falls through to the
        // default branch and gives true.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    /** Wi-Fi and Ethernet count as fast; mobile data counts from 3G (UMTS) upwards. */
    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Any subtype not listed here counts as fast.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    return true;
            }
        }
        // Any other connection type, such as Bluetooth, counts as slow.
        return false;
    }

    @SuppressWarnings("deprecation")
    public static String getWifiIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }
}
