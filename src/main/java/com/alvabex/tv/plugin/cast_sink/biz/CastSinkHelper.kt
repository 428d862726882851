package com.alvabex.tv.plugin.cast_sink.biz

import com.alvabex.tv.aidl.cast.PlayInfoProxy

object CastSinkHelper {

    /**
     * What the sink plays now, or null before the first cast.
     */
    @JvmStatic
    fun getPlayInfo(): PlayInfoProxy? = SinkVideoPlayerControllerProxy.getPlayInfo()
}
