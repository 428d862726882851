/*
 * Registers LoginServiceImpl for LoginService and UnionLoginImpl for LoginInterceptor with
 * ServiceManager, once per process, behind a double-checked volatile flag.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.account.login.flow.LoginServiceImpl;
import com.alvabex.tv.plugin.account.login.union_login.UnionLoginImpl;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.union_login.protocol.LoginInterceptor;
import com.jupiter.builddependencies.dependency.ServiceManager;

class AccountServiceRegistry {

    private static volatile boolean sInitialized = false;

    /**
     * Register all account-related services
     */
    static void register() {
        // Lock-free exit once the flag is seen as true.
        if (sInitialized) {
            return;
        }

        synchronized (AccountServiceRegistry.class) {
            if (sInitialized) {
                return;
            }

            // Register LoginService
            ServiceManager.registerService(LoginService.class, new LoginServiceImpl());

            // Register UnionLoginService
            ServiceManager.registerService(LoginInterceptor.class, new UnionLoginImpl());

            // Set only after both registrations return, so if either throws, a later call repeats
            // the whole block.
            sInitialized = true;
        }
    }
}
