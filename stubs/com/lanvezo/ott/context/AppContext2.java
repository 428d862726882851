// Stand-in for the operator authentication SDK's context holder: keeps the application context it is given.
package com.lanvezo.ott.context;

import android.content.Context;

public class AppContext2 {
    public static Context context;
    public static Context appContext;

    private static final AppContext2 INSTANCE = new AppContext2();

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context != null ? context : appContext;
    }
}
