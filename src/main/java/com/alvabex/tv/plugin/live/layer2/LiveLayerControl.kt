package com.alvabex.tv.plugin.live.layer2

import com.alvabex.tv.plugin.common.business.live.LivePlaybackListener
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2

/**
 * Live layer contract; the inherited lifecycle binding is a no-op here, so callers must use
 * setLifecycleViewModel to attach a listener.
 */
interface LiveLayerControl:LiveLayer2 {
    fun setLifecycleViewModel(viewModel: LivePlaybackListener?)
    fun bindRoomListener(options: LivePlayParams.LiveOptions?, needBindBackLowLatency: Boolean)
    fun setEnterMethod(enterMethod: String)
    // LiveLayerContainer calls these when it puts the layer in and when it takes it out.
    fun onLayerAttached() {
    }
    fun onLayerDetached() {
    }

    // This layer ignores the inherited lifecycle binding.
    fun bindLifecycleViewModel(viewModel: LivePlaybackListener?) {
    }
}
