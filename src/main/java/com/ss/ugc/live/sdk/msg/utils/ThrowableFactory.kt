/*
 * A callable object whose every invocation constructs a new message-less Throwable.
 */
package com.ss.ugc.live.sdk.msg.utils

internal object ThrowableFactory : () -> Throwable by ::Throwable
