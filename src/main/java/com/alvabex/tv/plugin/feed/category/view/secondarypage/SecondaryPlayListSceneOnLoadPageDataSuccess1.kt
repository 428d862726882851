package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.Block
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mCurStayBlock on the scene passed in. The field is lateinit, so get throws
 * before it is set and never returns null.
 */
internal class SecondaryPlayListSceneOnLoadPageDataSuccess1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurStayBlock

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurStayBlock = value as Block
    }

    override val name: String
        get() = "mCurStayBlock"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Getter descriptor that identifies this property; keep it in step with the field.
     */
    override fun getSignature(): String = "getMCurStayBlock()Lcom/alvabex/tv/plugin/library/common/model/Block;"
}
