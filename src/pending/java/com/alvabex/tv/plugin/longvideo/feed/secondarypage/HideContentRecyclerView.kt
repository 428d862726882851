/*
 * Exposes a SecondaryPageScene's mRecyclerView field as a mutable property reference. It targets
 * the same field as the other mRecyclerView references in this package.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentRecyclerView(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mRecyclerView
    /**
     * The value must be an LVFeedRecyclerView or null, or the cast throws.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mRecyclerView = value as LVFeedRecyclerView?
    }

    override val name: String
        get() = "mRecyclerView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMRecyclerView()Lcom/alvabex/tv/plugin/longvideo/base/view/LVFeedRecyclerView;"
}
