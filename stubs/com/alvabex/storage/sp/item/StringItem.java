// Replacement for the maker's settings library: a string setting; JSON objects and arrays from the
// server are kept as their text.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

public class StringItem extends BaseItem<String> {
    public StringItem(String key, String defaultValue, boolean remote, int version) {
        super(key, defaultValue, remote, version);
    }

    @Override
    public StringItem setValueSyncMode(int mode) {
        super.setValueSyncMode(mode);
        return this;
    }

    @Override
    protected String read(SharedPreferences sp, String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }

    @Override
    protected String parse(Object raw) {
        return raw == null || raw == org.json.JSONObject.NULL ? null : String.valueOf(raw);
    }
}
