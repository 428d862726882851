/*
 * Exposes a SecondaryPageScene's mRecyclerView field as a mutable property reference bound to the
 * scene passed at construction.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnSceneRefreshRecyclerView(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mRecyclerView
    /**
     * Null clears the field, and any type other than LVFeedRecyclerView makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mRecyclerView = value as LVFeedRecyclerView?
    }

    override val name: String
        get() = "mRecyclerView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMRecyclerView()Lcom/alvabex/tv/plugin/longvideo/base/view/LVFeedRecyclerView;"
}
