package com.alvabex.tv.plugin.repository;

/**
 * Checked exception; constructors pass their message and cause to Exception, so getMessage and
 * getCause return them.
 */
public final class TokenInvalidException extends Exception {

    public TokenInvalidException() {
    }

    public TokenInvalidException(String message) {
        super(message);
    }

    public TokenInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenInvalidException(Throwable cause) {
        super(cause);
    }
}
