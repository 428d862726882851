/*
 * Holds the inputs for starting playback of one live room; the nested builder fills them in and
 * the player side reads them. Most properties have private setters, so only the builder can set
 * them. options, owner, roomId, resumed, selectedQuality, tag and firstEnter stay publicly
 * writable. Setting the room data, through the builder or setLiveBeanAndRefresh, refills qualities
 * from the room's stream data and, for a LiveBean, copies that list back into its qualityList.
 * LiveOptions is created on demand by the preload, start time, auto retry and quality-list
 * setters. The duration, level and low-latency setters only write if one of those has already run,
 * so the order of builder calls matters.
 */
package com.alvabex.tv.plugin.common.business.live

import android.app.Activity
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.LiveRoomInfo
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.CollectionUtils2

/**
 * The constructor is private, so instances come only from LivePlayParamsBuilder.
 */
class LivePlayParams private constructor() {
    var options: LiveOptions? = null
    var owner: LivePlaybackListener? = null
    var roomId: String? = null
    var liveBean: LiveRoomInfo? = null
        private set
    var dataCallback: PureLiveDataCallback? = null
        private set
    var autoPlay = false
        private set
    /**
     * Read from the plugin settings when the object is created; the builder has no setter for it.
     */
    var blurRadius: Int = PluginSettings.inst().mLiveBlurRadius.get()
        private set
    var activity: Activity? = null
        private set
    var resumed = false
    /**
     * Stays 0 unless the builder is given a position of zero or more.
     */
    var position: Long = 0L
        private set
    /**
     * Cleared and refilled every time the room data is set; it stays empty when the stream data
     * has no quality list.
     */
    val qualities: MutableList<LiveCoreSDKData.Quality> = ArrayList()
    var selectedQuality: LiveCoreSDKData.Quality? = null
    var fullscreen = false
        private set
    var source: String? = null
        private set
    var showLoading = true
        private set
    var showBackground = true
        private set
    var stream: StreamBean? = null
        private set
    var tag: String? = null
    /**
     * Can be changed after building through applyCanPlay as well as through the builder.
     */
    var canPlay = true
        private set
    var muted = false
        private set
    /** The enter-method key the live entry is reported with, and whether it is the page's first live entry. */
    var enterMethod: String? = null
        private set
    var firstEnter = false
    /** The category scene id the room was opened from; -1 = none. */
    var categorySceneId: Long = -1L
        private set

    /**
     * A null argument is ignored, so the previous room and its qualities are kept.
     */
    fun setLiveBeanAndRefresh(liveBean: LiveRoomInfo?) {
        if (liveBean != null) {
            this.liveBean = liveBean
            this.updateQualities(liveBean)
        }
    }

    fun applyCanPlay(canPlay: Boolean) {
        this.canPlay = canPlay
    }

    /**
     * A negative position, such as -1, is ignored and the earlier value is kept.
     */
    private fun updatePosition(p: Long) {
        if (p >= 0L) {
            this.position = p
        }
    }

    /**
     * The list is cleared first, so qualities from an earlier room never remain when the new room
     * has none. A missing link anywhere in the safe-call chain also leaves the list empty.
     */
    private fun updateQualities(liveBean: LiveRoomInfo) {
        qualities.clear()
        val list = liveBean.getLiveStreamUrl()?.getLiveCoreSDKData()?.getQualityList()
        if (list?.isNotEmpty() == true) {
            qualities.addAll(list)
        }
        // Only an ArrayList qualityList is overwritten in place with the same entries; a list of
        // any other type is left as it is.
        if (liveBean is LiveBean) {
            liveBean.qualityList.let {
                (it as? ArrayList<LiveCoreSDKData.Quality>)?.apply {
                    clear()
                    addAll(qualities)
                }
            }
        }
    }

    /**
     * The -1 defaults of startTime, qualityIndex and level mean "not set".
     */
    class LiveOptions {
        var isPreload = false
        var startTime: Long = -1L
        var isAutoRetry = true
        var qualityList: List<LiveBean>? = null
        var qualityIndex = -1
        var duration: Long = 0L
        var level = -1
        var isLowLatency = false
        /** E-commerce inner-live entry params, set by whoever opens the room; -1 = no entry time. */
        var entryTime: Long = -1L
        var isInnerLive = false
        var isSingleRoom = false
        var sourceGroupId: String? = null
        var sourceCategory: String? = null
        var categoryName: String? = null
        var enterFrom: String? = null

        /**
         * True if either field is non-empty; for example, an empty sourceGroupId with a
         * sourceCategory of "feed" returns true.
         */
        fun hasSource(): Boolean = !sourceGroupId.isNullOrEmpty() || !sourceCategory.isNullOrEmpty()
    }

    class LivePlayParamsBuilder {
        /**
         * The builder holds a single instance, and build returns that same object, so builder
         * calls made after build still change it.
         */
        private val params = LivePlayParams()
        fun setLiveData(data: LiveRoomInfo) = apply {
            params.liveBean = data
            params.updateQualities(data)
        }

        fun setAutoPlay(autoPlay: Boolean) = apply {
            params.autoPlay = autoPlay
        }

        fun setActivity(activity: Activity?) = apply {
            params.activity = activity
        }

        fun setResumed(resumed: Boolean) = apply {
            params.resumed = resumed
        }

        fun setPosition(position: Long) = apply {
            params.updatePosition(position)
        }

        fun setDataCallback(callback: PureLiveDataCallback?) = apply {
            params.dataCallback = callback
        }

        fun setFullscreen(fullscreen: Boolean) = apply {
            params.fullscreen = fullscreen
        }

        fun setSource(source: String?) = apply {
            params.source = source
        }

        fun setShowLoading(showLoading: Boolean) = apply {
            params.showLoading = showLoading
        }

        fun setShowBackground(value: Boolean) = apply {
            params.showBackground = value
        }

        fun setCanPlay(canPlay: Boolean) = apply {
            params.canPlay = canPlay
        }

        fun setMuted(muted: Boolean) = apply {
            params.muted = muted
        }

        fun setStream(stream: StreamBean?) = apply {
            params.stream = stream
        }

        fun setEnterMethod(enterMethodKey: String?) = apply {
            params.enterMethod = enterMethodKey
        }

        fun setFirstEnter(firstEnter: Boolean) = apply {
            params.firstEnter = firstEnter
        }

        fun setCategorySceneId(id: Long) = apply {
            params.categorySceneId = id
        }

        fun setPreload(preload: Boolean) = apply {
            // This setter and the next three create LiveOptions when it is missing, which enables
            // the later duration, level and low-latency setters.
            if (this.params.options == null) {
                this.params.options = LiveOptions()
            }
            this.params.options?.isPreload = preload
        }

        fun setStartTime(startTime: Long) = apply {
            if (this.params.options == null) {
                this.params.options = LiveOptions()
            }
            this.params.options?.startTime = startTime
        }

        fun setAutoRetry(autoRetry: Boolean) = apply {
            if (this.params.options == null) {
                this.params.options = LiveOptions()
            }
            this.params.options?.isAutoRetry = autoRetry
        }

        fun setQualityList(qualityList: List<LiveBean>?, qualityIndex: Int) = apply {
            if (this.params.options == null) {
                this.params.options = LiveOptions()
            }
            // Both values are stored only when the list is non-empty and the index is not -1;
            // otherwise the earlier values are kept, though LiveOptions has still been created.
            if (!CollectionUtils2.isEmpty(qualityList) && qualityIndex != -1) {
                this.params.options?.qualityIndex = qualityIndex
                this.params.options?.qualityList = qualityList
            }
        }

        fun setTagName(tag: String?) = apply {
            this.params.tag = tag
        }

        fun setOwner(owner: LivePlaybackListener) = apply {
            this.params.owner = owner
        }

        fun setRoomId(id: String?) = apply {
            this.params.roomId = id
        }

        /**
         * Does nothing if no earlier setter has created LiveOptions; setLevel and setLowLatency
         * behave the same way.
         */
        fun setDuration(duration: Long) = apply {
            this.params.options?.duration = duration
        }

        fun setLevel(level: Int) = apply {
            this.params.options?.level = level
        }

        fun setLowLatency(low: Boolean) = apply {
            this.params.options?.isLowLatency = low
        }

        fun build() = params
    }

    companion object LivePlayParamsCompanion
}
