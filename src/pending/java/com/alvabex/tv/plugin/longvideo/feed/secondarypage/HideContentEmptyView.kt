/*
 * Exposes a SecondaryPageScene's mEmptyView field as a mutable property reference, so its holder
 * can read or swap the scene's empty view.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.library.common.widget.EmptyView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentEmptyView(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mEmptyView
    /**
     * The value must be an EmptyView or null, or the cast throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mEmptyView = value as EmptyView?
    }

    override val name: String
        get() = "mEmptyView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMEmptyView()Lcom/alvabex/tv/plugin/library/common/widget/EmptyView;"
}
