/*
 * Looks up the MAC addresses of the Ethernet and Wi-Fi interfaces. Each platform query goes
 * through a private wrapper that reports a risk and returns null or an empty enumeration until
 * HookGuard says privacy is agreed, so before that the lookups yield no address. Interface results
 * are cached per interface name in macCache, and the WifiInfo MAC is cached with a timestamp in
 * CachedSsidHolder.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.CachedSsidHolder;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** Network工具类 */
public class NetworkUtils2 {

    /**
     * 获取以太网mac
     */
    public static String getEthernetMacAddress(){
        
        return NetworkUtils2.getMacAddress("eth0");
        
    }

    /**
     * 获取Wifi mac
     */
    public static String getWifiMacAddress(Context context) {
        String wifiMac = "";

        // From Android 6.0, the MAC is read from the wlan0 interface instead of from WifiInfo.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            wifiMac = getMacAddress("wlan0");
        }else{
            // Try from WifiInfo
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = getConnectionInfo(wifi);
                wifiMac = getMacFromWifiInfo(wifiInfo);
                // If no usable MAC is found while Wi-Fi is off, Wi-Fi is switched on and polled
                // once a second up to ten times, then switched off again. This can block the
                // calling thread for about ten seconds.
                if ((TextUtils.isEmpty(wifiMac) || wifiMac.equals("00:00:00:00:00:00"))
                        && !wifi.isWifiEnabled()) {
                    // try again
                    wifi.setWifiEnabled(true);
                    for (int i = 0; i < 10; ++i) {
                        LogUtils.debug("NetworkUtils", "try to get wifi mac " + i);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignore) {
                        }
                        wifiInfo = getConnectionInfo(wifi);
                        wifiMac = getMacFromWifiInfo(wifiInfo);
                        if (wifiMac != null && !wifiMac.equals("00:00:00:00:00:00")) {
                            break;
                        }
                    }
                    wifi.setWifiEnabled(false);
                }

                // Strips the separators, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. If wifiMac is
                // null here, the exception is caught and null is returned.
                wifiMac = wifiMac.replaceAll(":", "");
            } catch (Throwable tr) {
            }
        }

        LogUtils.debug("NetworkUtils", "getWifiMacAddress : " + wifiMac);
        return wifiMac;


    }

    private static String getMacFromWifiInfo(WifiInfo wifiInfo) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        String result = null;
        long now = System.currentTimeMillis();
        // 间隔内复用缓存的 mac
        if (now - CachedSsidHolder.lastMacAddressTime > AbsPluginApplication.IPC_INTERVAL) {
            CachedSsidHolder.cachedMacAddress = wifiInfo.getMacAddress();
            CachedSsidHolder.lastMacAddressTime = now;
        }
        result = CachedSsidHolder.cachedMacAddress;

        return result;
    }

    /** 获取mac地址 */
    public static String getMacAddress(String neType) {

        String macStr = macCache.get(neType);
        
        // Only a non-empty cached value short-circuits, so a null stored after a failed lookup is
        // retried on the next call.
        if (!TextUtils.isEmpty(macStr)) {
            
            return macStr;
            
        }

        try {

            byte[] mac = null;

            Enumeration<NetworkInterface> ne = getNetworkInterfaces();
            
            // Returns without caching. Before privacy is agreed, the enumeration is empty instead
            // of null, so findMacAddress returns null and null is cached.
            if (ne == null) {
                
                return macStr;
                
            }

            mac = findMacAddress(ne, neType);

            if (mac != null) {

                macStr = StringUtils2.toHexString(mac, 0, mac.length);

            }

        } catch (Throwable tr) {

            LogUtils.logException("NetworkUtils", tr);

        }

        LogUtils.debug("NetworkUtils", "getMacAddress : " + macStr);
        
        macCache.put(neType, macStr);

        return macStr;
    }

    public static byte[] findMacAddress(Enumeration<NetworkInterface> ne, String neType) throws SocketException {
        byte[] mac = null;

        // With a null or blank name, the first non-null interface is taken; otherwise the first
        // case-insensitive name match is taken. The loop stops at that interface even if its
        // hardware address is null, and returns null when nothing matches.
        final boolean isNeTypeSet = neType != null && neType.trim().length() > 0;

        mac = null;

        while (ne.hasMoreElements()) {
            NetworkInterface ni = ne.nextElement();
            if (ni == null) {

                continue;

            }

            if (!isNeTypeSet || ni.getName().equalsIgnoreCase(neType)) {

                mac = NetworkInterface_getHardwareAddress(ni);
                break;

            }
        }
        return mac;
    }

    private static byte[] NetworkInterface_getHardwareAddress(NetworkInterface ni) throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return ni.getHardwareAddress();
    }

    private static WifiInfo getConnectionInfo(WifiManager wifi) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return wifi.getConnectionInfo();
    }

    private static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            // Returning an empty enumeration rather than null lets callers iterate it without a
            // null check.
            return new HookGuard.EmptyEnumeration();
        }
        return NetworkInterface.getNetworkInterfaces();
    }

    public static Map<String, String> macCache;

    static {

        macCache = new HashMap<String, String>();

    }

}
