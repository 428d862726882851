/*
 * Mutable holder of extra playback info; from stays FROM_DEFAULT unless set to
 * FROM_LIST_PLAY_SWITCHED, and continuousPlay stays null until set.
 */
package com.alvabex.tv.aidl.cast.extramodel

class ExtraPlayInfo {
    var isDLNADevice = false
    var extraResolutionInfoList: List<ExtraResolutionInfo> = ArrayList()
    var coverInfo: CoverInfo? = null
    var from = FROM_DEFAULT
    var keepPlayList = 0
    var continuousPlay: Int? = null

    companion object {
        const val FROM_DEFAULT = 0
        const val FROM_LIST_PLAY_SWITCHED = 1
    }
}
