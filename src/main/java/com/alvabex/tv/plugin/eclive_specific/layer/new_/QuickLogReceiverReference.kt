/*
 * Exposes the layer's mQuickLogReceiver field as a property: reads and writes go straight to that
 * field, so the layer and this reference always see the same receiver.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_

import android.content.BroadcastReceiver

internal class QuickLogReceiverReference(private val receiver: EcommerceLiveLayerNew) {
    var quickLogReceiver: BroadcastReceiver?
        get() = receiver.mQuickLogReceiver
        set(value) {
            receiver.mQuickLogReceiver = value
        }
}
