/*
 * Holds one member value that accepts writes only while alive, and passes each accepted write to
 * the subclass's emit hook. When the config's onCleared completable fires, the member is marked
 * dead, handed to onDestroy, has its stream completed, and is reset to the config's initial value.
 * Subclasses supply the emit and complete steps and wrap their subjects with asExternalObservable.
 */
package com.bytedance.live.datacontext

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.subjects.Subject

internal abstract class AbstractMember<T> protected constructor(private val config: ScaleTrigger<T>) : ValueHolder<T> {

    override var value: T
        get() = current
        set(value) {
            if (alive) {
                current = value
                onNext2(value)
            } else {
                // A write after clearing is reported on the shared error subject instead of being
                // thrown, and the stored value stays unchanged.
                DataContextErrors.errorSubject().onNext(IllegalStateException("member is not alive"))
            }
        }
    private var current: T = config.value
    private var alive = true

    init {
        config.onCleared.subscribe(Action { recalculate() })
    }

    // Runs once the owning context is cleared: the member stops accepting values and is reset.
    private fun recalculate() {
        alive = false
        config.onDestroy(this)
        onComplete()
        current = config.value
    }

    protected abstract fun onNext2(value: T)

    protected abstract fun onComplete()

    protected fun <X> asExternalObservable(subject: Subject<X>): Observable<X> {
        return if (config.observeOn != null)
            subject.observeOn(config.observeOn)
        else
            subject
    }
}
