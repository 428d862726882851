package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.LVideoCell
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mCurPlayCell on the given scene. The field is lateinit, so get throws before
 * it is set and set throws on null.
 */
internal class SecondaryPlayListSceneOnResume1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurPlayCell

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurPlayCell = value as LVideoCell
    }

    override val name: String
        get() = "mCurPlayCell"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Getter descriptor for mCurPlayCell; renaming or retyping the field needs this string
     * updated.
     */
    override fun getSignature(): String = "getMCurPlayCell()Lcom/alvabex/tv/plugin/library/common/model/LVideoCell;"
}
