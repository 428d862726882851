/*
 * Bound reference to one PurchaseSuccessLayer's mLayout, so that property can be read and assigned
 * through the mutable property reference API. Both accessors cast the captured receiver to the
 * layer. The owner is the layer's Kotlin class and the property is reported under the name
 * "mLayout".
 */
package com.alvabex.tv.plugin.longvideo.layer

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the layer's mLayout property.
 */
internal class LongVideoFullScreenPurchaseSuccessLayerInitVipLayout1(layer: PurchaseSuccessLayer) : MutablePropertyReference0(layer) {

    override fun get(): Any? {
        return (receiver as PurchaseSuccessLayer).mLayout
    }

    /**
     * The cast throws for null or for any type other than PurchaseSuccessView, so nothing is
     * assigned.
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
     * Returns a hard-coded JVM getter signature string.
     */
    override fun getSignature(): String {
        return "getMLayout()Lcom/alvabex/tv/plugin/longvideo/layer/LongVideoFullScreenPurchaseSuccessLayout;"
    }
}
