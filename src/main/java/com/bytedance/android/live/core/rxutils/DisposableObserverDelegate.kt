/*
 * Wraps a downstream Observer and forwards onNext, onError and onComplete to it, while the
 * inherited AtomicReference holds the upstream Disposable so that disposal can be checked and
 * happens once, running doOnDispose.
 */
package com.bytedance.android.live.core.rxutils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

/**
 * 使用委托的方式，代理AtomicReference实现DisposableObserver的功能
 */
class DisposableObserverDelegate<T>(
        private val downstream: Observer<T>,
        private val doOnDispose: () -> Unit = {}
) : Disposable, Observer<T>, AtomicReference<Disposable>() {

    override fun onSubscribe(d: Disposable) {
        // Only the first upstream is kept; a later one, or one that arrives after dispose has set
        // DISPOSED, is disposed at once.
        if (compareAndSet(null, d)) {
            downstream.onSubscribe(this)
        } else {
            d.dispose()
        }
    }

    override fun isDisposed(): Boolean {
        return get() === DisposableHelper.DISPOSED
    }

    override fun dispose() {
        var current = get()
        if (current !== DisposableHelper.DISPOSED) {
            // getAndSet lets only one of several racing callers dispose upstream and run
            // doOnDispose.
            current = getAndSet(DisposableHelper.DISPOSED)
            if (current !== DisposableHelper.DISPOSED) {
                current?.dispose()
                doOnDispose()
            }
        }
    }

    override fun onComplete() {
        downstream.onComplete()
    }

    override fun onError(e: Throwable) {
        downstream.onError(e)
    }

    override fun onNext(t: T & Any) {
        downstream.onNext(t)
    }
}
