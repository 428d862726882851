/*
 * Exposes one no-argument hook, initChongQingAuth, with no return value.
 */
package com.alvabex.tv.plugin.service.auth;

public interface AuthCallback {
    void initChongQingAuth();
}
