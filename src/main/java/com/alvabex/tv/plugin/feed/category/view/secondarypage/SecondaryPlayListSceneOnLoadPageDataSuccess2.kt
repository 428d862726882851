/*
 * Wraps mCurFocusedCell of a given SecondaryPlayListScene as a bound mutable property reference;
 * get and set act on that one scene.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.alvabex.tv.plugin.library.common.model.LVideoCell
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SecondaryPlayListSceneOnLoadPageDataSuccess2(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mCurFocusedCell

    /**
     * Casts to LVideoCell, so null or another type throws and the field stays unchanged.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mCurFocusedCell = value as LVideoCell
    }

    override val name: String
        get() = "mCurFocusedCell"

    /**
     * Owner is the scene's KClass; with name and signature it identifies the property.
     */
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    override fun getSignature(): String = "getMCurFocusedCell()Lcom/alvabex/tv/plugin/library/common/model/LVideoCell;"
}
