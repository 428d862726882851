// Stand-in for the sign-in SDK's account implementation: nobody is signed in, so a sec uid update changes nothing.
package com.bytedance.sdk.account.impl;

import android.content.Context;

public class AccountImpl {
    private static volatile AccountImpl instance;

    public static AccountImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountImpl.class) {
                if (instance == null) {
                    instance = new AccountImpl();
                }
            }
        }
        return instance;
    }

    public void onSecUidUpdated(String uid) {
    }
}
