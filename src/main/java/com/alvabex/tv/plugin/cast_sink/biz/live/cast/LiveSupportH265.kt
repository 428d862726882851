/*
 * Resolves live stream data and quality for playback that can prefer an H.265 stream.
 * getQualityKey chooses between the plain and the H.265 stream JSON. Unless the replace setting is
 * off, it then rewrites every sdk_params entry and returns the serialized JSON. resolveQuality
 * maps the orientation's configured key, or the given one, onto liveInfo's quality list, possibly
 * downgraded through LiveResolutionFallback. It hands off to LiveSupportV0 when nothing matches.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast

import android.content.res.Configuration
import android.text.TextUtils
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.alvabex.tv.aidl.cast.LiveInfoProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

class LiveSupportH265 : QualityResolver {

    /**
     * Only needs either stream JSON to be non-empty; orientation and settings are not consulted
     * here.
     */
    override fun canSwitchQuality(playInfo: PlayInfoProxy?): Boolean {
        if (playInfo == null) {
            return false
        }
        val playSdkStreamData = playInfo.liveInfo?.streamData
        val fullSdkStreamData = playInfo.liveInfo?.h265StreamData
        return (!playSdkStreamData.isNullOrEmpty() || !fullSdkStreamData.isNullOrEmpty())
    }

    override fun getQualityKey(playInfo: PlayInfoProxy?): String {

        if (playInfo == null) {
            return ""
        }

        val liveInfo = playInfo.liveInfo ?: return ""
        val force265 = isH265Supported(liveInfo.orientation)
        // Low-end devices, the is4K30Black flag or the force-264 setting veto H.265; a setting
        // read that throws counts as no force.
        val force5 = PlayerLocalDefaultSettings.isLowerDevice() || PlayerLocalDefaultSettings.is4K30Black() || try {
            CastSettings.castLiveForce264
        } catch (e: Throwable) {
            false
        }

        //如果不能用265的，使用streamData
        var streamData = if (!(force265 && !force5) || liveInfo.h265StreamData.isEmpty()) {
            liveInfo.streamData
        } else {
            liveInfo.h265StreamData
        }

        // A settings read that fails counts as enabled, so the rewrite still happens.
        val settingsDisabled: Boolean = try {
            !PluginSettings.inst().mCastLiveReplaceSDKParams.enable()
        } catch (e: Throwable) {
            false
        }

        //如果开关关闭，不对数据进行处理 直接返回
        if (settingsDisabled) return streamData

        // HLS is suggested only for an m3u8 source with the HLS setting on and live not disabled
        // by settings.
        val force2FLV = !isLiveDisabledBySettings() && isM3u8Source(playInfo) && try {
            PluginSettings.inst().mCastLiveForceHLS.enable()
        } catch (e: Throwable) {
            false
        }

        // This parse sits outside any try, so unparsable stream data throws to the caller.
        val jsonObject = JSONObject(streamData)
        val dataJson = jsonObject.optJSONObject("data")
        val dataKeys = dataJson?.keys()
        if (dataJson != null && dataKeys != null) {
            // Walks each entry under data and each object inside it; values that are not JSON
            // objects are skipped.
            for (key in dataKeys) {
                val liveCodecJson = dataJson.optJSONObject(key)
                if (liveCodecJson != null) {
                    val keys = liveCodecJson.keys()
                    if (keys == null) continue

                    while (keys.hasNext()) {
                        val keyItem = keys.next()
                        val liveDefinitionJson = liveCodecJson.optJSONObject(keyItem)
                        val sdkParamsString = liveDefinitionJson?.optString("sdk_params")
                        // The rebuilt params keep only VCodec, gop, resolution, vbitrate,
                        // SuggestFormat and the settings overrides; every other field is dropped.
                        val newSdkParamString: String? = if (liveDefinitionJson == null || sdkParamsString.isNullOrEmpty()) {
                            null
                        } else {
                            val sdkParamsJson = JSONObject(sdkParamsString)
                            val newSdkParamsJson = JSONObject()
                            // The origin entry always keeps its own VCodec.
                            if (key == "origin") {
                                newSdkParamsJson.put("VCodec", sdkParamsJson.optString("VCodec"))
                            } else {
                                val vCodecV = sdkParamsJson.optString("VCodec")
                                // The codec is guessed from the flv url when it is missing or
                                // replacing is enabled: key "hd" with a url containing "hd5.flv"
                                // becomes bytevc1, anything else h264.
                                if (vCodecV.isNullOrEmpty() || CastSettings.enableVCodecParamsReplace) {
                                    val optUrl: String? = liveDefinitionJson.optString("flv")
                                    if (optUrl != null && optUrl.contains("${key}5.flv")) {
                                        newSdkParamsJson.put("VCodec", "bytevc1")
                                    } else {
                                        //这里降级回h264
                                        newSdkParamsJson.put("VCodec", "h264")
                                    }
                                } else {
                                    newSdkParamsJson.put("VCodec", sdkParamsJson.optString("VCodec"))
                                }
                            }
                            // A missing gop or vbitrate becomes 0, and a missing resolution
                            // becomes an empty string.
                            newSdkParamsJson.put("gop", sdkParamsJson.optInt("gop"))
                            newSdkParamsJson.put("resolution", sdkParamsJson.optString("resolution"))
                            newSdkParamsJson.put("vbitrate", sdkParamsJson.optInt("vbitrate"))
                            if (force2FLV) {
                                newSdkParamsJson.put("SuggestFormat", "hls")
                            } else {
                                newSdkParamsJson.put("SuggestFormat", "flv")
                            }

                            var force2FPS: String? = null
                            try {
                                force2FPS = CastSettings.castLiveSDKParams
                            } catch (e: Throwable) {

                            }
                            // Settings params are merged last, so they override any computed
                            // field; invalid settings JSON is ignored and leaves the computed
                            // params in place.
                            try {
                                if (force2FPS != null && !TextUtils.isEmpty(force2FPS)) {
                                    val settingsSDKParams = JSONObject(force2FPS)
                                    for (paramsKey in settingsSDKParams.keys()) {
                                        newSdkParamsJson.put(paramsKey, settingsSDKParams.opt(paramsKey))
                                    }
                                }
                            } catch (e: Throwable) {

                            }
                            newSdkParamsJson.toString()
                        }
                        // A null value removes sdk_params from the entry, so entries with missing
                        // or empty params lose the key.
                        liveDefinitionJson?.put("sdk_params", newSdkParamString)
                    }
                }
            }
        }

        streamData = jsonObject.toString()

        return streamData
    }

    override fun resolveQuality(
        liveInfo: LiveInfoProxy,
        sdkKey: String,
        resultStreamData: String
    ): LiveCoreSDKData.Quality {

        // Portrait and landscape read separate configured keys; other orientations and failed
        // reads give an empty key, which falls back to sdkKey.
        val newSDKKey: String = when (liveInfo.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                //写个trycatch兜底
                try {
                    PluginSettings.inst().mPortCastLiveQuality.get()
                } catch (e: Throwable) {
                    ""
                }
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                //写个trycatch兜底
                try {
                    PluginSettings.inst().mLandCastLiveDefaultResolution.get()
                } catch (e: Throwable) {
                    ""
                }
            }

            else -> {
                ""
            }
        }

        val targetKey = if (TextUtils.isEmpty(newSDKKey)) {
            sdkKey
        } else newSDKKey

        var quality: LiveCoreSDKData.Quality? = null
        val mobileQualityList = liveInfo.qualityInfoList

        if (!mobileQualityList.isNullOrEmpty()) {
            //清晰度截断处理
            if (targetKey.isNotEmpty()) {
                // When a downgrade applies, the lower key is also written into the shared player
                // controller's current play info as both target quality and target resolution.
                val lowerKey = LiveResolutionFallback.findLowerResolutionKey(mobileQualityList, targetKey)
                if (lowerKey != null) {
                    SinkVideoPlayerControllerProxy.instance.getPlayInfo()?.liveInfo?.targetQualityKey = lowerKey
                    SinkVideoPlayerControllerProxy.instance.getPlayInfo()?.targetResolution = lowerKey
                }
                // Builds a Quality from the list entry that matches the effective key; if several
                // match, the last one wins.
                mobileQualityList.forEach {
                    if (it.sdkKey == (lowerKey ?: targetKey)) {
                        val qualityNew = LiveCoreSDKData.Quality()
                        qualityNew.sdkKey = it.sdkKey
                        qualityNew.name = it.name
                        qualityNew.encodeFormat = it.codec
                        qualityNew.level = it.level
                        qualityNew.resolution = it.resolution
                        quality = qualityNew
                    }
                }
            }
        }

        // With no match, LiveSupportV0 gets the original sdkKey rather than the configured one and
        // redoes its own key selection.
        return quality ?: LiveSupportV0().resolveQuality(liveInfo, sdkKey, resultStreamData)
    }
}
