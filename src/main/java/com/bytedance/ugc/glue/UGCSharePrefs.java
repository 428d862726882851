/*
 * Wraps a named SharedPreferences file that is opened lazily through Pluto, using the Application
 * from GlueCore. put stores every value as a string, and the typed getters parse it back through
 * UGCTools. Every method calls init first, so reads fall back to the default and writes are
 * dropped while no Application is available.
 */
package com.bytedance.ugc.glue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pluto.Pluto;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences操作类
 */
public class UGCSharePrefs {

    private static final String DEFAULT_NAME = "ugc_share_prefs";

    private final String name;
    private SharedPreferences prefs;

    private UGCSharePrefs(String name) {
        this.name = name;
    }

    /**
     * SharedPreferences操作类
     */
    public static UGCSharePrefs get() {
        // Each call builds a new wrapper, so the lazily opened prefs are not shared between
        // instances.
        return new UGCSharePrefs(DEFAULT_NAME);
    }

    /**
     * SharedPreferences操作类
     */
    public static UGCSharePrefs get(String name) {
        return new UGCSharePrefs(name);
    }

    /**
     * Retries opening on each call until it succeeds, then keeps prefs. An empty name selects the
     * default preferences instead of a named file.
     */
    private boolean init() {
        if (prefs == null) {
            Application app = GlueCore.getApplication();
            if (app != null) {
                if (UGCTools.isEmpty(name)) {
                    prefs = Pluto.getDefaultSharedPreferences(app);
                } else {
                    prefs = Pluto.getSharedPreferences(app, name, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs != null;
    }

    /**
     * SharedPreferences中获取Int值
     *
     * @param key          需要获取的value键
     * @param defaultValue 默认值
     */
    public int getInt(String key, int defaultValue) {
        // put saves values as strings, so getInt reads a string and parses it. defaultValue covers
        // both a missing key and text that does not parse.
        return init() ?
                UGCTools.parseInt(prefs.getString(key, null), defaultValue) : defaultValue;
    }

    /**
     * SharedPreferences中获取Boolean值
     *
     * @param key          需要获取的value键
     * @param defaultValue 默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // The default is passed as a string so that a missing key parses back to it. For example,
        // false becomes "false" and parses to false.
        return init() ?
                UGCTools.parseBoolean(prefs.getString(key, String.valueOf(defaultValue))) : defaultValue;
    }

    /**
     * SharedPreferences中获取string值
     *
     * @param key          需要获取的value键
     * @param defaultValue 默认值
     */
    public String getString(String key, String defaultValue) {
        return init() ?
                prefs.getString(key, defaultValue) : defaultValue;
    }

    /**
     * 向SharedPreferences中存入指定key对应的数值
     *
     * @param key   要存储的数据的键
     * @param value 要存储的数据
     */
    public <T> void put(String key, T value) {
        if (init()) {
            if (value == null) {
                // A null value is stored as an empty string, so the key still exists afterwards
                // for contains.
                prefs.edit().putString(key, "").apply();
            } else {
                prefs.edit().putString(key, String.valueOf(value)).apply();
            }
        }
    }

    public boolean contains(String key) {
        return init() && prefs.contains(key);
    }

    public void remove(String key) {
        if (init()) {
            prefs.edit().remove(key).apply();
        }
    }

    public Set<? extends Map.Entry<String, ?>> getAll() {
        // Returns null rather than an empty set when the preferences cannot be opened.
        return init() ? prefs.getAll().entrySet() : null;
    }

}
