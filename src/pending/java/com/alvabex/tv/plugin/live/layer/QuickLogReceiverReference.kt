/*
 * A hand-written mutable property reference to EcommerceLiveLayer's mQuickLogReceiver. Both get
 * and set cast the bound receiver to EcommerceLiveLayer and then read or write the field directly.
 */
package com.alvabex.tv.plugin.live.layer

import android.content.BroadcastReceiver
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class QuickLogReceiverReference(owner : EcommerceLiveLayer) : MutablePropertyReference0(owner) {

	override fun getName(): String = "mQuickLogReceiver"

	override fun getOwner(): KDeclarationContainer = EcommerceLiveLayer::class

	override fun getSignature(): String = "getMQuickLogReceiver()Landroid/content/BroadcastReceiver;"

	override fun get(): Any? = (receiver as EcommerceLiveLayer).mQuickLogReceiver

	/**
	 * The value is cast to BroadcastReceiver, so a null or a value of another type makes the cast
	 * throw.
	 */
	override fun set(value: Any?) {
		(receiver as EcommerceLiveLayer).mQuickLogReceiver = value as BroadcastReceiver
	}
}
