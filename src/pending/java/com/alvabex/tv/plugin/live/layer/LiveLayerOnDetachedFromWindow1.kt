/*
 * Exposes the mQuickLogReceiver property of the given LiveLayer as a mutable property reference,
 * reading and writing it through that layer instance.
 */
package com.alvabex.tv.plugin.live.layer

import android.content.BroadcastReceiver
import kotlin.jvm.internal.MutablePropertyReference0Impl

private class LiveLayerOnDetachedFromWindow1(layer: LiveLayer) : MutablePropertyReference0Impl(layer, LiveLayer::class.java, "mQuickLogReceiver", "getMQuickLogReceiver()Landroid/content/BroadcastReceiver;", 0) {
  override fun get(): Any? {
    return ((this.receiver) as LiveLayer).mQuickLogReceiver
  }

  override fun set(v: Any?) {
    ((this.receiver) as LiveLayer).mQuickLogReceiver = v as BroadcastReceiver?
  }

}
