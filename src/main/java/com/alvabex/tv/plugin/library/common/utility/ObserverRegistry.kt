/*
 * Keeps listeners by weak reference and calls onShow or onHide on each one still alive. Cleared
 * references stay in the list and are skipped.
 */
package com.alvabex.tv.plugin.library.common.utility

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 以弱引用保存监听者，统一分发显示/隐藏回调
 */
object ObserverRegistry {
    private val observers = CopyOnWriteArrayList<WeakReference<ForegroundListener>>()

    fun addObserver(obj : WeakReference<ForegroundListener>) {
        observers.add(obj)
    }

    /**
     * Removal matches by reference identity, so pass the same WeakReference that was added.
     */
    fun removeObserver(obj : WeakReference<ForegroundListener>) {
        observers.remove(obj)
    }

    fun notifyShow() {
        for (observer in observers) {
            observer.get()?.onShow()
        }
    }

    fun notifyHide() {
        for (observer in observers) {
            observer.get()?.onHide()
        }
    }

    interface ForegroundListener{
        fun onShow()

        fun onHide()
    }
}
