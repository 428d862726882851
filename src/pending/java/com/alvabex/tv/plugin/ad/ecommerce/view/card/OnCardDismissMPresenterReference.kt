/*
 * Exposes the mPresenter property of one AbsCommodityDetailCardView as a bound, read-only Kotlin
 * property reference; it matches BindQRCodeMPresenterReference in name, owner and getter
 * signature, and get() returns the receiver's current value each time.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.card

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnCardDismissMPresenterReference(receiver: AbsCommodityDetailCardView) :
    PropertyReference0(receiver) {
    override fun get(): Any? {
        return (this.receiver as AbsCommodityDetailCardView).mPresenter
    }

    override val name: String
        get() = "mPresenter"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(AbsCommodityDetailCardView::class.java)
    override fun getSignature(): String = "getMPresenter()Lcom/alvabex/tv/plugin/ad/ecommerce/presenter/CommodityAdPresenter;"
}
