/*
 * Wraps mLayout of a given LongVideoFullScreenPurchaseSuccessLayer as a mutable property
 * reference, reporting the property's name, declaring class and getter signature, and forwarding
 * reads and writes to that receiver.
 */
package com.alvabex.tv.plugin.video.videolayers.longvideo

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class InitVipLayoutMLayoutRef(receiver: LongVideoFullScreenPurchaseSuccessLayer) :
    MutablePropertyReference0(receiver) {
  override val name: String
    get() = "mLayout"

  override fun getOwner(): KDeclarationContainer =
      LongVideoFullScreenPurchaseSuccessLayer::class

  override fun getSignature(): String =
      "getMLayout()Lcom/alvabex/tv/plugin/video/videolayers/longvideo/LongVideoFullScreenPurchaseSuccessLayout;"

  override fun get() =
      (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout

  /**
   * Writing null or a value of another type throws at the cast, so the field is left unchanged.
   */
  override fun set(value: Any?) {
    (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout =
        value as LongVideoFullScreenPurchaseSuccessLayout
  }
}
