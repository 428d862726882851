// Replacement for the maker's settings library: a long setting.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

public class LongItem extends BaseItem<Long> {
    public LongItem(String key, long defaultValue, boolean remote, int version) {
        super(key, defaultValue, remote, version);
    }

    @Override
    public LongItem setValueSyncMode(int mode) {
        super.setValueSyncMode(mode);
        return this;
    }

    @Override
    protected Long read(SharedPreferences sp, String key, Long defaultValue) {
        return sp.getLong(key, defaultValue == null ? 0L : defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Long value) {
        editor.putLong(key, value);
    }

    @Override
    protected Long parse(Object raw) {
        if (raw instanceof Number) {
            return ((Number) raw).longValue();
        }
        return Long.parseLong(String.valueOf(raw).trim());
    }
}
