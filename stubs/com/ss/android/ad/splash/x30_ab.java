// Stand-in for the splash ad SDK's (obfuscated) network hook: the host runs the SDK's requests and downloads.
package com.ss.android.ad.splash;

import org.json.JSONObject;

import java.util.HashMap;

public interface x30_ab {
    x30_z a(String url, String extra);

    boolean a(String url, String filePath, x30_i task);

    void a(String url, String nonWifiUrl, x30_i task, x30_a callback);

    boolean a(x30_i task);

    boolean a(String url, boolean tryA3Download);

    x30_z a(String url, int method, HashMap<String, String> headers, JSONObject body);

    x30_z a(String url);

    com.ss.android.ad.splash.core.track.x30_h b(String url);

    /** Callback of an asynchronous download. */
    interface x30_a {
    }
}
