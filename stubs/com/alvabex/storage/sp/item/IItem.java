// Replacement for the maker's settings library: one settings entry, read by its key.
package com.alvabex.storage.sp.item;

import android.content.SharedPreferences;

import org.json.JSONObject;

public interface IItem<T> {
    String getKey();

    T get();

    /** Binds the item to the store of the settings it was added to. */
    void attach(SharedPreferences sp);

    /** Takes this item's value out of a server payload, if the payload holds it. */
    void updateFromJson(JSONObject data);
}
