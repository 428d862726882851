/*
 * Binds mVideoInfoRev of one SecondaryPlayListScene as a mutable property reference, so code
 * holding the reference reads and replaces that scene's recycler view.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mVideoInfoRev; set casts to CommonRecyclerView, so null or a value of any
 * other type throws.
 */
internal class SecondaryPlayListSceneResetStatus3(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    /**
     * Reads the field afresh on every call.
     */
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mVideoInfoRev

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mVideoInfoRev = value as CommonRecyclerView
    }

    override val name: String
        get() = "mVideoInfoRev"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Getter descriptor for reflection; it must agree with the field's type CommonRecyclerView.
     */
    override fun getSignature(): String = "getMVideoInfoRev()Lcom/alvabex/tv/plugin/widget/recyclerview/CommonRecyclerView;"
}
