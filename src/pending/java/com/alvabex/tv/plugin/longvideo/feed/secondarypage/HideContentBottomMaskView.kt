/*
 * Exposes a SecondaryPageScene's mBottomMaskView field as a mutable property reference bound to
 * one scene instance.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentBottomMaskView(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mBottomMaskView
    /**
     * Any View or null is accepted; a receiver that is not a SecondaryPageScene makes the cast
     * throw.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mBottomMaskView = value as View?
    }

    override val name: String
        get() = "mBottomMaskView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMBottomMaskView()Landroid/view/View;"
}
