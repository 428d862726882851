package com.bytedance.live.datacontext

import io.reactivex.Observable

/**
 * A member that always holds a non-null state and emits each new state.
 */
interface StateSource<T : Any> : ValueHolder<T> {
    val observable: Observable<T>
    val observableCopy: Observable<T>
}
