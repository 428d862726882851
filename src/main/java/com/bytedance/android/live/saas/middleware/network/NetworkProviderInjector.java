/*
 * Injects the FuncType-keyed map of network holders into a CornetProvider by assigning its
 * cornetFunction field, replacing the previous map.
 */
package com.bytedance.android.live.saas.middleware.network;

import com.bytedance.android.live.saas.middleware.config.ConfigHolder;
import com.bytedance.android.live.saas.middleware.di.FuncType;

import java.util.Map;

public final class NetworkProviderInjector {

    public static void injectProviders(CornetProvider receiver, Map<FuncType, ConfigHolder<Object, NetworkConfig>> providers) {
        receiver.cornetFunction = providers;
    }
}
