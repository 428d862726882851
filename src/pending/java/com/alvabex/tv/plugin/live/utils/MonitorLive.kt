/*
 * Collects the timing of live-room playback into log lines, which are written only when the
 * live-log setting is on or the app is in debug mode. Callers stamp earlier steps with
 * slideToLive, onChannelCreate and onChannelRequested. startLive then turns those stamps into cost
 * figures and resets them to -1. onMessage uses the start time and the PREPARED time to split the
 * first-frame delay, and stopLive re-arms first-frame timing for the next room. All state lives in
 * this single object, so it tracks one playback at a time.
 */
package com.alvabex.tv.plugin.live.utils

import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.live.LivePlayConfig
import org.json.JSONObject

object MonitorLive {
    const val TAG = "LiveVideoPlayer"
    private var mCurrentRoomId: Long = 0
    private var mOnPreparedTime: Long = 0
    private var mStartPlayTime: Long = 0
    /**
     * -1 marks a step timestamp as not recorded; startLive reports a cost only for a stamp above
     * zero and clears the stamp once it has been used.
     */
    private var mSlideTime: Long = -1
    private var mChannelCreateTime: Long = -1
    private var mChannelRequestedTime: Long = -1

    private var isFirstFrame = true

    private val isEnable: Boolean
        get() = PluginSettings.inst().mEnableLiveLog.enable() || DebugUtils.isDebugMode()

    fun slideToLive() {
        mSlideTime = System.currentTimeMillis()
    }

    fun onChannelCreate() {
        mChannelCreateTime = System.currentTimeMillis()
    }

    fun onChannelRequested() {
        mChannelRequestedTime = System.currentTimeMillis()
    }

    fun startLive(config: LivePlayConfig) {
        if (isEnable) {
            val roomInfo = config.roomInfo()
            if (roomInfo != null) {
                mStartPlayTime = System.currentTimeMillis()
                val sb = StringBuilder()
                mCurrentRoomId = roomInfo.roomId
                sb.append("\n")
                sb.append("$mCurrentRoomId--> startLive: ")
                if (mChannelCreateTime > 0) {
                    sb.append(config.channelTrace())
                    // With the channel created at 1000 ms, requested at 1300 and play starting at
                    // 1500, this appends requestCost:300, and the next branch appends
                    // requestedToPlayCost:200.
                    sb.append("-requestCost:").append(mChannelRequestedTime - mChannelCreateTime).append(", ")
                    mChannelCreateTime = -1
                }
                if (mChannelRequestedTime > 0) {
                    sb.append("requestedToPlayCost:").append(mStartPlayTime - mChannelRequestedTime).append(", ")
                    mChannelRequestedTime = -1
                } else if (mSlideTime > 0) {
                    sb.append("slideToPlayCost:").append(mStartPlayTime - mSlideTime).append(", ")
                    mSlideTime = -1
                }
                sb.append("orientation: ").append(if (roomInfo.liveStreamOrientation == 1) "vertical" else "horizontal").append(", ")
                val quality = config.quality()
                if (quality != null) {
                    sb.append(quality.name).append(", ")
                    sb.append(quality.sdkKey).append(", ")
                    sb.append(quality.resolution).append(", ")
                }
                // Any failure while reading the stream JSON is swallowed, and the line built so
                // far is still logged.
                try {
                    val url = roomInfo.liveStreamUrl
                    if (url != null) {
                        val dataMap = JSONObject(url.getMultiStreamData()).optJSONObject("data")
                        var flvUrl: String? = null
                        if (dataMap != null) {
                            // The stream is looked up under the chosen quality's SDK key, or under
                            // the stream's default key when no quality is set; a missing entry
                            // appends the text null.
                            val qualityKey = config.quality()?.sdkKey ?: url.getMultiStreamDefaultQualitySdkKey()
                            flvUrl = dataMap.optJSONObject(qualityKey)?.optJSONObject("main")?.optString("flv")
                        }

                        sb.append(flvUrl)
                    }
                } catch (ignore: Throwable) {
                }

                log(sb.toString())
            }
        }
    }

    /**
     * Unlike the other overload, this one updates timing state even when logging is off. It also
     * takes the quality key straight from resolution, leaves the slide stamp untouched, and
     * appends the whole stream JSON after the URL.
     */
    fun startLive(roomId: Long, streamData: String, resolution: String) {
        mStartPlayTime = System.currentTimeMillis()
        val sb = StringBuilder()
        mCurrentRoomId = roomId
        sb.append("\n")
        sb.append("投屏")
        sb.append("$mCurrentRoomId--> startLive: ")
        if (mChannelCreateTime > 0) {
            sb.append("-requestCost:").append(mChannelRequestedTime - mChannelCreateTime).append(", ")
            mChannelCreateTime = -1
        }
        if (mChannelRequestedTime > 0) {
            sb.append("requestedToPlayCost:").append(mStartPlayTime - mChannelRequestedTime).append(", ")
            mChannelRequestedTime = -1
        }
        try {
            val jsonObject = JSONObject(streamData)
            val dataMap = jsonObject.optJSONObject("data")
            val qualityKey = resolution
            var flvUrl: String? = null
            if (dataMap != null) {
                flvUrl = dataMap.optJSONObject(qualityKey)
                    ?.optJSONObject("main")
                    ?.optString("flv")
            }
            sb.append(flvUrl)
            sb.append(jsonObject)
        } catch (ignore: Throwable) {
        }

        log(sb.toString())
    }

    fun stopLive(id: Long) {
        if (isEnable) {
            // The line names the room started last and then the id passed in; after that, both the
            // room id and the first-frame flag are reset.
            log("$mCurrentRoomId--> stopLive: roomID: $id")
            mCurrentRoomId = 0
            isFirstFrame = true
        }
    }

    fun onMessage(dataType: DataType, data: Any) {
        if (isEnable) {
            if (dataType === DataType.ROOM_STATUS) {
                log("$mCurrentRoomId--> ROOM_STATUS: $data")
            } else if (dataType === DataType.PLAYER_STATUS) {
                if (data === PureLivePlayerStatus.PREPARED) {
                    mOnPreparedTime = System.currentTimeMillis()
                    log("$mCurrentRoomId--> onPrepared")
                } else if (data === PureLivePlayerStatus.RESUME) {
                    val message: String
                    // Only the first RESUME after startLive or stopLive counts as the first frame.
                    // For example, a start at 1500, PREPARED at 1800 and RESUME at 2100 log
                    // 600(300 + 300).
                    if (isFirstFrame) {
                        isFirstFrame = false
                        val currTime = System.currentTimeMillis()
                        message = "$mCurrentRoomId--> onFirstFrame: " +
                                "${currTime - mStartPlayTime}" +
                                "(" +
                                "${mOnPreparedTime - mStartPlayTime}" +
                                " + " +
                                "${currTime - mOnPreparedTime}" +
                                ")"
                    } else {
                        message = "$mCurrentRoomId--> onResume"
                    }

                    log(message)
                } else if (data === PureLivePlayerStatus.LOADING) {
                    log("$mCurrentRoomId--> onLoading")
                } else if (data === PureLivePlayerStatus.ERROR) {
                    // The error detail is read from the ERROR constant itself, not from data.
                    log("$mCurrentRoomId--> onError: ${PureLivePlayerStatus.ERROR.getExtra()}")
                }
            }
        }
    }

    fun log(str: String) {
        if (isEnable) {
            // Debug mode also echoes each line to Logger, while ALog receives every enabled line.
            if (DebugUtils.isDebugMode()) {
                Logger.d(TAG, str)
            }
            ALog.d(TAG, str)
        }
    }
}
