/*
 * Checks that CoroutineHostBridge.isSupported() answers from whatever PlatformService is
 * registered with ServiceManager.
 */
package com.bytedance.android.live.util;

import static org.junit.Assert.assertTrue;

import com.bytedance.android.live.service.ServiceManager;
import com.bytedance.android.livehostapi.platform.PlatformService;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;

public class CoroutineHostBridgeTest {

    @After
    public void tearDown() {
        // Registers null in place of the proxy so it is not left behind for later tests.
        ServiceManager.registerService(PlatformService.class, null);
    }

    @Test
    public void isSupportedAsksTheRegisteredPlatformService() {
        // A dynamic proxy stands in for the service: isSupported returns true and every other
        // method returns null.
        PlatformService host = (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlatformService.class},
                (proxy, method, args) -> method.getName().equals("isSupported") ? Boolean.TRUE : null);
        ServiceManager.registerService(PlatformService.class, host);

        assertTrue(new CoroutineHostBridge().isSupported());
    }
}
