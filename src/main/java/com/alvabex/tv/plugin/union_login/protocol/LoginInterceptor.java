/*
 * Two-method contract: decide whether to intercept login, then handle it using a Context.
 */
package com.alvabex.tv.plugin.union_login.protocol;

import android.content.Context;

public interface LoginInterceptor {
    boolean shouldInterceptLogin();

    void interceptLogin(Context context);
}
