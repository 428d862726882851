package com.bytedance.live.datacontext

import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject

/**
 * Holds observable members (declared as delegated properties of a subclass); clear() ends them all.
 */
open class DataContext {
    private val cleared = CompletableSubject.create()

    fun onCleared(): Completable = cleared

    open fun clear() = cleared.onComplete()
}
