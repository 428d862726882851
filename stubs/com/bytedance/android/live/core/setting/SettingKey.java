// Stand-in for the live SDK's setting: a named value with its default, settable at run time.
package com.bytedance.android.live.core.setting;

public class SettingKey<T> {
    private final String name;
    private final T defaultValue;
    private final String description;
    private volatile T value;

    public SettingKey(String name, T defaultValue, String description) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T getValue() {
        T current = value;
        return current != null ? current : defaultValue;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
