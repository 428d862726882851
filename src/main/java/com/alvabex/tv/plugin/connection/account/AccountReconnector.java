/*
 * Attaches the shared AccountEventListener to the account delegate built from the plugin
 * application's context, at most once per process.
 */
package com.alvabex.tv.plugin.connection.account;

import android.content.Context;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AccountReconnector {
    public static final AccountReconnector instance = new AccountReconnector();
    private static AtomicBoolean registered = new AtomicBoolean(false);

    private AccountReconnector() { }

    public final void register() {
        // compareAndSet lets only the first caller through, so repeated or concurrent register
        // calls cannot add the listener twice.
        if (registered.compareAndSet(false, true)) {
            BDAccountDelegate.instance((Context) AbsPluginApplication.getInst()).a(AccountEventListener.instance);
        }
    }

}
