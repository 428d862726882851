package com.alvabex.tv.plugin.cast_sink.biz.playquality

/**
 * Immutable trace of one cast playback attempt; each mark/create helper returns a copy with a new
 * stageCode, so callers must keep the returned value.
 */
data class CastPlayTrace(
    // 10001：投送起播 （开始投送）开始点；
    // 10002：切换视频起播 （单集中开始播放或切换分辨率或切换集数），画质弹窗确定 计算播放质量时机；
    // 10003：正片起播-设备锁已连接；
    // 10004：正片起播-设备锁未连接-有Toast；
    // 10005：正片起播-设备锁未连接-无Toast(正片起播最后一个状态)；
    // 10006：世界杯设备锁连接起播；
    // 10007 世界杯设备锁未连接 有Toast；
    // 10008 世界杯设备锁未连接 无Toast（世界杯起播最后一个状态）；
    // 20001 videoEngine信息未变更
    // 20002 videoEngine信息已变更
    // 30001 检测正片有无openView-正常且非世界杯场景
    // 30002 检测正片有无openView-正常且世界杯场景
    // 30003 检查正片有无openView-不正常且非世界杯场景
    // 30004 检测正片有无openView-不正常且世界杯场景
    // 30005 检测弹窗有无openView-不正常
    // 40001 正片内核播放（起播）：30001/30002/30005 分支进入播放
    // 40002 正片内核播放（起播）：20002 分支进入播放
    // 50001 起播：正片 LiveVideoView 播放成功
    // 50002 起播：正片 ExoVideoView 播放成功
    // 60001 首帧：onBufferingProgressChanged 准备播放成功
    // 60002 首帧：onRenderFirstFrame 首帧播放成功
    val stageCode: Int = -1,
    val debugMsg: String = "",
    val startFrom: Int = 0,
    val isBdlinkDevice: Boolean = false,
    val appId: Int = 0,
    val sceneId: Int = 0,
    val hasOpenView: Int = -1,

    // debug
    val fromChangeResolution: Int = -1,

    // debug, 不上报
    val startTime: Long = System.currentTimeMillis(),

    // 50001/50002 播放器播放内核播放成功的时间点戳
    val playInternalTime: Long = 0,

    // PlayerType
    val playerType: String = "",

    val liveDowngradeType: Int = -1,
) {
    /**
     * Empty companion, left open for extension functions on the type.
     */
    companion object
}
