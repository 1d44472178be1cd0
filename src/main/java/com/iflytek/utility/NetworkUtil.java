/*
 * Reads the active network from ConnectivityManager and maps it to a name string.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the active connection the way the download and play code compares it: "Wifi" on Wi-Fi,
 * the APN name on mobile (such as "cmwap", "cmnet", "3gnet"; callers look for "wap" in it), and
 * null when there is no connection or the name is unknown.
 */
public class NetworkUtil {

    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no network.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        // Every non-Wi-Fi type, not only mobile, returns the extra info, and that can be null.
        return info.getExtraInfo();
    }
}
