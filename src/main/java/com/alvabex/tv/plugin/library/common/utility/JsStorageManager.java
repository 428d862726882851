/*
 * Serves set, get and remove for pages through one lazily created singleton, choosing per call
 * between a process-wide ConcurrentHashMap and the app's private js_storage SharedPreferences. The
 * two stores are separate: a key set in memory is not found on disk, and the reverse. Nothing is
 * returned; each call writes its outcome into the result object the caller passes, and a null
 * result simply drops the outcome.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value storage for web and Lynx pages: kept in memory for the process, or on disk when
 * diskStorage is set. Each call writes its outcome into result: "status" 0 on success, 1 when the
 * key is empty or not stored, with "value" for a read and "msg" on failure.
 */
public final class JsStorageManager {

    private static final String SP_NAME = "js_storage";

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile JsStorageManager sInstance;

    private final ConcurrentHashMap<String, String> memoryStorage = new ConcurrentHashMap<>();

    private JsStorageManager() {
    }

    public static JsStorageManager getInstance() {
        if (sInstance == null) {
            synchronized (JsStorageManager.class) {
                if (sInstance == null) {
                    sInstance = new JsStorageManager();
                }
            }
        }
        return sInstance;
    }

    public void setStorage(String key, String data, boolean diskStorage, JSONObject result) {
        if (TextUtils.isEmpty(key)) {
            fail(result, "key is empty");
            return;
        }
        // A null data is stored as an empty string, so a later get finds the key instead of
        // reporting not found.
        String value = data == null ? "" : data;
        if (diskStorage) {
            SharedPreferences sp = getSp();
            if (sp == null) {
                fail(result, "storage unavailable");
                return;
            }
            // apply writes to disk in the background, but the preferences' in-memory copy updates
            // at once, so a following getStorage already sees the value.
            sp.edit().putString(key, value).apply();
        } else {
            memoryStorage.put(key, value);
        }
        succeed(result, null);
    }

    public void getStorage(String key, boolean diskStorage, JSONObject result) {
        if (TextUtils.isEmpty(key)) {
            fail(result, "key is empty");
            return;
        }
        String value;
        if (diskStorage) {
            SharedPreferences sp = getSp();
            // With no application context the read is treated like a missing key and reports not
            // found, while set and remove report storage unavailable.
            value = sp == null ? null : sp.getString(key, null);
        } else {
            value = memoryStorage.get(key);
        }
        if (value == null) {
            fail(result, "not found");
        } else {
            succeed(result, value);
        }
    }

    public void removeStorage(String key, boolean diskStorage, JSONObject result) {
        if (TextUtils.isEmpty(key)) {
            fail(result, "key is empty");
            return;
        }
        if (diskStorage) {
            SharedPreferences sp = getSp();
            if (sp == null) {
                fail(result, "storage unavailable");
                return;
            }
            sp.edit().remove(key).apply();
        } else {
            // Removing a key that is absent still reports success, in both stores.
            memoryStorage.remove(key);
        }
        succeed(result, null);
    }

    private SharedPreferences getSp() {
        Context context = HostApplicationUtils.getApplication();
        // Looked up on every call, so storage becomes usable once the host application is
        // available.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void succeed(JSONObject result, String value) {
        if (result == null) {
            return;
        }
        // JSONObject.put only throws on a null key or a non-finite number, neither possible with
        // these fixed keys and values, so the empty catch never runs.
        try {
            result.put("status", 0);
            if (value != null) {
                result.put("value", value);
            }
        } catch (JSONException ignored) {
        }
    }

    private static void fail(JSONObject result, String msg) {
        if (result == null) {
            return;
        }
        try {
            // No value key is written on failure, so a caller must check status before reading
            // value.
            result.put("status", 1);
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
    }
}
