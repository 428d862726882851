/*
 * Singleton that answers isLoggedIn by delegating to a LoginStateProvider installed through the
 * package-private setProvider.
 */
package com.ss.android.account;

import com.ss.android.account.provider.LoginStateProvider;

/**
 * manage login account
 *
 */

public class LoginStateManager {

    private static volatile LoginStateManager instance;
    private LoginStateProvider provider;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }

        return instance;
    }

    void setProvider(LoginStateProvider provider) {
        this.provider = provider;
    }

    /**
     * Requires setProvider to have run first; unlike AccountServiceManager, there is no null check
     * on the provider.
     */
    public boolean isLoggedIn() {
        return provider.isLoggedIn(AccountServiceHolder.getContext().getApplicationContext());
    }
}
