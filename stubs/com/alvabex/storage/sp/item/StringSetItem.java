// Replacement for the maker's settings library: a string-set setting; a server JSON array becomes the set.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

public class StringSetItem extends BaseItem<Set<String>> {
    public StringSetItem(String key, Set<String> defaultValue, boolean remote, int version) {
        super(key, defaultValue, remote, version);
    }

    @Override
    public StringSetItem setValueSyncMode(int mode) {
        super.setValueSyncMode(mode);
        return this;
    }

    @Override
    protected Set<String> read(SharedPreferences sp, String key, Set<String> defaultValue) {
        Set<String> stored = sp.getStringSet(key, defaultValue);
        return stored == null ? null : new HashSet<>(stored);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Set<String> value) {
        editor.putStringSet(key, new HashSet<>(value));
    }

    @Override
    protected Set<String> parse(Object raw) {
        Set<String> set = new HashSet<>();
        JSONArray array;
        if (raw instanceof JSONArray) {
            array = (JSONArray) raw;
        } else {
            try {
                array = new JSONArray(String.valueOf(raw));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        for (int i = 0; i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }
}
