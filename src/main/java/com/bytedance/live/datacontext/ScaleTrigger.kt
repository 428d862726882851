/*
 * Member config that also carries the initial value, with a destroy handler from wrapOnDestroy.
 */
package com.bytedance.live.datacontext

class ScaleTrigger<T>(onCleared: io.reactivex.Completable, val value: T) : MemberConfig<ValueHolder<T>>(onCleared,
    wrapOnDestroy { _: ValueHolder<T> -> }
)
