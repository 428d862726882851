// Stand-in for the live SDK's host context holder (shares the application of ContextProvider).
package com.bytedance.android.livehostapi;

import android.content.Context;

import com.bytedance.android.live.context.ContextProvider;

public class LiveSdkContext {
    public static Context getContext() {
        return ContextProvider.getContext();
    }
}
