/*
 * Builds context-bound members. Without an initial value it creates an event member seeded with an
 * unchecked null, and with a non-null value it creates a state member. The config block runs
 * before the member is built.
 */
package com.bytedance.live.datacontext

@Suppress("UNCHECKED_CAST")
fun <T> DataContext.mutable(config: ScaleTrigger<T>.() -> Unit = {}): MemberRef<EventSource<T>> {
    return MemberRef(EventMember(ScaleTrigger<T>(this.onCleared(), null as T).apply(config)))
}

fun <T : Any> DataContext.mutable(initialValue: T, config: ScaleTrigger<T>.() -> Unit = {}): MemberRef<StateSource<T>> {
    return MemberRef(StateMember(ScaleTrigger(this.onCleared(), initialValue).apply(config)))
}
