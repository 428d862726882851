package com.bytedance.live.datacontext

import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Errors from members (writes after clear, failing destroy handlers) are reported here, not thrown.
 */
object DataContextErrors {
    private val subject: Subject<Throwable> = PublishSubject.create<Throwable>().toSerialized()

    fun errorSubject(): Subject<Throwable> = subject
}

/** An onCleared signal that has already fired. */
val DisposedCompletable: Completable = Completable.complete()

/** Runs the destroy handler, reporting what it throws to DataContextErrors. */
fun <M> wrapOnDestroy(onDestroy: (M) -> Unit): (M) -> Unit = { member ->
    try {
        onDestroy(member)
    } catch (e: Throwable) {
        DataContextErrors.errorSubject().onNext(e)
    }
}
