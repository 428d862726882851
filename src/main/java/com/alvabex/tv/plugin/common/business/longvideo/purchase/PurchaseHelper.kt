/*
 * Drives the purchase prompt for paid long videos. For a paid stream with an episode, it attaches
 * the purchase layer to the media view when missing. It then hands that layer the first cover, a
 * tip map keyed by tip id, the common params and the album title, and pauses playback when tip
 * 5003 is present. A list of streams can also be tagged so that paid items other than the current
 * one are marked. Player callbacks can be wrapped so that each event is forwarded to a possibly
 * null callback.
 */
package com.alvabex.tv.plugin.common.business.longvideo.purchase

import android.text.TextUtils
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object PurchaseHelper {
    @JvmStatic
    fun showPurchaseLayer(
        mediaView: SimpleMediaView?,
        streamBean: StreamBean?,
        purchaseCommonParams: JSONObject,
        purchaseLayer: LongVideoViewCallback
    ) {
        // A null view or bean is a no-op; so is a bean without an episode or one that is not paid
        // content.
        if (mediaView == null || streamBean == null) {
            return
        }
        if (streamBean.businessModel.episode != null && StreamTypeUtils.isPaidContent(
                streamBean
            )
        ) {
            val episode = streamBean.businessModel.episode
            // Tips with the same tipId overwrite each other, so two entries with id "5003" leave
            // only the last one in the map.
            val tipMap = HashMap<String, TipListBean>()
            if (episode.tip_list != null) {
                for (bean in episode.tip_list) {
                    tipMap.put(bean.tipId, bean)
                }
            }
            // The layer is attached only if the view has no purchase layer and the callback is a
            // BaseVideoLayer; otherwise the callback still gets the data but is not attached here.
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal) == null && purchaseLayer is BaseVideoLayer) {
                val baseVideoLayer = purchaseLayer as BaseVideoLayer?
                mediaView.addLayers(baseVideoLayer)
            }
            // Requires a non-empty cover_list; an empty list throws IndexOutOfBoundsException
            // before the layer is notified.
            val cover = episode.cover_list
                .get(0)
            purchaseLayer.onPlayInfoLoaded(
                "theme_page",
                cover.getUrl(),
                tipMap,
                purchaseCommonParams,
                streamBean.businessModel.album_title
            )

            // 命中 5003 提示时暂停播放并通知购买层
            if (containsTip("5003", tipMap)) {
                // Runs after onPlayInfoLoaded, so the layer already holds the tip data when
                // onVipChanged(true) arrives.
                mediaView.pause()
                purchaseLayer.onVipChanged(true)
            }
        }
    }

    @JvmStatic
    fun containsTip(tip: String?, tips: HashMap<String, TipListBean>): Boolean {
        // False for a null or empty tip or an empty map; otherwise a key lookup, e.g. "5003"
        // against a map keyed "5003" gives true.
        return if (TextUtils.isEmpty(tip) || tips.isEmpty()) false else tips
            .containsKey(
                tip
            )
    }

    /**
     * 将流中除当前视频外的付费长视频打上标
     */
    @JvmStatic
    fun markLongPurchaseInStream(current: StreamBean?, stream: List<StreamBean>?) {
        // Flags are only set to true and never cleared, so items marked by an earlier call stay
        // marked; current may be null and is handed to isSameStream as is.
        if (stream.isNullOrEmpty()) return
        stream.forEach {
            if (StreamTypeUtils.isPaidContent(it) && !StreamTypeUtils.isSameStream(
                    it, current
                )
            ) {
                it.businessModel.isLongPurchaseInStream = true
            }
        }
    }

    @JvmStatic
    fun createDelegatingListener(callback: LongVideoCallback?): LongVideoCallback {
        // Each override forwards to callback only when it is non-null; methods not overridden keep
        // the adapter's own behavior.
        return object : LongVideoCallback.LongVideoCallbackAdapter() {
            override fun onVideoInfoLoadedAt(
                response: LongVideoInfoResponse?,
                useTime: Long,
                retryCount: Int,
                errorCode: Int
            ) {
                // A null response is dropped here, unlike onVideoInfoLoaded, which forwards null
                // through.
                if (response != null) {
                    callback?.onVideoInfoLoadedAt(response, useTime, retryCount, errorCode)
                }
            }

            override fun onError2(e2: Error?) {
                callback?.onError2(e2)
            }

            override fun onPlayStarted(
                vid: String?,
                useTime: Long,
                retryCount: Int,
                errorCode: Int
            ) {
                callback?.onPlayStarted(vid, useTime, retryCount, errorCode)
            }

            override fun onPlayProgress(trackPlayProgress: Int, videoId: Int) {
                callback?.onPlayProgress(trackPlayProgress, videoId)
            }

            override fun onEpisodesLoaded(
                responseProductList: List<String>,
                retryCount: Int,
                errorCode: Int
            ) {
                callback?.onEpisodesLoaded(responseProductList, retryCount, errorCode)
            }

            override fun onVideoInfoLoaded(response: LongVideoInfoResponse?) {
                callback?.onVideoInfoLoaded(response)
            }
        }
    }
}
