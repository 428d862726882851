// Stand-in for the live SDK's context holder: keeps the application it is given.
package com.bytedance.android.live.core;

import android.app.Application;
import android.content.Context;

public class ContextProvider {
    public static void init(Application application) {
        com.bytedance.android.live.context.ContextProvider.init(application);
    }

    public static Context getContext() {
        return com.bytedance.android.live.context.ContextProvider.getContext();
    }
}
