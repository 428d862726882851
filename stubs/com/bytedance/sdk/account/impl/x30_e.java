// Stand-in for the sign-in SDK's account holder (short form): nobody is signed in; listeners go to BDAccountDelegate.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.x30_b;

public class x30_e {
    private static volatile x30_e instance;
    private final BDAccountDelegate delegate;

    private x30_e(Context context) {
        delegate = BDAccountDelegate.instance(context);
    }

    public static x30_e a(Context context) {
        if (instance == null) {
            synchronized (x30_e.class) {
                if (instance == null) {
                    instance = new x30_e(context);
                }
            }
        }
        return instance;
    }

    public void a(x30_b listener) {
        delegate.a(listener);
    }

    public void b(x30_b listener) {
        delegate.b(listener);
    }

    /** The signed-in user id, empty when nobody is signed in. */
    public String c() {
        return delegate.a() ? String.valueOf(delegate.b()) : "";
    }
}
