/*
 * Holds live-stream room data that crosses process boundaries, with @Parcelize generating the
 * parcel code from the constructor properties. getChangeCameraPosName hands out the target camera
 * once per camera change by consuming a flag. findTargetQuality searches the quality list by
 * sdkKey.
 */
package com.alvabex.tv.aidl.cast

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveInfoProxy(
    var roomId: Long = 0,
    var streamData: String = "",
    var orientation: Int = 0,
    var source: String = "",
    var h265StreamData: String = "",
    var cameraPosInfoList: MutableList<CameraPosInfoProxy> = mutableListOf(),
    var targetCameraPos: String = "",
    var enableSeek: Boolean = false,
    var roomStartTime: Long = 0,
    var fromChangeCameraPos: Boolean = false,
    var qualityInfoList: MutableList<LiveQualityDetailProxy> = mutableListOf(),
    var targetQualityKey: String = ""
) : Parcelable {
    // Returns the target camera name once after a camera change, then resets the flag
    fun getChangeCameraPosName(): String {
        val targetName = if (fromChangeCameraPos) {
            targetCameraPos
        } else {
            ""
        }
        // After the flag is cleared, a second call returns an empty string until
        // fromChangeCameraPos is set again.
        fromChangeCameraPos = false
        return targetName
    }

    fun findTargetQuality(key: String? = targetQualityKey): LiveQualityDetailProxy? {
        if (qualityInfoList.isEmpty()) {
            return null
        }
        // A null or empty key matches nothing; with key "hd", the first entry whose sdkKey equals
        // "hd" is returned.
        if (!key.isNullOrEmpty()) {
            qualityInfoList.forEach {
                if (it.sdkKey == key) {
                    return it
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Values for the orientation property, which defaults to unknown.
         */
        const val ORIENTATION_UNKNOWN = 0
        const val ORIENTATION_VERTICAL = 1
        const val ORIENTATION_HORIZONTAL = 2
    }

    override fun describeContents(): Int {
        return 0
    }
}
