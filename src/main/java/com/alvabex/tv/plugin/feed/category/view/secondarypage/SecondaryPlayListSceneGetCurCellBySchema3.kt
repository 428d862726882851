package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.LVideoCell
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mCurFocusedCell on the given scene; reads and writes go straight to that
 * field. The field is lateinit, so null is not accepted as a value.
 */
internal class SecondaryPlayListSceneGetCurCellBySchema3(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurFocusedCell

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurFocusedCell = value as LVideoCell
    }

    override val name: String
        get() = "mCurFocusedCell"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Getter descriptor; renaming the field or changing its LVideoCell type needs this string
     * changed too.
     */
    override fun getSignature(): String = "getMCurFocusedCell()Lcom/alvabex/tv/plugin/library/common/model/LVideoCell;"
}
