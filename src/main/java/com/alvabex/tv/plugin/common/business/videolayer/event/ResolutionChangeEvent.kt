package com.alvabex.tv.plugin.common.business.videolayer.event

import com.ss.ttvideoengine.Resolution

/**
 * Description:
 * 分辨率改变事件
 */
class ResolutionChangeEvent(val resolution: Resolution)
