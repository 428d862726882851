/*
 * Implements LoginInterceptor by delegating to HwLoginHelper.INSTANCE: it intercepts only when
 * isHwUnionLoginEnabled() is true, and intercepting runs silentSignInByHwId with the given
 * context.
 */
package com.alvabex.tv.plugin.account.login.union_login;

import android.content.Context;

import com.alvabex.tv.plugin.union_login.protocol.LoginInterceptor;

/**
 * 联合登录实现
 */
public final class UnionLoginImpl implements LoginInterceptor {

    @Override
    public boolean shouldInterceptLogin() {
        return HwLoginHelper.INSTANCE.isHwUnionLoginEnabled();
    }

    @Override
    public void interceptLogin(Context context) {
        HwLoginHelper.INSTANCE.silentSignInByHwId(context);
    }
}
