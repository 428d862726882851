// Stand-in for the sign-in SDK's account holder: nobody is signed in here, and account calls fail through their callbacks.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.api.x30_e;
import com.bytedance.sdk.account.api.x30_f;
import com.bytedance.sdk.account.i.x30_a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDAccountDelegate implements x30_e {
    private static volatile BDAccountDelegate instance;

    private final Context context;
    private final List<x30_b> listeners = new CopyOnWriteArrayList<>();

    private BDAccountDelegate(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public static BDAccountDelegate instance(Context context) {
        if (instance == null) {
            synchronized (BDAccountDelegate.class) {
                if (instance == null) {
                    instance = new BDAccountDelegate(context);
                }
            }
        }
        return instance;
    }

    public static x30_f createBDAccountApi(Context context) {
        return new x30_f();
    }

    public static IBDAccountPlatformAPI createPlatformAPI(Context context) {
        return new IBDAccountPlatformAPI();
    }

    public static CommonRequestApi getCommonRequestProxy() {
        return new CommonRequestApi();
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Whether a user is signed in: never, here. */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return a();
    }

    /** The signed-in user id, 0 when nobody is signed in. */
    @Override
    public long b() {
        return 0L;
    }

    @Override
    public long getUserId() {
        return b();
    }

    /** The signed-in user's sec user id. */
    @Override
    public String c() {
        return "";
    }

    /** The signed-in user's avatar url. */
    @Override
    public String d() {
        return "";
    }

    public String getAvatarUrl() {
        return d();
    }

    /** The signed-in user's name. */
    @Override
    public String e() {
        return "";
    }

    public String getUserName() {
        return e();
    }

    /** The signed-in user's info, null when nobody is signed in. */
    @Override
    public x30_a f() {
        return null;
    }

    /** Refreshes the user info: with nobody signed in there is nothing to refresh. */
    @Override
    public void a(String source) {
    }

    /** Takes a user from a sign-in response; no sign-in succeeds here, so nobody is signed in. */
    @Override
    public void a(x30_a userInfo, boolean notify) {
    }

    @Override
    public void a(x30_b listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void b(x30_b listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(x30_b listener) {
        a(listener);
    }

    @Override
    public void removeListener(x30_b listener) {
        b(listener);
    }

    /** Hands an account event to every listener. */
    public void notifyEvent(BDAccountEvent event) {
        for (x30_b listener : listeners) {
            listener.onReceiveAccountEvent(event);
        }
    }
}
