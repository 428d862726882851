/*
 * Bundles one live cast's values: enabled, startTime, retryCount, muted, duration and the two
 * nullable proxies are fixed at construction, while resultStreamData, quality and selectedIndex
 * may be reassigned later.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.alvabex.tv.aidl.cast.DanmakuSettingProxy
import com.alvabex.tv.aidl.cast.EventInfoProxy

class LiveCastState constructor(
    val enabled:Boolean,
    val startTime:Long,
    val retryCount: Int,
    val muted:Boolean,
    val duration:Long,
    var resultStreamData: String,
    var quality: LiveCoreSDKData.Quality,
    val eventInfo:EventInfoProxy?,
    var selectedIndex: Int,
    val danmakuSetting: DanmakuSettingProxy?
)
