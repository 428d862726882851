/*
 * Provides a property reference to mPresenter, bound to one BaseCommodityCardView. get() reads
 * that receiver's presenter, while name, owner and signature describe the property for Kotlin
 * reflection.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class AbsCommodityDetailCardViewBindQRCode1(receiver: BaseCommodityCardView) :

    PropertyReference0(receiver) {

        override fun get(): Any? {

            return (receiver as BaseCommodityCardView).mPresenter
        }
    override val name: String
        get() = "mPresenter"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseCommodityCardView::class.java)
    }
    override fun getSignature(): String {
        // The getter's name followed by its JVM descriptor, with CommodityAdPresenter as the
        // return type.
        return "getMPresenter()Lcom/alvabex/tv/plugin/common/business/ad/ecommerce/presenter/CommodityAdPresenter;"
    }

}
