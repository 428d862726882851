/*
 * Hands each non-null data object to the observers held in a WeakObserverList, casting observers
 * to ChangeObserver<Any> so that observers of any type share one list.
 */
package com.alvabex.vmmapping

class DataChangeDispatcher {
    val listeners: WeakObserverList<ChangeObserver<Any>> = WeakObserverList()

    fun dispatchChange(data: Any?) {
        data ?: return
        listeners.forEach { listener ->
            listener.onChanged(data)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> addListener(listener: ChangeObserver<T>) {
        listeners.add(listener as ChangeObserver<Any>)
    }

    @Suppress("UNCHECKED_CAST")
    fun removeListener(listener: ChangeObserver<*>) {
        listeners.remove(listener as ChangeObserver<Any>)
    }
}
