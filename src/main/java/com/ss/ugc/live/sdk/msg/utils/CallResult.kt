/*
 * Represents a call's outcome as either a Success holding a value or a Failure holding a
 * Throwable, so results can be chained without throwing. The companion builds either case. map,
 * flatMap and mapFailure run their lambda only on the matching case and pass the other case
 * through as the same instance, recast to the new type parameters.
 */
package com.ss.ugc.live.sdk.msg.utils

sealed class CallResult<out V, out E : Throwable> {

    companion object {

        fun <E : Throwable> failure(error: E): CallResult<Nothing?, E> = Failure(error)

        fun <V : Any?> success(value: V): CallResult<V, Nothing> = Success(value)

        fun <V : Any?> V.toSuccess(): CallResult<V, Nothing> = Success(this)

        @Suppress("UNCHECKED_CAST")
        fun <E : Throwable> E.toFailure(): CallResult<Nothing, E> = Failure(this) as CallResult<Nothing, E>
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <R, E2 : Throwable> flatMap(transform: (V) -> CallResult<R, E2>): CallResult<R, E2> =
        if (this is Success<*>) transform(value as V) else this as CallResult<R, E2>

    @Suppress("UNCHECKED_CAST")
    inline fun <R, E2 : Throwable> map(transform: (V) -> R): CallResult<R, E2> =
        (if (this is Success<*>) Success(transform(value as V)) else this) as CallResult<R, E2>

    @Suppress("UNCHECKED_CAST")
    inline fun <E2 : Throwable> mapFailure(transform: (E) -> E2): CallResult<V, E2> =
        (if (this is Failure<*>) Failure(transform(error as E)) else this) as CallResult<V, E2>

    data class Success<out V : Any?>(val value: V) : CallResult<V, Nothing>() {
        override fun toString(): String = "[Success: ${value}]"
    }

    data class Failure<out E : Throwable>(val error: E) : CallResult<Nothing?, E>() {
        override fun toString(): String = "[Failure: ${error}]"
    }
}
