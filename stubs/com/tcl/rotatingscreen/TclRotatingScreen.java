// Stand-in for the TV maker's rotating screen: there is no rotating screen here, so rotation does nothing and callbacks hear it is unavailable.
package com.tcl.rotatingscreen;

import android.content.Context;

public class TclRotatingScreen {
    public interface TvRotatingScreenCallback {
        void onRotatingScreenAvailable();

        void onRotatingScreenUnavailable();

        void onStateChange(int state);
    }

    private static final TclRotatingScreen INSTANCE = new TclRotatingScreen();

    public static TclRotatingScreen getInstance(Context context) {
        return INSTANCE;
    }

    /** The screen orientation: always landscape (0) here. */
    public int getScreenOritation() {
        return 0;
    }

    public long getRotateDuration() {
        return 0L;
    }

    public void rotate(int orientation, String caller, boolean animate) {
    }

    public void registerCallback(TvRotatingScreenCallback callback) {
        if (callback != null) {
            callback.onRotatingScreenUnavailable();
        }
    }

    public void unregisterCallback(TvRotatingScreenCallback callback) {
    }
}
