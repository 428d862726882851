/*
 * Binds to a single LongVideoFullScreenPurchaseSuccessLayer and lets callers read or replace its
 * mLayout through the Kotlin property reference API; every get and set goes straight to that
 * receiver's current field.
 */
package com.alvabex.tv.plugin.video.videolayers.longvideo

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class InitSingleVideoLayoutMLayoutRef(receiver: LongVideoFullScreenPurchaseSuccessLayer) :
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
   * Anything that is not a non-null LongVideoFullScreenPurchaseSuccessLayout fails the cast and
   * throws.
   */
  override fun set(value: Any?) {
    (receiver as LongVideoFullScreenPurchaseSuccessLayer).mLayout =
        value as LongVideoFullScreenPurchaseSuccessLayout
  }
}
