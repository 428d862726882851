package com.ss.ugc.live.sdk.msg.utils

/**
 * Success takes Nothing for the error and Failure takes Nothing? for the value, so both fit any
 * CallResult<V?, E> through covariance.
 */
sealed class CallResult<out V, out E : Throwable> {

    companion object {

        fun <E : Throwable> failure(error: E): CallResult<Nothing?, E> = Failure(error)

        fun <V : Any?> success(value: V): CallResult<V, Nothing> = Success(value)
    }

    data class Success<out V : Any?>(val value: V) : CallResult<V, Nothing>() {
        override fun toString(): String = "[Success: ${value}]"
    }

    data class Failure<out E : Throwable>(val error: E) : CallResult<Nothing?, E>() {
        override fun toString(): String = "[Failure: ${error}]"
    }
}
