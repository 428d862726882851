/*
 * Builds a device identifier by joining, in order, the telephony device ID, the Android ID and, on
 * API level 30 and lower, the Wi-Fi MAC address, skipping any part that comes back empty. Every
 * source lookup first checks HookGuard.hasAgreedPrivacy; when that is false it calls
 * HookGuard.reportRisk and yields nothing. The telephony and MAC values live in static fields of
 * CachedSsidHolder with a fetch time, so calls within AbsPluginApplication.IPC_INTERVAL reuse the
 * stored value instead of querying the system again.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.hook.CachedSsidHolder;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

public class DeviceUtils {
    /**
     * Holds the joined identifier for the process. Only a non-empty value ends the lookup early,
     * so an empty result is rebuilt on the next call.
     */
    private static String cachedDeviceId;

    /**
     * Synchronized on the class so two callers cannot build and store the identifier at the same
     * time. A null context gives null only when nothing is cached yet.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String telephonyId = null;
        String macAddress = null;
        // Failures here, such as a null telephony manager, are logged in debug builds and leave
        // telephonyId null.
        try {
            telephonyId = getTelephonyId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        } catch (Throwable e) {
            if (Logger.debug()) {
                Logger.e("DeviceUtils", e.getMessage());
            }
        }
        // Unlike the other two lookups this one has no try block. Without privacy consent it gives
        // an empty string rather than null.
        String androidId = getAndroidId(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // R is API level 30, so on newer releases the MAC step is skipped and only the first two
        // parts are joined.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            try {
                macAddress = getMacAddress(getWifiInfo((WifiManager) context.getSystemService(Context.WIFI_SERVICE)));
            } catch (Throwable e) {
                if (Logger.debug()) {
                    Logger.e("DeviceUtils", e.getMessage());
                }
            }
        }
        if (!TextUtils.isEmpty(telephonyId)) {
            sb.append(telephonyId);
        }
        if (!TextUtils.isEmpty(androidId)) {
            sb.append(androidId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            sb.append(macAddress);
        }
        // Example: telephony "A1", Android ID "b2" and no MAC give "A1b2". If all three parts are
        // empty the stored value is "", and the next call tries again.
        cachedDeviceId = sb.toString();
        return cachedDeviceId;
    }

    /**
     * Without consent this returns null. Otherwise it returns CachedSsidHolder.deviceId,
     * refreshing it only when more than IPC_INTERVAL milliseconds have passed since deviceIdTime,
     * so a null fetched inside that window stays null until it ends.
     */
    private static String getTelephonyId(TelephonyManager telephonyManager) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }

        long currentCodeTime = System.currentTimeMillis();
        if (currentCodeTime - CachedSsidHolder.deviceIdTime >  AbsPluginApplication.IPC_INTERVAL) {//IPC_INTERVAL内不再重复获取deviceID
            CachedSsidHolder.deviceId = telephonyManager.getDeviceId();
            CachedSsidHolder.deviceIdTime = currentCodeTime;
        }
        return CachedSsidHolder.deviceId;
    }

    private static String getMacAddress(WifiInfo wifiInfo) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }

        long currentCodeTime = System.currentTimeMillis();
        // Same throttle as the telephony ID but with its own time field, so the two values refresh
        // independently.
        if (currentCodeTime - CachedSsidHolder.macAddressTime > AbsPluginApplication.IPC_INTERVAL) {
            CachedSsidHolder.macAddress = wifiInfo.getMacAddress();
            CachedSsidHolder.macAddressTime = currentCodeTime;
        }

        return CachedSsidHolder.macAddress;
    }

    private static String getAndroidId(ContentResolver resolver, String key) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return "";
        }
        return Settings.Secure.getString(resolver, key);
    }

    private static WifiInfo getWifiInfo(WifiManager manager) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return null;
        }
        return manager.getConnectionInfo();
    }
}
