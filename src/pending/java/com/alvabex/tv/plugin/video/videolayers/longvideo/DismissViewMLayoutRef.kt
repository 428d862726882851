/*
 * Exposes the mLayout property of one LongVideoFullScreenPurchaseSuccessLayer as a bound mutable
 * property reference: get and set act on the receiver passed in, while name, owner and signature
 * describe that property.
 */
package com.alvabex.tv.plugin.video.videolayers.longvideo

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class DismissViewMLayoutRef(receiver: LongVideoFullScreenPurchaseSuccessLayer) :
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
   * The cast makes a null or wrongly typed value throw rather than be stored.
   */
  override fun set(value: Any?) {
    (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout =
        value as LongVideoFullScreenPurchaseSuccessLayout
  }
}
