/*
 * Bound mutable reference to the mLayout property of one Test4kLayer, forwarding get and set to
 * that instance.
 */
package com.alvabex.tv.plugin.video.videolayers.resolution

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class Hide4KToastMLayoutRef(receiver: Test4kLayer) :
    MutablePropertyReference0(receiver) {
  override val name: String
    get() = "mLayout"

  override fun getOwner(): KDeclarationContainer =
      Test4kLayer::class

  override fun getSignature(): String =
      "getMLayout()Lcom/alvabex/tv/plugin/video/videolayers/resolution/Test4KLayout;"

  override fun get() =
      (receiver as Test4kLayer).mLayout

  /**
   * Only a non-null Test4KLayout passes the cast; anything else throws.
   */
  override fun set(value: Any?) {
    (receiver as Test4kLayer).mLayout =
        value as Test4KLayout
  }
}
