/*
 * Wraps a CheckoutCounterLayer's mCheckoutCounterView field as a Kotlin mutable property
 * reference, so reads and writes go straight to that field on the layer given at construction.
 */
package com.alvabex.tv.plugin.video.videolayers.vip

import android.view.ViewGroup
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CheckoutCounterViewProperty(receiver: CheckoutCounterLayer): MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as CheckoutCounterLayer).mCheckoutCounterView
  }

  /**
   * The cast throws for null or any non-ViewGroup value.
   */
  override fun set(value: Any?) {
    (receiver as CheckoutCounterLayer).mCheckoutCounterView = value as ViewGroup
  }

  override val name: String = "mCheckoutCounterView"
  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(CheckoutCounterLayer::class.java)
  }
  /**
   * JVM descriptor of the field's getter, returning ViewGroup.
   */
  override fun getSignature(): String {
    return "getMCheckoutCounterView()Landroid/view/ViewGroup;"
  }
}
