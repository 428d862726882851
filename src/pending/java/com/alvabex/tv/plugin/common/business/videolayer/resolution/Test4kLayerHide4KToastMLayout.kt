/*
 * Bound mutable property reference for Test4kLayer.mLayout. get and set cast the stored receiver
 * and access the field directly, while the name, owner and JVM getter signature describe the
 * property to Kotlin reflection.
 */
package com.alvabex.tv.plugin.common.business.videolayer.resolution

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class Test4kLayerHide4KToastMLayout(receiver: Test4kLayer) :
  MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as Test4kLayer).mLayout
  }

  override fun getName(): String {
    return "mLayout";
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(Test4kLayer::class.java)
  }

  override fun getSignature(): String {
    return "getMLayout()Lcom/alvabex/tv/plugin/common/business/videolayer/resolution/Test4KLayout;"
  }

  /**
   * A null value or any non-Test4KLayout value makes the cast throw.
   */
  override fun set(value: Any?) {
    (receiver as Test4kLayer).mLayout = value as Test4KLayout
  }

}
