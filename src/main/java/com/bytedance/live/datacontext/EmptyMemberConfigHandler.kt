/*
 * A destroy handler for any Interceptable that does nothing, shared as one object.
 */
package com.bytedance.live.datacontext

internal object EmptyMemberConfigHandler : (Interceptable<*>) -> Unit {
    override fun invoke(it: Interceptable<*>) {
    }
}
