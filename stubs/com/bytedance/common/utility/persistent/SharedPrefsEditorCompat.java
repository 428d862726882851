// Replacement for the platform SDK's SharedPrefsEditorCompat.
package com.bytedance.common.utility.persistent;

import android.content.SharedPreferences;

public final class SharedPrefsEditorCompat {
    private SharedPrefsEditorCompat() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
