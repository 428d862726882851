/*
 * Groups FpsTracer dropped-frame counts into light, moderate and heavy totals and logs them as one
 * live_drop_frame event.
 */
package com.alvabex.tv.plugin.live.view

import com.bytedance.apm.trace.fps.FpsTracer
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import org.json.JSONObject

object DropFrameReporter: FpsTracer.IDropFrameCallback {
    override fun dropFrame(halfAndOverSecondDroppedMap: JSONObject) {
        var lightDropCount = 0
        var moderateDropCount = 0
        var heavyDropCount = 0
        // String keys 3–6 add to light, 7–24 to moderate and 25–59 to heavy; other keys are
        // ignored, and optInt gives 0 for a missing key.
        for (i in 3..59) {
            when {
                i <= 6 -> lightDropCount += halfAndOverSecondDroppedMap.optInt(i.toString())
                i <= 24 -> moderateDropCount += halfAndOverSecondDroppedMap.optInt(i.toString())
                i <= 59 -> heavyDropCount += halfAndOverSecondDroppedMap.optInt(i.toString())
            }
        }
        val param = JSONObject()
        param.put("light_drop_count", lightDropCount)
        param.put("moderate_drop_count", moderateDropCount)
        param.put("heavy_drop_count", heavyDropCount)
        AppLogCompat.onEventV3("live_drop_frame", param)
    }
}
