package com.alvabex.tv.plugin.common.business.login.repository;

/**
 * Checked exception for an invalid login token. The constructors keep the message or cause
 * passed to them.
 */
public final class TokenInvalidException extends Exception {

    public TokenInvalidException() {
    }

    public TokenInvalidException(String s) {
        super(s);
    }

    public TokenInvalidException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public TokenInvalidException(Throwable throwable) {
        super(throwable);
    }
}
