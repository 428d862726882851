/*
 * Exposes a SecondaryPageScene's mPlaceLayout field as a mutable property reference bound to the
 * scene given at construction.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentPlaceLayout(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mPlaceLayout
    /**
     * Null clears the field, and a value that is not a PlaceLayout throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mPlaceLayout = value as PlaceLayout?
    }

    override val name: String
        get() = "mPlaceLayout"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMPlaceLayout()Lcom/alvabex/tv/plugin/library/common/ui/PlaceLayout;"
}
