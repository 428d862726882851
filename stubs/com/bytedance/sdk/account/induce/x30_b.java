// Stand-in for the sign-in SDK's login-guide manager: it has no guide strategy, so no query yields a guide.
package com.bytedance.sdk.account.induce;

import java.util.Map;

public final class x30_b {
    private static final x30_b INSTANCE = new x30_b();

    public static x30_b a() {
        return INSTANCE;
    }

    public InduceResult a(String sceneKey, String scene) {
        return null;
    }

    public InduceResult a(String key, KeyValue[] params) {
        return null;
    }

    public void a(InduceResult consumed) {
    }

    public void a(Map strategy) {
    }
}
