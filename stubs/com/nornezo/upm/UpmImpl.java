// Stand-in for the Wasu video SDK's user and payment service: there is no operator server here, so sign-in, logout and price queries fail through their callbacks (unauthorised, unpaid); the local cache is kept in shared preferences.
package com.nornezo.upm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nornezo.upm.beans.GenericBean;
import com.nornezo.upm.beans.PriceBean;
import com.nornezo.upm.beans.StbLoginBean;
import com.nornezo.upm.beans.UserLoginSilentBean;

public class UpmImpl {
    public static final String ERROR_NO_SERVER = "0204-UPM0204";

    private final SharedPreferences cache;
    private final UpmConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UpmImpl(Context context, UpmConfig config) {
        this.cache = context.getApplicationContext().getSharedPreferences("upm_cache", Context.MODE_PRIVATE);
        this.config = config;
    }

    public String getCache(String key) {
        return cache.getString(key, "");
    }

    public void putCache(String key, String value) {
        cache.edit().putString(key, value).apply();
    }

    public void stbLogin(UpmResult<StbLoginBean> callback) {
        fail(callback, "unauthorised: no operator server");
    }

    public void userLoginBySilent(UpmParams params, UpmResult<UserLoginSilentBean> callback) {
        fail(callback, "unauthorised: no operator server");
    }

    public void userLogout(UpmParams params, UpmResult<GenericBean<Integer>> callback) {
        fail(callback, "no operator server");
    }

    public void queryPrice(UpmParams params, UpmResult<PriceBean> callback) {
        fail(callback, "unpaid: no operator server");
    }

    private void fail(final UpmResult<?> callback, final String message) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_NO_SERVER, message);
            }
        });
    }
}
