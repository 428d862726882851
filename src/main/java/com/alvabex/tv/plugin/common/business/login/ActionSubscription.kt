package com.alvabex.tv.plugin.common.business.login

import com.alvabex.lightrx.Subscription

/**
 *     desc   : 取消订阅时调用
 */
internal class ActionSubscription(private var onUnsubscribe : () -> Unit = {}) : Subscription {


    // Never assigned here, so it stays null unless set elsewhere in this class.
    private var subscription: Subscription? = null


    // The callback always runs first, even while subscription is null.
    override fun unsubscribe() {
        onUnsubscribe()
        subscription?.unsubscribe()
    }

    // With subscription null this stays false, even after unsubscribe has been called.
    override fun isUnsubscribed(): Boolean {
        return subscription?.isUnsubscribed ?: false
    }
}
