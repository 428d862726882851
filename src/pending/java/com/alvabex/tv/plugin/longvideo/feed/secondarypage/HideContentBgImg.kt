/*
 * Exposes a SecondaryPageScene's mBgImg field as a mutable property reference, so a holder can
 * read or replace the image view through get and set.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HideContentBgImg(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mBgImg
    /**
     * Null is stored as is, and a non-AsyncImageView value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mBgImg = value as AsyncImageView?
    }

    override val name: String
        get() = "mBgImg"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMBgImg()Lcom/alvabex/tv/plugin/library/common/widget/AsyncImageView;"
}
