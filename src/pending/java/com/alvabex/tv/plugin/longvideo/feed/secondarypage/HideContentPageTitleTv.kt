/*
 * Exposes a SecondaryPageScene's mPageTitleTv field as a mutable property reference that reads and
 * writes the title TextView.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import android.widget.TextView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentPageTitleTv(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mPageTitleTv
    /**
     * The value must be a TextView or null; any other type makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mPageTitleTv = value as TextView?
    }

    override val name: String
        get() = "mPageTitleTv"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMPageTitleTv()Landroid/widget/TextView;"
}
