// Replacement for the Pluto fast SharedPreferences library: the platform's SharedPreferences.
package com.pluto;

import android.content.Context;
import android.content.SharedPreferences;

public final class Pluto {
    private Pluto() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
