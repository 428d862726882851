/*
 * Provides read and write access to mLayout on the LongVideoFullScreenPurchaseSuccessLayer given
 * at construction, through the property reference interface, with the property's name, owner and
 * getter signature as metadata.
 */
package com.alvabex.tv.plugin.video.videolayers.longvideo

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ShowViewMLayoutRef(receiver: LongVideoFullScreenPurchaseSuccessLayer) :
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
   * Null or a value of any other type throws at this cast.
   */
  override fun set(value: Any?) {
    (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout =
        value as LongVideoFullScreenPurchaseSuccessLayout
  }
}
