// Replacement for the Android support library's LayoutInflaterCompat: delegates to android.view.LayoutInflater.
package android.support.v4.view;

import android.view.LayoutInflater;

public final class LayoutInflaterCompat {
    private LayoutInflaterCompat() {
    }

    public static void setFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
        inflater.setFactory2(factory);
    }
}
