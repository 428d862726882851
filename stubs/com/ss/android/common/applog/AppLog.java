// Stand-in for the host's analytics SDK (AppLog): events and logs go to nobody. The ids a
// registration server would issue (device id, install id) stay empty; the app identity given to
// TeaAgent.init, the user id and the common request parameters are kept or computed here.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.DeviceRegisterManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class AppLog {
    /** Where the app was launched from, as the launch code sets it. */
    public static volatile int mLaunchFrom;

    private static volatile AppLog sInstance;
    private static volatile Context sContext;
    private static volatile AppContext sAppContext;
    private static volatile long sUserId;
    private static volatile String sSessionKey;
    private static volatile Bundle sCustomerHeader;

    private volatile boolean mNewUserMode;

    private AppLog() {
    }

    public static AppLog getInstance(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            DeviceRegisterManager.init(sContext);
        }
        if (sInstance == null) {
            synchronized (AppLog.class) {
                if (sInstance == null) {
                    sInstance = new AppLog();
                }
            }
        }
        return sInstance;
    }

    static void setAppContext(AppContext appContext) {
        sAppContext = appContext;
    }

    /** The server's time-sync answer; there is no server, so null. */
    public JSONObject getTimeSync() {
        return null;
    }

    public boolean isNewUserMode() {
        return mNewUserMode;
    }

    public void setNewUserMode(boolean newUserMode) {
        mNewUserMode = newUserMode;
    }

    /** An editor of the new-user mode (the mode is kept on this AppLog). */
    public NewUserModeEditor newUserMode(Context context) {
        return new NewUserModeEditor(this);
    }

    public static final class NewUserModeEditor {
        private final AppLog appLog;
        private boolean pending;

        NewUserModeEditor(AppLog appLog) {
            this.appLog = appLog;
            this.pending = appLog.mNewUserMode;
        }

        public NewUserModeEditor setNewUserMode(boolean newUserMode) {
            pending = newUserMode;
            return this;
        }

        public boolean isNewUserMode() {
            return appLog.mNewUserMode;
        }

        public void done() {
            appLog.mNewUserMode = pending;
        }
    }

    public static String getServerDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegisterManager.getInstallId();
    }

    /** Returns at once: there is no device registration to wait for. */
    public static void tryWaitDeviceInit() {
    }

    public static void setUserId(long userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return String.valueOf(sUserId);
    }

    public static void setSessionKey(String sessionKey) {
        sSessionKey = sessionKey;
    }

    public static void setCustomerHeader(Bundle bundle) {
        sCustomerHeader = bundle == null ? null : new Bundle(bundle);
    }

    public static Bundle getCustomerHeader() {
        return sCustomerHeader;
    }

    public static int getAppId() {
        AppContext ac = sAppContext;
        return ac == null ? 0 : ac.getAid();
    }

    /** A custom version set by the host; none here. */
    public static String getCustomVersion() {
        return null;
    }

    /** The ids of the A/B experiments the server put this device in; none here. */
    public static String getAbSDKVersion() {
        return "";
    }

    /** Fills the map with the known ids: device_id, install_id, openudid, clientudid, user_id. */
    public static void getSSIDs(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("device_id", getServerDeviceId());
        map.put("install_id", getInstallId());
        map.put("openudid", DeviceRegisterManager.getOpenUdId());
        map.put("clientudid", DeviceRegisterManager.getClientUDID());
        map.put("user_id", getUserId());
    }

    public static String getVersion(Context context) {
        AppContext ac = sAppContext;
        if (ac != null && ac.getVersion() != null) {
            return ac.getVersion();
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the app's first signing certificate, or "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getSigHash(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            String hash = DigestUtils.md5Hex(signatures[0].toByteArray());
            return hash == null ? "" : hash;
        } catch (Exception e) {
            return "";
        }
    }

    /** The ROM name and build, e.g. "EUI_5.9.023S" or Build.DISPLAY. */
    public static String getRomInfo() {
        String eui = com.ss.android.deviceregister.utils.RomUtils.isEUI() ? "EUI_" : "";
        return eui + Build.DISPLAY + "_" + Build.VERSION.INCREMENTAL;
    }

    /** Would store a misc log for upload; it goes to nobody. */
    public static void recordMiscLog(Context context, String logType, JSONObject json) {
    }

    public static String addCommonParams(String url, boolean avoidDuplicate) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendCommonParams(sb, avoidDuplicate);
        return sb.toString();
    }

    /** Appends the common parameters as a query; with avoidDuplicate, names already in the URL are skipped. */
    public static void appendCommonParams(StringBuilder url, boolean avoidDuplicate) {
        if (url == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        putCommonParams(params, false);
        String current = url.toString();
        boolean hasQuery = current.indexOf('?') >= 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (avoidDuplicate && (current.contains("?" + e.getKey() + "=") || current.contains("&" + e.getKey() + "="))) {
                continue;
            }
            url.append(hasQuery ? '&' : '?').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            hasQuery = true;
        }
    }

    /** Puts the common parameters known on this device; empty ids are left out. */
    static void putCommonParams(Map<String, String> params, boolean unused) {
        Context context = sContext;
        AppContext ac = sAppContext;
        putIfNotEmpty(params, "iid", getInstallId());
        putIfNotEmpty(params, "device_id", getServerDeviceId());
        if (context != null) {
            putIfNotEmpty(params, "ac", NetworkUtils.getNetworkAccessType(context));
        }
        if (ac != null) {
            putIfNotEmpty(params, "channel", ac.getChannel());
            if (ac.getAid() > 0) {
                params.put("aid", String.valueOf(ac.getAid()));
            }
            putIfNotEmpty(params, "app_name", ac.getAppName());
            params.put("version_code", String.valueOf(ac.getVersionCode()));
            putIfNotEmpty(params, "version_name", ac.getVersion());
            putIfNotEmpty(params, "manifest_version_code", ac.getManifestVersion());
            params.put("update_version_code", String.valueOf(ac.getUpdateVersionCode()));
        }
        params.put("device_platform", "android");
        params.put("os", "android");
        params.put("ssmix", "a");
        params.put("device_type", Build.MODEL == null ? "" : Build.MODEL);
        params.put("device_brand", Build.BRAND == null ? "" : Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        putIfNotEmpty(params, "openudid", DeviceRegisterManager.getOpenUdId());
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            params.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
            params.put("dpi", String.valueOf(dm.densityDpi));
        }
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
