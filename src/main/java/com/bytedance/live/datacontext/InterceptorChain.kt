/*
 * Decides whether an event may proceed by running stored interceptors in list order until one
 * claims it. Each interceptor is stored with a flag saying whether it returns Single<Boolean> or
 * Boolean, and sync ones are wrapped into Singles so both kinds share one pipeline.
 */
package com.bytedance.live.datacontext

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.LinkedList

internal class InterceptorChain<T> : Interceptable<T> {
    internal class EventFilter<T> : Disposable {
        private val interceptors = LinkedList<InterceptorData>()
        private var disposed = false

        override fun isDisposed(): Boolean = disposed

        override fun dispose() {
            interceptors.clear()
            disposed = true
        }

        @Suppress("UNCHECKED_CAST")
        fun filterEventAsync(event: T): Observable<T> {
            // With no interceptors the event passes at once, which also covers a disposed filter.
            if (interceptors.isEmpty()) {
                return Observable.just(event)
            }
            // The event passes only if no interceptor claims it; a failing interceptor counts as not claiming it.
            return interceptors.map {
                if (it.isAsync)
                    it.obj as (T) -> Single<Boolean>
                else
                    { e: T -> Single.just((it.obj as (T) -> Boolean)(e)) }
            }.let {
                // concatMap runs the interceptors one after another, and all() stops at the first
                // true. For example, with results false, true, false the event is dropped after
                // the second interceptor and the third never runs.
                Observable.fromIterable(it)
            }.concatMap(InterceptorInvoker(event), 2)
                    .onErrorReturnItem(false)
                    .all(NegatePredicate)
                    .flatMapObservable(ProceedMapper(event))
        }

        private class InterceptorInvoker<T>(private val o: T) : Function<(T) -> Single<Boolean>, ObservableSource<Boolean>> {
            override fun apply(it: (T) -> Single<Boolean>): ObservableSource<Boolean> = runInterceptor(it)

            /**
             * Deferring runs the interceptor only when concatMap subscribes, so a thrown exception
             * or an error Single both become false.
             */
            fun runInterceptor(it: (T) -> Single<Boolean>): Observable<Boolean> =
                    Single.defer { it(o) }.onErrorReturnItem(false).toObservable()
        }

        object NegatePredicate : Predicate<Boolean> {
            override fun test(intercept: Boolean): Boolean = negate(intercept)

            fun negate(intercept: Boolean): Boolean = !intercept
        }

        /**
         * Turns the all() verdict into the event itself or an empty stream, so a dropped event
         * completes without emitting.
         */
        class ProceedMapper<T>(private val o: T) : Function<Boolean, ObservableSource<T>> {
            override fun apply(proceed: Boolean): ObservableSource<T> = proceedOrEmpty(proceed)

            fun proceedOrEmpty(proceed: Boolean): ObservableSource<T> =
                    if (proceed) Observable.just(o) else Observable.empty()
        }

        /**
         * isAsync tells filterEventAsync which function type to cast obj to.
         */
        private data class InterceptorData(val obj: Any?, val isAsync: Boolean)
    }
}
