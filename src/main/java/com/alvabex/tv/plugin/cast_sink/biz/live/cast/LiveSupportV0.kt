/*
 * Resolves live stream data and quality from the plain stream JSON and the play info's resolution
 * list. canSwitchQuality returns true at once when H.265 is supported. Otherwise it needs
 * non-empty stream data and a non-empty list, and when live is disabled by settings it accepts flv
 * urls only. getQualityKey rewrites sdk_params like the H.265 resolver but without SuggestFormat,
 * then may overwrite each resolution's main flv url with the list's url. resolveQuality picks a
 * key through pickSdkKey and reads that key's resolution back from the stream JSON.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast

import android.content.res.Configuration
import android.text.TextUtils
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.alvabex.tv.aidl.cast.LiveInfoProxy
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkLogger
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

class LiveSupportV0 : QualityResolver {
    override fun canSwitchQuality(playInfo: PlayInfoProxy?): Boolean {
        if (playInfo == null) {
            return false
        }
        // H.265 support alone allows switching, before the stream data or the list is checked.
        if (isH265Supported(playInfo.liveInfo?.orientation)) {
            return true
        }
        val streamData = playInfo.liveInfo?.streamData
        val list = playInfo.resolutionInfoList
        if (streamData.isNullOrEmpty() || list.isEmpty()) {
            CastSinkLogger.log("LiveSupportV0", "streamData or list is empty")
            return false
        }

        // When live is disabled by settings, every url must contain ".flv", so a single non-flv
        // url blocks switching.
        if (isLiveDisabledBySettings()) {
            for (item in list) {
                if (!item.url.contains(".flv")) {
                    CastSinkLogger.log("LiveSupportV0", "only support flv but url is not flv")
                    return false
                }
            }
        }

        return true
    }

    /**
     * Returns "" when play info, live info, stream data or the resolution list is missing, or when
     * data is not an object.
     */
    override fun getQualityKey(playInfo: PlayInfoProxy?): String {
        if (playInfo == null) {
            return ""
        }
        val liveInfo = playInfo.liveInfo ?: return ""
        val orientation = liveInfo.orientation
        val streamData = liveInfo.streamData
        val list = playInfo.resolutionInfoList
        if (streamData.isNullOrEmpty() || list.isEmpty()) {
            CastSinkLogger.log("LiveSupportV0", "streamData or list is empty")
            return ""
        }
        // Empty input has already returned ""; unparsable JSON here throws to the caller.
        val jsonObject = JSONObject(streamData)
        val dataObject = jsonObject.optJSONObject("data") ?: return ""

        // A settings read that fails counts as enabled, so params are still rewritten.
        val settingsDisabled: Boolean = try {
            !PluginSettings.inst().mCastLiveReplaceSDKParams.enable()
        } catch (e: Throwable) {
            false
        }
        // 修改sdkparams
        if (!settingsDisabled) {
            for (key in dataObject.keys()) {
                val liveCodecJson = dataObject.optJSONObject(key)
                if (liveCodecJson != null) {
                    val keys = liveCodecJson.keys()
                    if (keys == null) continue

                    while (keys.hasNext()) {
                        val keyItem = keys.next()
                        val liveDefinitionJson = liveCodecJson.optJSONObject(keyItem)
                        // Unlike the H.265 resolver, only a missing sdk_params is skipped; an
                        // empty string reaches the parse below and throws.
                        val sdkParamsString = liveDefinitionJson?.optString("sdk_params", null)
                        val newSdkParamString: String? = if (liveDefinitionJson == null || sdkParamsString == null) {
                            null
                        } else {
                            val sdkParamsJson = JSONObject(sdkParamsString)
                            val newSdkParamsJson = JSONObject()
                            // Origin keeps its own codec; for other entries the codec comes from
                            // the flv url when it is missing or replacing is enabled: key "sd"
                            // with "sd5.flv" in the url gives bytevc1, otherwise h264.
                            if (key == "origin") {
                                newSdkParamsJson.put("VCodec", sdkParamsJson.optString("VCodec"))
                            } else {
                                val vCodecV = sdkParamsJson.optString("VCodec")
                                if (vCodecV.isNullOrEmpty() || CastSettings.enableVCodecParamsReplace) {
                                    val optUrl: String? = liveDefinitionJson.optString("flv")
                                    if (optUrl != null && optUrl.contains("${key}5.flv")) {
                                        newSdkParamsJson.put("VCodec", "bytevc1")
                                    } else {
                                        newSdkParamsJson.put("VCodec", "h264")
                                    }
                                } else {
                                    newSdkParamsJson.put("VCodec", sdkParamsJson.optString("VCodec"))
                                }
                            }
                            newSdkParamsJson.put("gop", sdkParamsJson.optInt("gop"))
                            newSdkParamsJson.put("resolution", sdkParamsJson.optString("resolution"))
                            newSdkParamsJson.put("vbitrate", sdkParamsJson.optInt("vbitrate"))

                            // Settings params go in last and override computed fields, and bad
                            // settings JSON is ignored; no SuggestFormat is written here.
                            var force2FPS: String? = null
                            try {
                                force2FPS = CastSettings.castLiveSDKParams
                            } catch (e: Throwable) {

                            }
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
                        // Putting null removes sdk_params from entries that had none.
                        liveDefinitionJson?.put("sdk_params", newSdkParamString)
                    }
                }
            }
        }

        val force265 = isH265Supported(orientation)
        val force264 = CastSettings.castLiveForce264
        val force2FLV = !isLiveDisabledBySettings() && isM3u8Source(playInfo) && try {
            PluginSettings.inst().mCastLiveForceHLS.enable()
        } catch (e: Throwable) {
            false
        }

        // The flv urls are overwritten unless H.265 is supported with neither force-264 nor the
        // HLS override active; in that case the JSON is returned with only the params rewrite.
        if (!force265 || force264 || force2FLV) {
            for (item in list) {
                // An early return of "" discards the whole result, even after earlier items were
                // overwritten.
                if (isLiveDisabledBySettings() && !item.url.contains(".flv")) {
                    return ""
                }

                // 依照分辨率去key
                val curJson = dataObject.optJSONObject(item.resolution) ?: return ""
                val mainJson = curJson.optJSONObject("main") ?: return ""
                //覆盖一下，flv地址
                mainJson.put("flv", item.url) ?: return ""
            }

            val quality = jsonObject.toString()
            return quality
        }
        return jsonObject.toString()
    }

    override fun resolveQuality(
        liveInfo: LiveInfoProxy,
        sdkKey: String,
        resultStreamData: String
    ): LiveCoreSDKData.Quality {
        val qualityNew = LiveCoreSDKData.Quality()
        // The key is chosen first because the resolution is read from that key's entry in
        // resultStreamData.
        qualityNew.sdkKey = pickSdkKey(liveInfo.orientation, sdkKey, resultStreamData)
        qualityNew.resolution = parseResolution(resultStreamData, qualityNew.sdkKey)
        return qualityNew
    }

    /**
     * Follows data, the key's entry, main and its sdk_params JSON down to the resolution string;
     * any missing level or parse error gives "".
     */
    private fun parseResolution(streamData: String, currentSdkKey: String?): String {
        var resolution = "";
        try {
            val jsonObject = JSONObject(streamData)
            val dataJson = jsonObject.optJSONObject("data") ?: return ""
            val curJson = dataJson.optJSONObject(currentSdkKey) ?: return ""
            val mainJson = curJson.optJSONObject("main") ?: return ""
            val sdkStr: String = mainJson.optString("sdk_params") ?: return ""
            val sdkJson = JSONObject(sdkStr)
            resolution = sdkJson.optString("resolution")
        } catch (e: Throwable) {

        }
        return resolution;
    }

    /**
     * Uses the orientation's configured key only if it is non-empty and data in the stream JSON
     * holds an entry for it; for example, a portrait setting "hd" with no "hd" entry returns the
     * given key.
     */
    private fun pickSdkKey(orientation: Int?, key: String, streamData: String):String {
        var keyV: String = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                //当前是竖版,按照用户设置的key取设置,没设置走原来的
                try {
                    PluginSettings.inst().mPortCastLiveQuality.get()
                } catch (e: Throwable) {
                    ""
                }
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                //当前是横版，取横版的key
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

        if(TextUtils.isEmpty(keyV))
        {
            return key;
        }

        // A parse error or a missing data object also falls back to the given key.
        try {
            val jsonObject = JSONObject(streamData)
            val dataJson = jsonObject.optJSONObject("data") ?: return key
            val curJson = dataJson.optJSONObject(keyV)
            if(curJson == null)
            {
                return key;
            }
        }catch (e:Throwable)
        {
            return key
        }

        return keyV;
    }
}
