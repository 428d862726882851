/*
 * Exposes a SecondaryPageScene's mTitleMaskView field as a mutable property reference bound to one
 * scene instance.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentTitleMaskView(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mTitleMaskView
    /**
     * Any View or null is stored; a receiver that is not a SecondaryPageScene makes the cast
     * throw.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mTitleMaskView = value as View?
    }

    override val name: String
        get() = "mTitleMaskView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMTitleMaskView()Landroid/view/View;"
}
