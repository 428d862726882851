/*
 * Reference bound to a single PurchaseSuccessLayer that gets and sets its mLayout property through
 * the mutable property reference interface. The stored receiver is cast to the layer on every
 * access. Reflection sees the property as "mLayout", owned by the layer's Kotlin class.
 */
package com.alvabex.tv.plugin.longvideo.layer

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the layer's mLayout property.
 */
internal class LongVideoFullScreenPurchaseSuccessLayerIsShowing1(layer: PurchaseSuccessLayer) : MutablePropertyReference0(layer) {

    override fun get(): Any? {
        return (receiver as PurchaseSuccessLayer).mLayout
    }

    /**
     * The value must be a non-null PurchaseSuccessView; anything else makes the cast throw and
     * mLayout stays as it was.
     */
    override fun set(value: Any?) {
        (receiver as PurchaseSuccessLayer).mLayout = value as PurchaseSuccessView
    }

    override val name: String
        get() = "mLayout"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PurchaseSuccessLayer::class.java)
    }

    /**
     * A fixed signature string, returned unchanged on every call.
     */
    override fun getSignature(): String {
        return "getMLayout()Lcom/alvabex/tv/plugin/longvideo/layer/LongVideoFullScreenPurchaseSuccessLayout;"
    }
}
