/*
 * Exposes a SecondaryPageScene's mPageData field as a mutable property reference, so the holder
 * can read or replace the scene's SecondaryPageResponse without naming the scene.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LoadServerPageDataOffsetPageData(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mPageData
    /**
     * Null clears the page data, and a non-SecondaryPageResponse value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mPageData = value as SecondaryPageResponse?
    }

    override val name: String
        get() = "mPageData"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMPageData()Lcom/alvabex/tv/plugin/common/business/longvideo/response/SecondaryPageResponse;"
}
