/*
 * Sends ad tracking events to a list of URLs and supplies the device identifiers that the tracker
 * set up in TrackerInitializer reads back through its callbacks. sendEvent runs the one-time
 * tracker setup first and then hands the URLs, event id and log extra to the tracker. The
 * identifier getters fail quietly, giving null or an empty string instead of throwing. Reads of
 * the hardware address, secure settings, network interfaces and Wi-Fi info go through private
 * wrappers that check privacy consent, report a risk and return a neutral value when consent is
 * missing.
 */
package com.alvabex.tv.plugin.common.business.ad.analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.android.a.a.x30_d;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.ss.android.common.applog.AppLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventTracker {
    public static void sendEvent(String tag, List<String> urls, long eventId, String logExtra) {
        // isExt is true only when logExtra has text, so a null or "" logExtra sends with isExt
        // false.
        sendEvent(tag, urls, eventId, logExtra, !TextUtils.isEmpty(logExtra));
    }

    public static void sendEvent(String tag, List<String> urls, long eventId, String logExtra,
                                 boolean isExt) {
        // A null or empty URL list returns before setup, so nothing is initialized for an event
        // that would send nothing.
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        // Setup must come before the hand-off below; after the first call it returns at once.
        TrackerInitializer.init();

        x30_d.a().a(null, tag, eventId, urls, isExt, -1L, logExtra, null);
    }

    /**
     * 设备唯一标识
     */
    public static String getOpenUdid() {
        // AppLog.getSSIDs fills the map, and only its "openudid" entry is used.
        Map<String, String> ssIds = new HashMap<>();
        AppLog.getSSIDs(ssIds);
        String openUdid = ssIds.get("openudid");
        // Null or empty becomes "", so this getter never returns null.
        if (TextUtils.isEmpty(openUdid)) {
            openUdid = "";
        }
        return openUdid;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress() {
        try {
            // The Ethernet interface is tried before wlan0, and null is returned when neither
            // exists.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return null;
            }
            // Null also comes back here when privacy consent is missing.
            byte[] macBytes = getHardwareAddress(networkInterface);
            if (macBytes == null) {
                return null;
            }
            StringBuilder macAddress = new StringBuilder();
            for (byte macByte : macBytes) {
                // Each byte becomes two uppercase hex digits and a colon, and negative bytes
                // format unsigned: bytes 0x0A and -1 give "0A:FF:", and the trailing colon is cut
                // below.
                macAddress.append(String.format("%02X:", macByte));
            }
            // An empty address leaves nothing to delete, and "" is returned.
            if (macAddress.length() > 0) {
                macAddress.deleteCharAt(macAddress.length() - 1);
            }
            return macAddress.toString();
        } catch (Throwable e) {
            // ignore
        }
        // Reached only after an exception, including SocketException.
        return null;
    }

    /**
     * 获取androidId
     */
    public static String getAndroidId() {
        try {
            Context context = AbsPluginApplication.getInst();
            ContentResolver cr = context.getContentResolver();
            // Gives "" when privacy consent is missing, and null if getting the context or
            // resolver throws.
            return getSecureSetting(cr, "android_id");
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    /**
     * 获取当前网络的IPv4地址
     */
    public static String getIpAddress() {
        Context context = AbsPluginApplication.getInst();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // Without a connected active network the result is null.
        if (network != null && network.isConnected()) {
            // On mobile data the first non-loopback IPv4 address is returned, in interface
            // enumeration order.
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    Enumeration enumeration = getNetworkInterfaces();
                    while (enumeration != null && enumeration.hasMoreElements()) {
                        NetworkInterface networkInterface = (NetworkInterface) enumeration.nextElement();
                        Enumeration inetAddresses = networkInterface.getInetAddresses();
                        while (inetAddresses != null && inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                            if ((inetAddress instanceof Inet4Address) && !inetAddress.isLoopbackAddress()) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                // Only mobile and Wi-Fi are handled, and other network types fall through to null.
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = getConnectionInfo(wifiManager);
                    if (wifiInfo == null) {
                        return null;
                    }
                    int ipAddressInt = getWifiIpAddress(wifiInfo);
                    return intToIpString(ipAddressInt);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    private static String intToIpString(int ipAddressInt) {
        // The low byte becomes the first octet: 0x0101A8C0 gives 192.168.1.1. The final mask drops
        // sign bits from the arithmetic shift of a negative int.
        return (ipAddressInt & 0xFF) + "."
                + ((ipAddressInt >> 8) & 0xFF) + "."
                + ((ipAddressInt >> 16) & 0xFF) + "."
                + (ipAddressInt >> 24 & 0xFF);
    }

    /**
     * Every wrapper below follows the same order: consent check, risk report, neutral result, and
     * only then the system call.
     */
    private static String getSecureSetting(ContentResolver cr, String setting) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return "";
        }
        return Settings.Secure.getString(cr, setting);
    }

    private static int getWifiIpAddress(WifiInfo wifiInfo) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return -1;
        }
        return wifiInfo.getIpAddress();
    }

    private static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return networkInterface.getHardwareAddress();
    }

    private static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    private static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            // An empty enumeration ends the caller's loop at once, so getIpAddress returns null.
            return new HookGuard.EmptyEnumeration();
        }
        return NetworkInterface.getNetworkInterfaces();
    }
}
