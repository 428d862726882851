// Replacement for the maker's settings library: a value kept in SharedPreferences under its key,
// read with its declared default until something is stored.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

import com.alvabex.storage.sp.observe.SettingsObserver;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseItem<T> implements IItem<T> {
    /** Server values reach the running process only on the next start. */
    public static final int SYNC_MODE_NEXT_LAUNCH = 0;
    /** Server values are taken at once. */
    public static final int SYNC_MODE_IMMEDIATE = 1;

    protected final String key;
    protected final T defaultValue;
    protected final boolean remote;
    protected final int version;
    private int valueSyncMode = SYNC_MODE_NEXT_LAUNCH;
    private SharedPreferences sp;
    private volatile boolean loaded;
    private volatile T value;
    private final List<SettingsObserver<T>> observers = new CopyOnWriteArrayList<>();

    protected BaseItem(String key, T defaultValue, boolean remote, int version) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.remote = remote;
        this.version = version;
    }

    @Override
    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public T get() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    value = sp != null && sp.contains(key) ? read(sp, key, defaultValue) : defaultValue;
                    loaded = true;
                }
            }
        }
        return value;
    }

    public void set(T newValue) {
        T old = get();
        synchronized (this) {
            value = newValue;
            loaded = true;
            store(newValue);
        }
        notifyChanged(old, newValue);
    }

    public BaseItem<T> setValueSyncMode(int mode) {
        valueSyncMode = mode;
        return this;
    }

    public void registerObserver(SettingsObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(SettingsObserver<T> observer) {
        observers.remove(observer);
    }

    @Override
    public void attach(SharedPreferences sp) {
        synchronized (this) {
            this.sp = sp;
            loaded = false;
        }
    }

    @Override
    public void updateFromJson(JSONObject data) {
        if (!remote || data == null || !data.has(key)) {
            return;
        }
        T newValue;
        try {
            newValue = parse(data.opt(key));
        } catch (RuntimeException e) {
            return;
        }
        if (valueSyncMode == SYNC_MODE_IMMEDIATE || !loaded) {
            set(newValue);
        } else {
            synchronized (this) {
                store(newValue);
            }
        }
    }

    private void store(T v) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (v == null) {
            editor.remove(key);
        } else {
            write(editor, key, v);
        }
        editor.apply();
    }

    private void notifyChanged(T old, T newValue) {
        if (old == null ? newValue == null : old.equals(newValue)) {
            return;
        }
        for (SettingsObserver<T> observer : observers) {
            observer.onChanged(old, newValue);
        }
    }

    protected abstract T read(SharedPreferences sp, String key, T defaultValue);

    protected abstract void write(SharedPreferences.Editor editor, String key, T value);

    /** Converts a value found in a server payload. */
    protected abstract T parse(Object raw);

    @Override
    public String toString() {
        return key + "=" + get();
    }
}
