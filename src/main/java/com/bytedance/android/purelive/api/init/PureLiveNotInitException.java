/*
 * Unchecked error whose fixed message tells callers to invoke PureLive#init() first.
 */
package com.bytedance.android.purelive.api.init;

public final class PureLiveNotInitException extends RuntimeException {

    public PureLiveNotInitException() {
        super("PureLive not init. Please invoke PureLive#init()");
    }
}
