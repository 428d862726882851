/*
 * Gson fills four guide durations from settings keys, and keeps the defaults 9000, 8000, 6000 and
 * 5000 when a key is absent.
 */
package com.bytedance.android.livesdk.settings

import com.google.gson.annotations.SerializedName

/**
 * Durations used by the entrance and slide guides.
 */
class GuideDurationConfig {


    @SerializedName("entrance_guide_duration")
    private var entranceGuideDuration: Long = 9000

    @SerializedName("slide_guide_n_time")
    private var slideGuideNTime: Long = 8000

    @SerializedName("slide_guide_y_time")
    private var slideGuideYTime: Long = 6000

    @SerializedName("slide_guide_duration")
    private var slideGuideDuration: Long = 5000

    companion object {

    }
}
