package com.bytedance.android.live.core.rxutils

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * A Kotlin mapper as the RxJava function concatMap takes.
 */
internal class ConcatMapFunction<T, R>(private val mapper: (T) -> ObservableSource<R>) : Function<T, ObservableSource<R>> {
    override fun apply(t: T & Any): ObservableSource<R> = mapper(t)
}
