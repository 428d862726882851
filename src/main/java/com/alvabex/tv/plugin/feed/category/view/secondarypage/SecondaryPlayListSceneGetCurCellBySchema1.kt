package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.Block
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound mutable reference to SecondaryPlayListScene.mCurStayBlock; get and set always read and
 * write the receiver's field. The field is lateinit, so get throws before it is set and set throws
 * on null.
 */
internal class SecondaryPlayListSceneGetCurCellBySchema1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurStayBlock

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurStayBlock = value as Block
    }

    override val name: String
        get() = "mCurStayBlock"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * JVM getter descriptor for the property; it must stay in step with the field's name and type
     * or reflective equality and lookup fail.
     */
    override fun getSignature(): String = "getMCurStayBlock()Lcom/alvabex/tv/plugin/library/common/model/Block;"
}
