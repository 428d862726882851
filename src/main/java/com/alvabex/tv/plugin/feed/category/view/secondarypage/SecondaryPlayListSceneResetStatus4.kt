/*
 * Binds mVideoPlayerRev of one SecondaryPlayListScene as a mutable property reference; the scene
 * is held as receiver and every get or set goes to it.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mVideoPlayerRev; reads and writes go straight to the scene's field, and null
 * is not allowed.
 */
internal class SecondaryPlayListSceneResetStatus4(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mVideoPlayerRev

    /**
     * The cast to CommonRecyclerView fails for a value of another type before anything is written.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mVideoPlayerRev = value as CommonRecyclerView
    }

    override val name: String
        get() = "mVideoPlayerRev"

    /**
     * Owner is the scene's KClass.
     */
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    override fun getSignature(): String = "getMVideoPlayerRev()Lcom/alvabex/tv/plugin/widget/recyclerview/CommonRecyclerView;"
}
