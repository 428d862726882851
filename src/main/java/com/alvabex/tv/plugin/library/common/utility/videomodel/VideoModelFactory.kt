/*
 * Turns a stream entry into a player VideoModel, or returns null when it cannot be used. The entry
 * needs a video id, and the play info JSON may be missing only if preloading is enabled and a
 * cached model exists. It then checks the entry's age against the valid time set for its video
 * type. After that it returns the cached model, or parses the play info into a VideoRef. When
 * preloading is on, the new model is cached on the entry and the raw play info may be dropped, so
 * later calls depend on that cache.
 */
package com.alvabex.tv.plugin.library.common.utility.videomodel

import android.text.TextUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

class VideoModelFactory {
    companion object {
        @JvmStatic
        fun createVideoModel(streamBean: StreamBean?): VideoModel? {
            // A missing entry or an empty video id gives null before any settings are read.
            if (streamBean == null || TextUtils.isEmpty(streamBean.video_id)) {
                return null
            }
            // without play info only a cached model can be used
            if (TextUtils.isEmpty(streamBean.video_play_info)) {
                if (!PluginSettings.inst().mVideoPreloadSetting.a().enable()) {
                    return null
                }
                if (streamBean.businessModel.videoModel == null) {
                    return null
                }
            }
            // The age is measured from the business model's creation time and compared with that
            // type's setting. For example, if an entry is 5000 ms old and the valid time is 4000
            // ms, the result is null. Other types skip the age check.
            when (streamBean.businessModel.videoType) {
                1 -> {
                    var mPrepareTime = System.currentTimeMillis() - streamBean.businessModel.createTimeMillis
                    if (mPrepareTime >= PluginSettings.inst().mShortVideoModelValidTime.get()) {
                        return null
                    }
                }
                2 -> {
                    val mPrepareTime = System.currentTimeMillis() - streamBean.businessModel.createTimeMillis
                    if (mPrepareTime >= PluginSettings.inst().mLongVideoModelValidTime.get()) {
                        return null
                    }
                }
                3 -> {
                    //small video datasource invalid time
                    val mPrepareTime = System.currentTimeMillis() - streamBean.businessModel.createTimeMillis
                    if (mPrepareTime >= PluginSettings.inst().mSmallVideoModelValidTime.get()) {
                        return null
                    }
                }
                else ->{}
            }
            // The cached model is reused whenever preloading is enabled, even if play info is also
            // present.
            if (PluginSettings.inst().mVideoPreloadSetting.a().enable() && streamBean.businessModel.videoModel != null) {
                return streamBean.businessModel.videoModel
            }
            // Any failure while parsing or filling in the reference, such as malformed JSON, gives
            // null instead of an exception.
            val videoModel = try {
                val obj = JSONObject(streamBean.video_play_info)
                val videoRef = VideoRef()
                videoRef.extractFields(obj)

                // When the fallback API setting is off, the parsed fallback API is dropped.
                if (!PluginSettings.inst().mFallbackAPIEnable.enable()) {
                    videoRef.mFallbackApi = null
                }

                // fill in the video id when the play info lacks it
                if (TextUtils.isEmpty(videoRef.getValueStr(2))) {
                    videoRef.setValue(2, streamBean.video_id)
                }
                // Only the first entry in the list sets the aspect ratio, and both its dimensions
                // must be positive. For example, 1920 by 1080 gives about 1.778.
                if (videoRef.mVideoList != null && videoRef.mVideoList.size > 0) {
                    if (videoRef.mVideoList[0] != null && videoRef.mVideoList[0].mVWidth > 0 && videoRef.mVideoList[0].mVHeight > 0) {
                        streamBean.aspectRatio = videoRef.mVideoList[0].mVWidth * 1.0f / videoRef.mVideoList[0].mVHeight
                    }
                }
                val model = VideoModel()
                model.setVideoRef(videoRef)
                // With preloading on, the model is cached on the entry. The second flag also
                // clears the play info, so later calls can use only the cache and the checks at
                // the top.
                if (PluginSettings.inst().mVideoPreloadSetting.a().enable()) {
                    streamBean.businessModel.videoModel = model
                    if (PluginSettings.inst().mVideoPreloadSetting.b().enable()) {
                        streamBean.video_play_info = null
                    }
                }
                model
            } catch (throwable: Throwable) {
                null
            }
            return videoModel
        }
    }
}
