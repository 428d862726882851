package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.Block
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mCurStayBlock with the same behaviour as the first one; set casts to Block,
 * so null or a value of another type throws.
 */
internal class SecondaryPlayListSceneGetCurCellBySchema2(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurStayBlock

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurStayBlock = value as Block
    }

    override val name: String
        get() = "mCurStayBlock"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Descriptor of the generated getter; name and return type must match mCurStayBlock exactly.
     */
    override fun getSignature(): String = "getMCurStayBlock()Lcom/alvabex/tv/plugin/library/common/model/Block;"
}
