// Stand-in for the operator authentication SDK's server settings: no authentication server is configured here; the device id is the Android id.
package com.lanvezo.ott.config;

import android.content.Context;
import android.provider.Settings;

import com.lanvezo.ott.context.AppContext2;

public class ServerConfig {
    private static volatile boolean production = true;
    private static volatile String clientId = "";
    private static volatile String authUrl = "";

    public static String getDeviceId() {
        Context context = AppContext2.getInstance().getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The authentication URL: empty, as no server is configured. */
    public static String getAuthUrl() {
        return authUrl;
    }

    public static void setAuthUrl(String url) {
        authUrl = url != null ? url : "";
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setEnvironment(boolean isProduction) {
        production = isProduction;
    }

    public static boolean isProduction() {
        return production;
    }
}
