/*
 * Holds trailer card helpers: a holder that inflates the big card layout and shows the sec-kill
 * time image only while a playback control reports playing, and an image loader that adapts a
 * Fresco bitmap callback to BitmapLoadListener. Every callback outcome without a usable bitmap
 * goes to onFallback.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.trailer

import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.DetailCampaignInfo
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.player2.PlayerHost

class TrailerCardHolder {

    class BigCardHolder(private val parentView: ViewGroup) {
        /**
         * Inflated without being attached; the caller must add getView() to a parent.
         */
        private val rootView: ViewGroup = LayoutInflater.from(parentView.context).inflate(R.layout.e_commerce_trailer_big_card_top, parentView, false) as ViewGroup

        private val secKillTimeTextImg: AppCompatImageView = rootView.findViewById(R.id.e_commerce_live_sec_kill_time_text_img)

        private var visible = true

        /**
         * A playback control created for the card's root view through the plugin service locator.
         */
        private val controller = PluginServiceLocator.obtainService(PlayerHost::class.java)
            .createPlaybackControl(rootView)

        private var campaign: DetailCampaignInfo? = null

        /**
         * Order matters: the control is started and moved to campaign.endTime before isPlaying is
         * read, and the image's visibility follows that answer.
         */
        fun bind(campaign: DetailCampaignInfo) {
            this.campaign = campaign
            controller.start()
            controller.seekTo(campaign.endTime)
            visible = controller.isPlaying()
            setVisible(secKillTimeTextImg, visible)
        }

        fun getView(): View = rootView
    }

    companion object ImageLoader {
        fun loadImage(url: String, listener: BitmapLoadListener) {
            // Any Throwable thrown by the load call is swallowed, and in that case the listener
            // gets no callback at all.
            try {
                FrescoUtils.loadImageBitmap(url, null, ImageLoadCallback(listener))
            } catch (e: Throwable) {
            }
        }

        private class ImageLoadCallback(private val listener: BitmapLoadListener) : FrescoUtils.FrescoBitmapCallback<Bitmap> {

            override fun onSuccess(uri: Uri?, targetObject: Bitmap?) {
                onBitmapReady(uri, targetObject)
            }

            /**
             * A null bitmap, or one with zero width or height, counts as a failure; otherwise its
             * size is passed on as floats.
             */
            fun onBitmapReady(uri: Uri?, bitmap: Bitmap?) {
                val w = bitmap?.width ?: 0
                val h = bitmap?.height ?: 0
                if (bitmap == null || w == 0 || h == 0) {
                    listener.onFallback()
                    return
                }
                listener.onLoaded(bitmap, w.toFloat(), h.toFloat())
            }

            override fun onFailure(uri: Uri?, throwable: Throwable?) {
                listener.onFallback()
            }

            override fun onCancel(uri: Uri?) {
                listener.onFallback()
            }
        }
    }

    interface BitmapLoadListener {
        fun onFallback()
        fun onLoaded(bitmap: Bitmap, width: Float, height: Float)
    }

}
