package com.bytedance.android.livesdkapi.config

import com.google.gson.annotations.SerializedName

/**
 * 音量检测配置数据类
 * @property firstCountDownDurationMinutes 倒计时首次时长(分钟)
 * @property detectIntervalSeconds 检测间隔(秒)
 * @property volumeThreshold 音量阈值
 * @property countThreshold 检测计数阈值
* @property pausePromptDurationMinutes 暂停提示持续时间(分钟)
 */
data class VolumeDetectConfig(
    @SerializedName("first_count_down_duration_minutes")
    val firstCountDownDurationMinutes: Int = 3,  // 默认3分钟
    @SerializedName("detect_interval_seconds")
    val detectIntervalSeconds: Int = 30,         // 默认30秒
    @SerializedName("volume_threshold")
    val volumeThreshold: Int = 2,               // 默认阈值2
    @SerializedName("count_threshold")
    val countThreshold: Int = 5,                 // 默认计数阈值5
    @SerializedName("pause_prompt_duration_minutes")
    val pausePromptDurationMinutes: Int = 1440
)
