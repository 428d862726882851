// Stand-in for the host's device-registration SDK: the device registers once with the API host
// (NetHostProxyUtils, the local content server in a run here), which issues the server device id and
// install id; they are kept in preferences and the listeners hear of them. The locally made ids (open
// UDID, client UDID) are computed on this device.
package com.ss.android.deviceregister;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static volatile Thread sRegistering;

    private DeviceRegisterManager() {
    }

    /** Set when the analytics SDK is initialised (TeaAgent.init, AppLog.getInstance). */
    public static void init(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The host's start: takes the ids stored by an earlier registration of this install, else registers the device on
     * a background thread.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = sContext.getSharedPreferences("device_register_local", Context.MODE_PRIVATE);
        sClientUdid = null;
        sDeviceId = sp.getString("device_id", "");
        sInstallId = sp.getString("install_id", "");
        if (!sDeviceId.isEmpty()) {
            for (OnDeviceConfigUpdateListener listener : sListeners) {
                listener.onDidLoadLocally(true);
            }
        } else {
            updateDeviceInfo();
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

    /** The server-issued device id, "" until the device is registered. */
    public static String getDeviceId() {
        return sDeviceId;
    }

    /** The server-issued install id, "" until the device is registered. */
    public static String getInstallId() {
        return sInstallId;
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

    /** Sends the device info to the registration server on a background thread, unless a request is running. */
    public static synchronized void updateDeviceInfo() {
        final Context context = sContext;
        if (context == null || sRegistering != null) {
            return;
        }
        sRegistering = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    register(context);
                } finally {
                    sRegistering = null;
                }
            }
        }, "device-register");
        sRegistering.start();
    }

    private static void register(Context context) {
        try {
            URL url = new URL(NetHostProxyUtils.getScheme() + "://" + NetHostProxyUtils.getHost()
                    + "/service/2/device_register/?device_platform=android&clientudid="
                    + URLEncoder.encode(getClientUDID(), "UTF-8") + "&openudid=" + URLEncoder.encode(getOpenUdId(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            JSONObject json;
            try (InputStream in = connection.getInputStream()) {
                json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            } finally {
                connection.disconnect();
            }
            String did = json.optString("device_id", "");
            String iid = json.optString("install_id", "");
            boolean changed = !did.equals(sDeviceId);
            if (!did.isEmpty()) {
                sDeviceId = did;
                sInstallId = iid;
                context.getSharedPreferences("device_register_local", Context.MODE_PRIVATE).edit()
                        .putString("device_id", did).putString("install_id", iid).apply();
                for (OnDeviceConfigUpdateListener listener : sListeners) {
                    listener.onDeviceRegistrationInfoChanged(did, iid);
                }
            }
            for (OnDeviceConfigUpdateListener listener : sListeners) {
                listener.onRemoteConfigUpdate(!did.isEmpty(), changed);
            }
        } catch (Exception e) {
            for (OnDeviceConfigUpdateListener listener : sListeners) {
                listener.onRemoteConfigUpdate(false, false);
            }
        }
    }
}
