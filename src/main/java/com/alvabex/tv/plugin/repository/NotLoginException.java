package com.alvabex.tv.plugin.repository;

/**
 * Checked exception; the constructors pass their arguments to Exception, so message and cause
 * are kept.
 */
public final class NotLoginException extends Exception {

    public NotLoginException() {
    }

    public NotLoginException(String message) {
        super(message);
    }

    public NotLoginException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotLoginException(Throwable cause) {
        super(cause);
    }
}
