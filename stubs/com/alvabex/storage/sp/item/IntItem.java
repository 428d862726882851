// Replacement for the maker's settings library: an int setting; enable() is true for a value above 0.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

public class IntItem extends BaseItem<Integer> {
    public IntItem(String key, int defaultValue, boolean remote, int version) {
        super(key, defaultValue, remote, version);
    }

    public boolean enable() {
        Integer v = get();
        return v != null && v > 0;
    }

    @Override
    public IntItem setValueSyncMode(int mode) {
        super.setValueSyncMode(mode);
        return this;
    }

    @Override
    protected Integer read(SharedPreferences sp, String key, Integer defaultValue) {
        return sp.getInt(key, defaultValue == null ? 0 : defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Integer value) {
        editor.putInt(key, value);
    }

    @Override
    protected Integer parse(Object raw) {
        if (raw instanceof Number) {
            return ((Number) raw).intValue();
        }
        if (raw instanceof Boolean) {
            return (Boolean) raw ? 1 : 0;
        }
        return Integer.parseInt(String.valueOf(raw).trim());
    }
}
