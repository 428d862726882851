/*
 * Mutable property reference tied to a single PurchaseSuccessLayer, exposing its mLayout field for
 * reading and writing. get and set cast the stored receiver back to PurchaseSuccessLayer each
 * time. The name, owner and signature members report that property to reflection.
 */
package com.alvabex.tv.plugin.longvideo.layer

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the layer's mLayout property.
 */
internal class LongVideoFullScreenPurchaseSuccessLayerInitSingleVideoLayout1(layer: PurchaseSuccessLayer) : MutablePropertyReference0(layer) {

    override fun get(): Any? {
        return (receiver as PurchaseSuccessLayer).mLayout
    }

    /**
     * Only a non-null PurchaseSuccessView passes the cast; any other value throws and leaves
     * mLayout untouched.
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
     * Constant getter signature returned as is, not derived from the receiver.
     */
    override fun getSignature(): String {
        return "getMLayout()Lcom/alvabex/tv/plugin/longvideo/layer/LongVideoFullScreenPurchaseSuccessLayout;"
    }
}
