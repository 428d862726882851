package com.alvabex.tv.plugin.eclive_specific.layer.new_

import android.content.BroadcastReceiver
import android.content.Context
import android.util.AttributeSet
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer

/**
 * The live layer of the new e-commerce UI (mEcommerceLiveNewUIEnable); it plays and handles keys
 * as EcommerceLiveLayer does and keeps the quick-log receiver that QuickLogReceiverReference reads.
 */
class EcommerceLiveLayerNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EcommerceLiveLayer(context, attrs) {
    internal var mQuickLogReceiver: BroadcastReceiver? = null
}
