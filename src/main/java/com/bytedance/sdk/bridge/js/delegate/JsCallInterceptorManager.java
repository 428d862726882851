// Stand-in for the bridge SDK's JsCallInterceptorManager: the interceptors asked first for each script call.
package com.bytedance.sdk.bridge.js.delegate;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class JsCallInterceptorManager {
    /**
     * Copy-on-write, so intercept walks a snapshot while interceptors are added or removed.
     */
    private static final List<JsCallInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private JsCallInterceptorManager() {
    }

    public static void addInterceptor(JsCallInterceptor interceptor) {
        // The contains check keeps each interceptor once. Interceptors are asked in the order they
        // were added.
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void removeInterceptor(JsCallInterceptor interceptor) {
        // Only an interceptor that was present is released, so removing it twice releases it once.
        if (INTERCEPTORS.remove(interceptor)) {
            interceptor.release();
        }
    }

    public static boolean intercept(String name, JSONObject params, JsBridgeContext context) {
        // The first interceptor that handles the call stops the search, and later ones are not
        // asked.
        for (JsCallInterceptor interceptor : INTERCEPTORS) {
            if (interceptor.intercept(name, params, context)) {
                return true;
            }
        }
        return false;
    }
}
