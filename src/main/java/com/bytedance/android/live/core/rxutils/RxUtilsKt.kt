package com.bytedance.android.live.core.rxutils

import android.widget.TextView
import com.bytedance.android.live.core.log.LiveLogger
import io.reactivex.disposables.Disposable as x30_x

/**
 * Actions
 */
val emptyAction: () -> Unit
    get() = {}

/**
 * Same no-op as emptyAction; each getter access builds a new lambda, so two reads are not the same
 * instance.
 */
val emptyAction2: () -> Unit
    get() = {}

/**
 * Consumers
 */
val emptyConsumer: (Any?) -> Unit
    get() = {}

val emptyConsumer2: (Any?) -> Unit
    get() = {}

val emptyConsumer3: (Any?) -> Unit
    get() = {}

val emptyConsumer4: (Any?) -> Unit
    get() = {}

/**
 * Wraps a plain function so it can be handed on as an observer callback.
 */
fun <T> ((T) -> Unit).asObserver(): (T) -> Unit {
    // Each call yields a new wrapper, so it never equals the original function.
    return { this(it) }
}

/**
 * Returns a callback that hands this object to [doOnDispose] when it runs.
 */
fun x30_x.asDisposable(doOnDispose: x30_x.() -> Unit = {}): () -> Unit {
    return { doOnDispose(this) }
}

/**
 * Errors are logged under the given tag and then dropped, so the stream's failure goes no further.
 */
fun logErrorConsumer(tag: String): (Throwable) -> Unit {
    return { LiveLogger.error(tag, it) }
}

/**
 * Swallows the error entirely, with no log.
 */
val ignoreErrorConsumer: (Throwable) -> Unit
    get() = {}

/**
 * Functions
 */
fun <T> identityFunction(): (T) -> T {
    return { it }
}

fun textSetter(view: TextView): (CharSequence) -> Unit {
    return { t -> view.setText(t) }
}
