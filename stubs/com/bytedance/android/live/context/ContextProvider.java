// Stand-in for the live SDK's context holder: keeps the application it is given.
package com.bytedance.android.live.context;

import android.app.Application;
import android.content.Context;

public class ContextProvider {
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
