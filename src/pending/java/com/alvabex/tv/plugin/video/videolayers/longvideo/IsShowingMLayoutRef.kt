/*
 * Turns the mLayout field of one LongVideoFullScreenPurchaseSuccessLayer into a bound property
 * reference whose get returns the field's value at call time and whose set overwrites it.
 */
package com.alvabex.tv.plugin.video.videolayers.longvideo

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class IsShowingMLayoutRef(receiver: LongVideoFullScreenPurchaseSuccessLayer) :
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
   * The value must be a non-null LongVideoFullScreenPurchaseSuccessLayout; otherwise the cast
   * throws before assignment.
   */
  override fun set(value: Any?) {
    (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout =
        value as LongVideoFullScreenPurchaseSuccessLayout
  }
}
