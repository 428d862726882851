package com.alvabex.tv.plugin.common.business.login

import com.alvabex.lightrx.Subscription

/**
 *     desc   : 取消订阅时调用
 */
internal class ActionSubscription(private var onUnsubscribe : () -> Unit = {}) : Subscription {


    // Never assigned here, so it stays null unless set elsewhere in this class.
    private var subscription: Subscription? = null

    private var unsubscribed = false


    // The callback always runs first, even while subscription is null.
    override fun unsubscribe() {
        unsubscribed = true
        onUnsubscribe()
        subscription?.unsubscribe()
    }

    // Reports true once unsubscribe has been called, even while subscription is null.
    override fun isUnsubscribed(): Boolean {
        return unsubscribed || (subscription?.isUnsubscribed ?: false)
    }
}
