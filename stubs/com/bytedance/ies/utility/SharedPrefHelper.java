// Replacement for the ies utility SharedPrefHelper: a SharedPreferences file opened by name (or the package's default one).
package com.bytedance.ies.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    private final SharedPreferences preferences;

    private SharedPrefHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPrefHelper getDefault(Context context) {
        return getNamed(context, context.getPackageName() + "_preferences");
    }

    public static SharedPrefHelper getNamed(Context context, String name) {
        return new SharedPrefHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
}
