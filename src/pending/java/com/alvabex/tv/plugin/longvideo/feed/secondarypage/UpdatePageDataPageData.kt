/*
 * Exposes a SecondaryPageScene's mPageData field as a mutable property reference that reads and
 * writes the scene's SecondaryPageResponse.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class UpdatePageDataPageData(receiver: SecondaryPageScene?) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as SecondaryPageScene).mPageData
    /**
     * The receiver and value casts happen on each call, so a wrong receiver or value type fails
     * only when set runs.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPageScene).mPageData = value as SecondaryPageResponse?
    }

    override val name: String
        get() = "mPageData"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPageScene::class.java)

    override fun getSignature(): String = "getMPageData()Lcom/alvabex/tv/plugin/common/business/longvideo/response/SecondaryPageResponse;"
}
