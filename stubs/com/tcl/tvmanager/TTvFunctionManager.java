// Stand-in for the TV maker's function manager: no vendor authorisation here, so every key is refused.
package com.tcl.tvmanager;

import android.content.Context;

public class TTvFunctionManager {
    private static final TTvFunctionManager INSTANCE = new TTvFunctionManager();

    public static TTvFunctionManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Authorises the app with the maker's key: always refused here. */
    public boolean systemAuthorized(String key) {
        return false;
    }
}
