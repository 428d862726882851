/*
 * Process-wide holder for an AccountService that other code in this package installs through the
 * package-private setAccountService. isLoggedIn asks that service, passing the application context
 * from AccountServiceHolder, and reports false until a service has been set.
 */
package com.ss.android.account;

import com.ss.android.account.service.AccountService;

public class AccountServiceManager {
    private static volatile AccountServiceManager instance;
    private AccountService accountService;

    private AccountServiceManager() {
    }

    public static AccountServiceManager getInstance() {
        if (instance == null) {
            synchronized (AccountServiceManager.class) {
                if (instance == null) {
                    instance = new AccountServiceManager();
                }
            }
        }
        return instance;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    void setAccountService(AccountService service) {
        this.accountService = service;
    }

    public boolean isLoggedIn() {
        // Reads the field once, so the null check and the call below use the same reference.
        AccountService accountService = this.accountService;
        if (accountService != null) {
            return accountService.isLoggedIn(AccountServiceHolder
            .getContext().getApplicationContext());
        }
        return false;
    }
}
