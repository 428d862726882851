package com.bytedance.live.datacontext

import kotlin.reflect.KProperty

/**
 * Hands a context member out as a delegated property: `val name by mutable(...)`.
 */
class MemberRef<M>(val member: M) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): M = member
}
