/*
 * Publishes each accepted write, wrapped by optionValue, through a PublishSubject. Subscribers
 * therefore see only writes made after they subscribe, never the initial value, and clearing the
 * context completes the stream. Both exposed observables are the same instance, observed on the
 * config's scheduler when one is set.
 */
package com.bytedance.live.datacontext

import com.bytedance.live.datacontext.util.Option
import com.bytedance.live.datacontext.option.optionValue
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

internal class EventMember<T>(config: ScaleTrigger<T>) : AbstractMember<T>(config), EventSource<T> {
    override val observable: Observable<Option<T>>
    override val observableCopy: Observable<Option<T>>

    private val subject: Subject<Option<T>> = PublishSubject.create()

    init {
        observable = asExternalObservable(subject)
        observableCopy = observable
    }

    override fun onNext2(value: T) = subject.onNext(value.optionValue())

    override fun onComplete() = subject.onComplete()

}
