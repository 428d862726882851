/*
 * A mutable property reference to ECLotteryContainer's rootView that reads and writes the field by
 * casting the bound receiver. Its set casts the value to ViewGroup, so a null or a non-ViewGroup
 * value makes the cast throw.
 */
package com.alvabex.tv.plugin.live.view

import android.view.ViewGroup
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class RootViewReference(owner : ECLotteryContainer) : MutablePropertyReference0(owner) {

	override fun getName(): String = "rootView"

	override fun getOwner(): KDeclarationContainer = ECLotteryContainer::class

	override fun getSignature(): String = "getRootView()Landroid/view/ViewGroup;"

	override fun get(): Any? = (receiver as ECLotteryContainer).rootView

	override fun set(value: Any?) {
		(receiver as ECLotteryContainer).rootView = value as ViewGroup
	}
}
