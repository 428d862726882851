// Replacement for the maker's settings library: told when a settings item's value changes.
package com.alvabex.storage.sp.observe;

public abstract class SettingsObserver<T> {
    public abstract void onChanged(T value, T newValue);
}
