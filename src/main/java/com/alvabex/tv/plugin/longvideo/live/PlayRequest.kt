/*
 * Holds the inputs for one live playback request; only seekPosition can change after construction.
 */
package com.alvabex.tv.plugin.longvideo.live

import com.alvabex.tv.plugin.library.common.model.LiveBean

class PlayRequest(
    val liveBean: LiveBean? = null,
    val title: String? = null,
    val startTime: Long = -1,
    val immersionDetail: String
) {
    var seekPosition: Long = 0
}
