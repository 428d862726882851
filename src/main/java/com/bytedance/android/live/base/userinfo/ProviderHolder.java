/*
 * Singleton-style holder exposing a static UserInfoHelper through getProvider, which returns the
 * stored field as it is.
 */
package com.bytedance.android.live.base.userinfo;

import kotlin.jvm.JvmStatic;

public final class ProviderHolder {
    public static final ProviderHolder INSTANCE = new ProviderHolder();
    private static UserInfoHelper provider;

    private ProviderHolder() {
    }

    @JvmStatic
    public static final UserInfoHelper getProvider() {
        return provider;
    }

}
