/*
 * Adds an Observable extension that runs concatMap with a prefetch of 2 through ConcatMapFunction.
 */
package com.bytedance.android.live.core.rxutils

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 以固定的预取数量2调用concatMap
 * @see Observable.concatMap
 */
fun <T, R> Observable<T>.concatMapCompat(mapper: (T) -> ObservableSource<R>): Observable<R> {
    return concatMap(ConcatMapFunction(mapper), 2)
}
