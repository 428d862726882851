/*
 * Runs a Kotlin Function0 and returns its result, or logs the stack trace of any Exception it
 * throws and returns the given default instead.
 */
package com.alvabex.tv.plugin.teenager.specific.viewmodel;

import android.util.Log;

import com.bytedance.common.utility.Logger;

import kotlin.jvm.functions.Function0;

public final class SafeInvoker {
    private static <T> T runGuarded(T defaultValue, Function0<? extends T> action) {
        try {
            return action.invoke();
        } catch (Exception exception) {
            Logger.i(Log.getStackTraceString(exception));
            return defaultValue;
        }
    }

    /**
     * Raw-typed entry point over runGuarded; the result comes back as Object.
     */
    public static final Object runSafely(Object defaultValue, Function0 action) {
        return runGuarded(defaultValue, action);
    }
}
