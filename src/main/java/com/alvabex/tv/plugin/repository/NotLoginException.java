package com.alvabex.tv.plugin.repository;

/**
 * Checked exception; none of the constructors pass their arguments to Exception, so message and
 * cause stay null.
 */
public final class NotLoginException extends Exception {

    public NotLoginException() {
    }

    public NotLoginException(String message) {
    }

    public NotLoginException(String message, Throwable cause) {
    }

    public NotLoginException(Throwable cause) {
    }
}
