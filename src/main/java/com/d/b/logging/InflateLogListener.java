/*
 * Callback receiving log calls made of an int, two strings and, optionally, a throwable.
 */
package com.d.b.logging;

public interface InflateLogListener {
    void log(int i, String str, String str2);

    void print(int i, String str, String str2);

    void logWithThrowable(int i, String str, String str2, Throwable th);
}
