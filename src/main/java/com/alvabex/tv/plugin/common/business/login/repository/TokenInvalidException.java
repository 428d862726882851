package com.alvabex.tv.plugin.common.business.login.repository;

/**
 * Checked exception for an invalid login token. None of the constructors keep the message or cause
 * passed to them.
 */
public final class TokenInvalidException extends Exception {

    public TokenInvalidException() {
    }

    public TokenInvalidException(String s) {
    }

    public TokenInvalidException(String s, Throwable throwable) {
    }

    public TokenInvalidException(Throwable throwable) {
    }
}
