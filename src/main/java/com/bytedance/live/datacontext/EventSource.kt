package com.bytedance.live.datacontext

import com.bytedance.live.datacontext.util.Option
import io.reactivex.Observable

/**
 * A member whose every set is an event; values travel wrapped in Option so null events pass too.
 */
interface EventSource<T> : ValueHolder<T> {
    val observable: Observable<Option<T>>
    val observableCopy: Observable<Option<T>>
}
