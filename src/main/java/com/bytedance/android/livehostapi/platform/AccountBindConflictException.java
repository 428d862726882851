/*
 * An unchecked IllegalStateException whose no-argument constructor always sets one fixed message.
 */
package com.bytedance.android.livehostapi.platform;

public final class AccountBindConflictException extends IllegalStateException {
    public AccountBindConflictException() {
        super("account bind exception");
    }
}
