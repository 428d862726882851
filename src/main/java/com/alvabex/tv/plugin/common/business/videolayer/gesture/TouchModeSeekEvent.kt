package com.alvabex.tv.plugin.common.business.videolayer.gesture

import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * Description:
 * 触屏拖动 滑动进度 事件
 */
data class TouchModeSeekEvent(val seekType: TouchModeSeekType, val changePercent: Float) : CommonLayerEvent(100401)
