/*
 * Answers questions about the active network from ConnectivityManager.getActiveNetworkInfo: its
 * numeric type, whether it is available, and whether it is a connected mobile or Wi-Fi link. A
 * null context, a missing manager or no active network gives -1, false or a fallback name rather
 * than an error. getNetworkTypeName maps the numeric type through isMobileType and isWifiType.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.common.utility.Logger;

public class NetworkUtils2 {
    /**
     * Returns a ConnectivityManager.TYPE_* value, or -1 when there is no context, no manager or no
     * active network.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int netType = -1;
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                netType = ni.getType();
            }
        }
        return netType;
    }

    /**
     * Uses isAvailable rather than isConnected, so this can be true while isMobileConnected and
     * isWifiConnected are false. Any exception, including one from a null manager, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isAvailable()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d("NetworkUtils", "isNetworkAvailable", e);
            }
        }

        return false;
    }

    /**
     * True only for a connected active network of one of the mobile types.
     */
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && isMobileType(netInfo.getType());
        } else {
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && isWifiType(netInfo.getType());
        } else {
            return false;
        }
    }

    /**
     * Example: Wi-Fi gives "wifi", no active network gives "type: -1", and Ethernet gives "type:
     * 9".
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "";
        }
        int type = getNetworkType(context);
        if (isMobileType(type)) {
            return "mobile";
        } else if (isWifiType(type)) {
            return "wifi";
        } else {
            return "type: " + type;
        }
    }

    /**
     * Counts the plain mobile type and its four special-purpose variants as mobile.
     */
    public static boolean isMobileType(int type) {
        return type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                || type == ConnectivityManager.TYPE_MOBILE_MMS || type == ConnectivityManager.TYPE_MOBILE_SUPL
                || type == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiType(int type) {
        return type == ConnectivityManager.TYPE_WIFI;
    }
}
