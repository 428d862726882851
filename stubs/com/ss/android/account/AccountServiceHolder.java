// Stand-in for the sign-in SDK's AccountServiceHolder: the config the host set on the SDK entry (x30_f), its
// context, and the account info service, of which there is none here (not signed in).
package com.ss.android.account;

import android.content.Context;

import com.ss.android.AccountInfoProvider;
import com.ss.android.x30_e;

public final class AccountServiceHolder {
    private AccountServiceHolder() {
    }

    public static x30_e getConfig() {
        return x30_f.getConfig();
    }

    public static Context getContext() {
        x30_e config = getConfig();
        return config == null ? null : config.getApplicationContext();
    }

    public static AccountInfoProvider getService() {
        return null;
    }
}
