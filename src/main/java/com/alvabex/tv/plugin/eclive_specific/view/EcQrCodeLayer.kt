/*
 * Binds a commodity entity to the QR code view. bindData requests a short link only when the
 * promotion or flag changed, and the loader answers through onShortUrlReady or onFallback. Both
 * callbacks report item state to the listener and set or reset startTime, which
 * reportWatchDuration later turns into a watch duration. The fields entity, startTime and lastFlag
 * carry state between these calls.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.view.View
import android.widget.ImageView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.utils.EcomShortLinkLoader
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Shows a commodity QR code in an ImageView, requesting the short link through EcomShortLinkLoader and
 * reporting display state and watch time to the layer listener.
 */
class EcQrCodeLayer(
    private val qrCodeView: ImageView,
    private val tipView: ImageView? = null
) : EcomShortLinkLoader.ShortLinkListener {

    /**
     * Created on first use by bindData or refresh, and registers this layer as its listener.
     */
    private val qrHelper: EcomShortLinkLoader by lazy { EcomShortLinkLoader(this) }
    private var listener: LayerCallbacks.LayerListener? = null
    private var entity: CommodityCardEntity? = null
    private var startTime: Long = 0
    /**
     * Flag from the previous bind; a change in it forces a new request even for the same
     * promotion.
     */
    private var lastFlag: Boolean = false

    fun setListener(listener: LayerCallbacks.LayerListener) {
        this.listener = listener
    }

    fun bindData(
        ecEntity: CommodityCardEntity,
        bean: LiveBean?,
        source: String?,
        channel: String?,
        isNewUi: Boolean,
        isCached: Boolean,
        flag: Boolean,
        isFirst: Boolean = false,
        isLazy: Boolean = true,
        forceUpdate: Boolean = false
    ) {
        // With a null bean nothing happens: entity and lastFlag keep their old values.
        bean?.let {
            // Read before entity is replaced; on the first bind it is null, so any non-null
            // promotionId triggers a request. Binding promotion 5 again with the same flag only
            // swaps the entity.
            val oldId = entity?.promotionId
            entity = ecEntity
            // Reload only when the promotion or the flag changed, unless forced
            if (ecEntity.promotionId != oldId || lastFlag != flag || forceUpdate) {
                // Clears the old image first so a previous promotion's code is not shown while the
                // new link loads.
                clearQrCode()
                // A null detailUrl is sent as an empty string.
                qrHelper.requestShortLink(
                    ecEntity.detailUrl ?: "",
                    bean,
                    ecEntity,
                    bean.roomId.toString(),
                    source,
                    channel,
                    isNewUi,
                    isCached,
                    flag,
                    isFirst,
                    isLazy
                )
            }
            // Stored even when no request was made, so the next comparison uses the latest flag.
            lastFlag = flag
        }
    }

    /**
     * With the new UI enabled, only an AsyncImageView is cleared; a plain ImageView is left
     * unchanged in that case.
     */
    fun clearQrCode() {
        (if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
            (qrCodeView as? AsyncImageView)?.setUrl(null)
        } else {
            qrCodeView.setImageDrawable(null)
        })
    }

    override fun onShortUrlReady(
        qrCodeString: String,
        longUrl: String?,
        shortUrl: String,
        asyncImage: Boolean,
        fromCache: Boolean,
        visible: Boolean
    ) {
        if (entity != null) {
            // True marks success; visible is passed through from the loader.
            listener?.onItemStateChanged(entity!!, true, visible)
        }
        // Marks when the code was shown; reportWatchDuration measures from here.
        startTime = System.currentTimeMillis()
        // Fresh async images load by URL into an AsyncImageView. Cached or non-async strings are
        // rendered at 97.5 dp square, and only this branch shows tipView.
        if (asyncImage && !fromCache) {
            (qrCodeView as? AsyncImageView)?.setUrl(qrCodeString)
        } else {
            AsyncQrCodeLoader.load(
                qrCodeView, qrCodeString, VUIUtils.dp2px(97.5f), VUIUtils.dp2px(97.5f)
            )
            UIUtils.setViewVisibility(tipView, View.VISIBLE)
        }
    }

    override fun onFallback(message: String?) {
        if (entity != null) {
            // Failure is reported with false and visible true, and startTime is reset so a later
            // duration report gives 0.
            listener?.onItemStateChanged(entity!!, false, true)
        }
        startTime = 0
    }

    fun refresh() {
        // Only cancels the pending short link request; the shown image and fields stay.
        qrHelper.cancel()
    }

    fun reportWatchDuration() {
        if (entity != null) {
            // With startTime 1000 and a current time of 4500, it reports 3500 ms; zero means
            // nothing was shown, so it reports 0. Resetting makes a repeat call report 0 until the
            // next display.
            val duration = if (startTime == 0L) 0L else System.currentTimeMillis() - startTime
            listener?.onItemCountdownEnd(entity!!, duration)
            startTime = 0
        }
    }
}
