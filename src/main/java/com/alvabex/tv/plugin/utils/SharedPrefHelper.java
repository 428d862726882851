/*
 * Wraps the app's SharedPreferences behind a lazily created singleton. Each call looks up the
 * named file through Pluto, with an empty or null name meaning MAIN_APP_SETTINGS. Most typed
 * getters pass the key through getMigrateKey, which returns it unchanged, while setters write the
 * key as given and save with apply. Lists and maps are stored as JSON strings, written with
 * GsonProvider's Gson and read back with a new Gson.
 */
package com.alvabex.tv.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.google.gson.Gson;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.pluto.Pluto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPrefHelper {
    private static final String TAG = "SharedPrefHelper";

    private static SharedPrefHelper sHelper;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized SharedPrefHelper getInstance() {
        if (sHelper == null) {
            sHelper = new SharedPrefHelper();
        }
        return sHelper;
    }

    private SharedPrefHelper() {
    }

    /**
     * get SharedPreferences
     */
    public SharedPreferences getSp(String spName) {
        // getSp(null) and getSp("") both open MAIN_APP_SETTINGS; contains(key) depends on this.
        if (TextUtils.isEmpty(spName)) {
            spName = MAIN_APP_SETTINGS;
        }
        return Pluto.getSharedPreferences(AbsPluginApplication.getInst(), spName, Context.MODE_PRIVATE);
    }

    /**
     * get Editor
     */
    public SharedPreferences.Editor getEditor(String spName) {
        // Each call returns a new Editor; nothing is saved until apply or commit.
        return getSp(spName).edit();
    }
    public Set<String> getStringSet(String spName, String key, Set<String> defValue) {
        // Skips getMigrateKey, which makes no difference while that method returns keys unchanged;
        // the returned set should not be modified.
        return getSp(spName).getStringSet(key, defValue);
    }
    public boolean getBoolean(String spName, String key, boolean defValue) {
        return getSp(spName).getBoolean(getMigrateKey(spName, key), defValue);
    }

    public float getFloat(String spName, String key, float defValue) {
        return getSp(spName).getFloat(getMigrateKey(spName, key), defValue);
    }

    public long getLong(String spName, String key, long defValue) {
        return getSp(spName).getLong(getMigrateKey(spName, key), defValue);
    }

    public int getInt(String spName, String key, int defValue) {
        return getSp(spName).getInt(getMigrateKey(spName, key), defValue);
    }

    /**
     * Same effect as putInt.
     */
    public void setInt(String spName, String key, int value) {
        SharedPreferences.Editor editor = getEditor(spName);
        editor.putInt(key, value);
        // apply updates memory at once and writes to disk in the background, reporting no result.
        editor.apply();
    }

    public String getString(String spName, String key, String defValue) {
        return getSp(spName).getString(getMigrateKey(spName, key), defValue);
    }

    public boolean contains(String key) {
        // Checks only MAIN_APP_SETTINGS.
        return contains(null, key);
    }

    public boolean contains(String spName, String key) {
        return getSp(spName).contains(getMigrateKey(spName, key));
    }

    public void putString(String spName, String key, String value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        // Writes use the key as given; reads find it because getMigrateKey returns every key
        // unchanged.
        editor.putString(key, value);
        editor.apply();
    }

    public void putStringSet(String spName, String key, Set<String> values) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        editor.putStringSet(key, values);
        editor.apply();
    }
    public void putBoolean(String spName, String key, boolean value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String spName, String key, int value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String spName, String key, long value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putFloat(String spName, String key, float value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static String getMigrateKey(String spName, String key) {
        // keys containing '@' are currently returned unchanged
        if (!TextUtils.isEmpty(key) && key.contains("@")) {
        }
        // Every key, including null and keys without '@', is returned as passed in.
        return key;
    }

    public void removeString(String spName, String key) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        // Removes the key whatever type its value has.
        editor.remove(key);
        editor.apply();
    }

    /**
     * The names below are passed as spName or key arguments; within this class only
     * MAIN_APP_SETTINGS is used.
     */
    public static final String DEFAULT_SETTINGS = "default_settings";
    //保存用户隐私弹窗状态的flag
    public static final String USER_PRIVACY_DIALOG = "user_privacy_dialog";
    //截屏功能顶部指南
    public static final String SP_SCREEN_GUIDE = "sp_screen_guide";
    public static final String SP_AD = "sp_ad";

    public static final String MAIN_APP_SETTINGS = "main_app_settings";
    /**
     * SP_SEARCH_HOT_GUESS and SP_MINE_SEARCH hold the same string, so they name one shared store.
     */
    public static final String SP_SEARCH_HOT_GUESS = "search_history";
    public static final String SP_MINE_SEARCH = "search_history";
    public static final String SP_SETTINGS_HISTORY = "settings_history";
    public static final String SP_HIST_CLEAR = "clear_history_status";
    public static final String SP_UID_FAMILIAR_CATEGORY = "uid_familiar_category";
    public static final String SP_UID_FAMILIAR_CATEGORY_KEY = "uid_familiar_category__key";
    public static final String SP_USER_ID_LIST = "user_id_list";
    public static final String SP_USER_ID_LIST_KEY = "user_id_list_key";

    public<T> void setList(String spName, String key, List<T> list) {
        String json;
        // A null list is saved as "[]", so getList later reads back an empty list.
        if (list == null) {
            json = "[]";
        } else {
            json = GsonProvider.getGson().toJson(list);
        }
        SharedPreferences.Editor editor = getEditor(spName);
        editor.putString(key, json);
        editor.apply();
    }

    public<T> List<T> getList(String spName, String key, Type type) {
        List<T> list = new ArrayList<>();
        // A missing key returns a new empty ArrayList.
        String json = getSp(spName).getString(key, null);
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        try {
            // type must be the full generic type, e.g. new TypeToken<List<String>>(){}.getType();
            // on bad JSON the error is logged and the empty list is returned.
            list = gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.d(TAG, Log.getStackTraceString(e));
        }
        return list;
    }

    public <K, V> void setMap(String spName, String key, Map<K, V> map) {
        String json;
        if (map == null) {
            // A null map is saved as "{}" and read back as an empty map.
            json = "{}";
        } else {
            json = GsonProvider.getGson().toJson(map);
        }
        SharedPreferences.Editor editor = getEditor(spName);
        editor.putString(key, json);
        editor.apply();
    }

    public <K, V> Map<K, V> getMap(String spName, String key, Type type) {
        Map<K, V> map = new HashMap<>();
        String json = getSp(spName).getString(key, null);
        // A missing key returns a new empty HashMap.
        if (json == null) {
            return map;
        }
        Gson gson = new Gson();
        try {
            // On bad JSON the error is logged and the empty HashMap is returned.
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.d(TAG, Log.getStackTraceString(e));
        }
        return map;
    }
}
