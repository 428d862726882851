/*
 * Argument checks used by ReflectionFields. Both methods throw IllegalArgumentException with the
 * given message, including for null. checkNotNull returns its argument, so a check and an
 * assignment fit in one statement.
 */
package com.alvabex.tv.plugin.application.startup;

public final class Preconditions {
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(errorMessage);
        }

        return reference;
    }

    public static void checkArgument(boolean condition, String errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
