// Stand-in for the host's device-registration SDK: there is no registration server here, so no
// server device id or install id is ever issued; the locally made ids (open UDID, client UDID)
// are computed on this device. Listeners are kept; nothing is registered, so they hear nothing.
package com.ss.android.deviceregister;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceRegisterManager {
    public interface OnDeviceConfigUpdateListener {
        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onRemoteConfigUpdate(boolean success, boolean changed);

        void onDidLoadLocally(boolean loadedLocally);
    }

    private static final List<OnDeviceConfigUpdateListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile Context sContext;
    private static volatile String sClientUdid;

    private DeviceRegisterManager() {
    }

    /** Set when the analytics SDK is initialised (TeaAgent.init, AppLog.getInstance). */
    public static void init(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void addOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        sListeners.remove(listener);
    }

    /** The server-issued device id: none without a registration server. */
    public static String getDeviceId() {
        return "";
    }

    /** The server-issued install id: none without a registration server. */
    public static String getInstallId() {
        return "";
    }

    /** The platform's Android ID, or "" before a context is known. */
    @SuppressLint("HardwareIds")
    public static String getOpenUdId() {
        Context context = sContext;
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** A random UUID made once per install and kept in preferences; "" before a context is known. */
    public static String getClientUDID() {
        String udid = sClientUdid;
        if (udid != null) {
            return udid;
        }
        Context context = sContext;
        if (context == null) {
            return "";
        }
        synchronized (DeviceRegisterManager.class) {
            if (sClientUdid == null) {
                SharedPreferences sp = context.getSharedPreferences("device_register_local", Context.MODE_PRIVATE);
                String stored = sp.getString("clientudid", null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    sp.edit().putString("clientudid", stored).apply();
                }
                sClientUdid = stored;
            }
            return sClientUdid;
        }
    }

    /** Would send the device info to the registration server; there is none, so nothing changes. */
    public static void updateDeviceInfo() {
    }
}
