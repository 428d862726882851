/*
 * Coordinates two one-shot startup listeners on the main thread. The launch listener fires when
 * markLaunchDone is called, and the dismiss listener fires when onStreamsLoaded is called; each
 * also fires from a 15-second fallback if its event never comes. Each listener is nulled after
 * firing, so whichever path runs first calls it and the other finds null. The strategy values and
 * the cover-preload flag are read from plugin settings once, when the object is initialised. When
 * preloading is on and a dismiss listener is waiting, the first stream's cover is prefetched into
 * the bitmap cache on a background thread.
 */
package com.alvabex.tv.plugin.feed.home

import com.bytedance.common.utility.concurrent.ThreadPlus
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.GlobalHandler

object FeedLaunchManager {

    interface LaunchCallback {
        fun onLaunch()
    }

    interface DismissCallback {
        fun onDismiss()
    }

    private var launchCallback: LaunchCallback? = null
    private var dismissCallback: DismissCallback? = null

    var firstFrameReady = false
    var coverReady = false
    var launchOptStrategy: Int = PluginSettings.inst().mLaunchOptStrategy?.get() ?: 0
        private set
    var launchTopDismissStrategy: Int = PluginSettings.inst().mLaunchTopDismissStrategy?.get() ?: 0
        private set
    var launchDone = false
        private set
    var dataLoaded = false
        private set

    private val firstCoverPreload: Int = PluginSettings.inst().mEnableFirstCoverPreload?.get() ?: 0

    fun markLaunchDone() {
        launchDone = true
        // Posting to the main handler runs the listener on the main thread, whichever thread calls
        // markLaunchDone.
        val runnable = Runnable {
            launchCallback?.onLaunch()
            launchCallback = null
        }
        GlobalHandler.getMainHandler().post(runnable)
    }

    fun onStreamsLoaded(streams: MutableList<out StreamBean>?) {
        dataLoaded = true
        // This check runs before the posted runnable below clears the listener, so it still sees a
        // registered one.
        if (firstCoverPreload > 0 && dismissCallback != null) {
            prefetchCover(streams)
        }
        GlobalHandler.getMainHandler().post(Runnable {
            dismissCallback?.onDismiss()
            dismissCallback = null
        })
    }

    // Fires the callback after 15 seconds in case it was not fired earlier
    fun registerLaunchCallback(listener: LaunchCallback) {
        launchCallback = listener
        // The runnable reads the field when it runs, so if the real event already fired and
        // cleared it, the timeout does nothing.
        GlobalHandler.getMainHandler().postDelayed({
            launchCallback?.onLaunch()
            launchCallback = null
        }, 15 * 1000L)
    }

    fun registerDismissCallback(listener: DismissCallback) {
        dismissCallback = listener
        GlobalHandler.getMainHandler().postDelayed({
            dismissCallback?.onDismiss()
            dismissCallback = null
        }, 15 * 1000L)
    }

    /**
     * Pending posts and timeouts stay queued, but they find null fields and call nothing.
     */
    fun clearCallbacks() {
        dismissCallback = null
        launchCallback = null
    }

    private fun prefetchCover(streams: MutableList<out StreamBean>?) {
        ThreadPlus.submitRunnable {
            try {
                // A null list gives a null bean, and an empty list makes get(0) throw, which the
                // catch below swallows.
                val streamBean = streams?.get(0)
                var imgUrl: String? = ""
                // With first-frame images enabled, that image's URL is tried first. The video URL
                // is used when the setting is off or the image URL is null or empty.
                if (PluginSettings.inst().mFirstFrame4ShortVideo.enable()) {
                    imgUrl = VideoPreloader.getFirstFrameImage(streamBean)?.url
                }
                if (imgUrl.isNullOrEmpty()) {
                    imgUrl = VideoPreloader.getVideoUrl(streamBean)
                }
                if (imgUrl.isNullOrEmpty().not()) {
                    Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(imgUrl), null)
                }
            } catch (t: Throwable) {
                // do nothing
            }
        }
    }
}
