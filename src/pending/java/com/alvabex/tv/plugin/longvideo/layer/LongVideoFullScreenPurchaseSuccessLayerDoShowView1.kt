/*
 * Kotlin property reference bound to one PurchaseSuccessLayer that reads and writes that layer's
 * mLayout through the mutable property reference interface. The receiver passed to the constructor
 * is cast back to the layer on each get and set. name, owner and signature describe the property
 * for reflection.
 */
package com.alvabex.tv.plugin.longvideo.layer

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the layer's mLayout property.
 */
internal class LongVideoFullScreenPurchaseSuccessLayerDoShowView1(layer: PurchaseSuccessLayer) : MutablePropertyReference0(layer) {

    override fun get(): Any? {
        return (receiver as PurchaseSuccessLayer).mLayout
    }

    /**
     * A null value, or one that is not a PurchaseSuccessView, makes the cast throw before anything
     * is assigned.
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
     * A fixed JVM getter signature string; it is not computed from the layer.
     */
    override fun getSignature(): String {
        return "getMLayout()Lcom/alvabex/tv/plugin/longvideo/layer/LongVideoFullScreenPurchaseSuccessLayout;"
    }
}
