// Replacement for the maker's settings library: a boolean setting.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

public class BooleanItem extends BaseItem<Boolean> {
    public BooleanItem(String key, boolean defaultValue, boolean remote, int version) {
        super(key, defaultValue, remote, version);
    }

    public boolean enable() {
        return Boolean.TRUE.equals(get());
    }

    @Override
    public BooleanItem setValueSyncMode(int mode) {
        super.setValueSyncMode(mode);
        return this;
    }

    @Override
    protected Boolean read(SharedPreferences sp, String key, Boolean defaultValue) {
        return sp.getBoolean(key, defaultValue != null && defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    protected Boolean parse(Object raw) {
        if (raw instanceof Boolean) {
            return (Boolean) raw;
        }
        if (raw instanceof Number) {
            return ((Number) raw).intValue() != 0;
        }
        String s = String.valueOf(raw).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
