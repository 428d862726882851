/*
 * Publishes each accepted non-null write unwrapped through a PublishSubject, so late subscribers
 * get only later values, never the current one. Clearing completes the stream, and both
 * observables share the config's scheduler.
 */
package com.bytedance.live.datacontext

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

internal class StateMember<T : Any>(config: ScaleTrigger<T>) : AbstractMember<T>(config), StateSource<T> {
    override val observable: Observable<T>
    override val observableCopy: Observable<T>

    private val subject: Subject<T> = PublishSubject.create()

    init {
        observable = asExternalObservable(subject)
        observableCopy = observable
    }

    override fun onNext2(value: T) = subject.onNext(value)

    override fun onComplete() = subject.onComplete()

}
