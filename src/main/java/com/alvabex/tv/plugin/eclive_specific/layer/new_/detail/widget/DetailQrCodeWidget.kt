/*
 * Shows the scan-to-buy QR code for one commodity card in a live room's detail panel. bind() sets
 * the status text, picks round or rectangular mode, resizes the views to match, and then either
 * loads the URL already cached on the entity or asks EcomShortLinkLoader for a short link. The
 * loader answers through onShortUrlReady or onFallback on this same object. The image view and a
 * placeholder chosen once at construction are shared by every path, and clear() cancels the
 * pending request and resets the view for reuse.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget

import android.graphics.drawable.Animatable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.support.AdBeanCache
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.utils.EcomShortLinkLoader
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeCallbackLoader

/**
 * 直播间详情层 - 二维码面板 Widget
 *
 * 根据 mEnableEcLiveShowRoundQrCode 开关切换：
 *   - 圆角模式（开关开启且 AdBeanCache 中无对应 bean）：二维码走 AsyncImageView 加载，
 *     隐藏 tv_dy_scan_hint / v_dy_scan_logo，使用 round* 度量。
 *   - 经典模式（其余情况）：二维码走 AsyncQrCodeCallbackLoader，使用 rect* 度量。
 *   - 商品无缓存短链时，交给 EcomShortLinkLoader 获取，结果在 ShortLinkListener 回调中展示。
 */
class DetailQrCodeWidget(
    private val rootView: ViewGroup,
    private val uiConfig: ECDetailQRUIConfig,
) : EcomShortLinkLoader.ShortLinkListener {

    private val qrScanHint: TextView = rootView.findViewById(R.id.tv_qr_scan_hint)
    private val qrCodeImage: AsyncImageView = rootView.findViewById(R.id.aiv_qr_code)

    /** tv_dy_scan_hint / v_dy_scan_logo：经典模式显示、圆角模式隐藏 */
    private val dyScanHint: TextView = rootView.findViewById(R.id.tv_dy_scan_hint)
    private val dyScanLogo: View = rootView.findViewById(R.id.v_dy_scan_logo)

    /**
     * Passes this widget as the listener, so short-link results come back to onShortUrlReady and
     * onFallback; clear() cancels it.
     */
    private val qrCodeLoader = EcomShortLinkLoader(this)

    /** 圆角二维码开关值（构造时读取一次） */
    private val enableRoundQr: Boolean =
        PluginSettings.inst().mEnableEcLiveShowRoundQrCode.enable()

    /** 占位图资源（圆角与经典模式占位资源分离） */
    private val placeHolderRes: Int =
        if (enableRoundQr) R.drawable.bg_ec_qr_place_holder
        else R.drawable.bg_ec_qr_place_holder_rect

    /**
     * Written by updateScanHint and set back to null by clear().
     */
    private var currentEntity: CommodityCardEntity? = null

    init {
        // Runs once, so the mode's placeholder shows before the first bind.
        qrCodeImage.setPlaceHolderImage(placeHolderRes)
    }

    /**
     * Called once per card shown; skuId, qrCodeId, isValid and isFallback are only forwarded to
     * the short-link request and are not read here.
     */
    fun bind(
        entity: CommodityCardEntity,
        liveBean: LiveBean?,
        skuId: String?,
        qrCodeId: String?,
        isValid: Boolean,
        isFallback: Boolean,
    ) {
        // The status text is updated first, so it changes whether the QR comes from the cache or
        // from a later callback.
        updateScanHint(entity)

        // extraInfo serves as the cached QR URL; null or empty means no cache and triggers a
        // short-link request.
        val entityCachedUrl = entity.extraInfo

        // 开关开启且 AdBeanCache 中没有该直播的 bean 时才使用圆角模式
        val useRoundImage = enableRoundQr && AdBeanCache.getBean(liveBean?.id?.toString()) == null

        // Layout is resized before any load, so the view matches the size passed to the loaders
        // below.
        applyLayoutMode(useRoundImage)

        if (entityCachedUrl.isNullOrEmpty()) {
            // Shows the placeholder while the short link is pending; the result arrives later
            // through onShortUrlReady or onFallback.
            qrCodeImage.setUrl(null)
            qrCodeImage.setImageResource(placeHolderRes)
            // A null detailUrl is sent as an empty string, and useRoundImage is passed through to
            // the loader.
            qrCodeLoader.requestShortLink(
                entity.detailUrl ?: "",
                liveBean,
                entity,
                liveBean?.roomId?.toString(),
                skuId,
                qrCodeId,
                isValid,
                isFallback,
                true,
                useRoundImage,
            )
            // Returning here keeps the cached-URL branches below from running with an empty URL.
            return
        }

        // Round mode loads the URL as an image at roundQRImageSize square; rect mode hands it to
        // AsyncQrCodeCallbackLoader at rectQRImageSize square.
        if (useRoundImage) {
            qrCodeImage.loadSizedWithListener(
                entityCachedUrl,
                uiConfig.roundQRImageSize,
                uiConfig.roundQRImageSize,
                object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // The cost is recorded only when the final image is set; failures use the
                        // base listener's empty handler and record nothing.
                        EcLivePerfTracker.instance.recordDetailQrCost()
                    }
                },
            )
        } else {
            AsyncQrCodeCallbackLoader.INSTANCE.loadQrCodeAsync(
                qrCodeImage, entityCachedUrl,
                uiConfig.rectQRImageSize,
                uiConfig.rectQRImageSize,
            ) {
                EcLivePerfTracker.instance.recordDetailQrCost()
            }
        }
    }

    // ── ShortLinkListener 回调 ─────────────────────────────────────────────

    override fun onShortUrlReady(
        shortUrl: String,
        valid: String?,
        qrCodeId: String,
        isValid: Boolean,
        isFallback: Boolean,
        isTrial: Boolean,
    ) {
        // Here the branch depends on the callback's flags, not on the mode bind chose. For
        // example, isValid=true with isFallback=false loads an image sized to roundQRImageSize,
        // while isValid=true with isFallback=true goes to the QR loader at rectQRImageSize.
        if (isValid && !isFallback) {
            qrCodeImage.loadSizedWithListener(
                shortUrl,
                uiConfig.roundQRImageSize,
                uiConfig.roundQRImageSize,
                object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        EcLivePerfTracker.instance.recordDetailQrCost()
                    }
                },
            )
        } else {
            AsyncQrCodeCallbackLoader.INSTANCE.loadQrCodeAsync(
                qrCodeImage, shortUrl,
                uiConfig.rectQRImageSize,
                uiConfig.rectQRImageSize,
            ) {
                EcLivePerfTracker.instance.recordDetailQrCost()
            }
        }
    }

    /**
     * detailUrl is ignored; only the placeholder for the construction-time mode is shown.
     */
    override fun onFallback(detailUrl: String?) {
        qrCodeImage.setImageResource(placeHolderRes)
    }

    // ── 扫码文案 ───────────────────────────────────────────────────────────

    internal fun updateScanHint(entity: CommodityCardEntity?) {
        // A null entity leaves both the text and currentEntity unchanged.
        entity ?: return
        currentEntity = entity
        // Status 6, 3, 5 and 2 each pick their own string resource; any other value, such as 1 or
        // 4, shows ec_scan_hint_on_sale.
        qrScanHint.text = when (entity.status) {
            6 -> AbsPluginApplication.getInst().resources.getString(R.string.ec_scan_hint_prohibited)
            3 -> AbsPluginApplication.getInst().resources.getString(R.string.ec_scan_hint_off_shelf)
            5 -> AbsPluginApplication.getInst().resources.getString(R.string.ec_scan_hint_no_stock)
            2 -> AbsPluginApplication.getInst().resources.getString(R.string.ec_scan_hint_empty)
            else -> AbsPluginApplication.getInst().resources.getString(R.string.ec_scan_hint_on_sale)
        }
    }

    // ── 布局模式切换 ───────────────────────────────────────────────────────

    /**
     * 切换圆角 / 经典布局差异：
     *  - v_dy_scan_logo / tv_dy_scan_hint：圆角 GONE、经典 VISIBLE
     *  - container 高度：roundContainerHeight / rectContainerHeight
     *  - tv_qr_scan_hint marginTop：roundScanGuideTopMargin / rectScanGuideTopMargin
     *  - aiv_qr_code 尺寸：roundQRImageSize / rectQRImageSize
     *  - aiv_qr_code marginTop：roundImageTopMargin / rectImageTopMargin
     */
    private fun applyLayoutMode(isRound: Boolean) {
        // Both branches set the same five properties, so switching modes between binds leaves
        // nothing from the previous mode behind.
        if (isRound) {
            UIUtils.setViewVisibility(dyScanHint, View.GONE)
            UIUtils.setViewVisibility(dyScanLogo, View.GONE)

            // The casts require rootView to sit in a RelativeLayout and the hint and image in a
            // ConstraintLayout; other parents throw ClassCastException.
            val containerLp = rootView.layoutParams as RelativeLayout.LayoutParams
            containerLp.height = uiConfig.roundContainerHeight
            // Assigning the params back through setLayoutParams is what makes the view lay itself
            // out again; changing the fields alone does not.
            rootView.layoutParams = containerLp

            val scanHintLp = qrScanHint.layoutParams as ConstraintLayout.LayoutParams
            scanHintLp.topMargin = uiConfig.roundScanGuideTopMargin
            qrScanHint.layoutParams = scanHintLp

            val imageLp = qrCodeImage.layoutParams as ConstraintLayout.LayoutParams
            imageLp.width = uiConfig.roundQRImageSize
            imageLp.height = uiConfig.roundQRImageSize
            imageLp.topMargin = uiConfig.roundImageTopMargin
            qrCodeImage.layoutParams = imageLp
        } else {
            // The classic mode must set VISIBLE explicitly because a previous round-mode bind may
            // have left these views GONE.
            UIUtils.setViewVisibility(dyScanHint, View.VISIBLE)
            UIUtils.setViewVisibility(dyScanLogo, View.VISIBLE)

            val containerLp = rootView.layoutParams as RelativeLayout.LayoutParams
            containerLp.height = uiConfig.rectContainerHeight
            rootView.layoutParams = containerLp

            val scanHintLp = qrScanHint.layoutParams as ConstraintLayout.LayoutParams
            scanHintLp.topMargin = uiConfig.rectScanGuideTopMargin
            qrScanHint.layoutParams = scanHintLp

            val imageLp = qrCodeImage.layoutParams as ConstraintLayout.LayoutParams
            imageLp.width = uiConfig.rectQRImageSize
            imageLp.height = uiConfig.rectQRImageSize
            imageLp.topMargin = uiConfig.rectImageTopMargin
            qrCodeImage.layoutParams = imageLp
        }
    }

    /**
     * Resets the widget so it can be bound again or released.
     */
    fun clear() {
        qrScanHint.text = null
        // Cancels the pending short-link request before the image is reset, then the view falls
        // back to the placeholder.
        qrCodeLoader.cancel()
        qrCodeImage.setUrl(null)
        qrCodeImage.setImageResource(placeHolderRes)
        currentEntity = null
    }

    /**
     * 详情面板二维码区域 UI 配置
     *
     * 字段命名约定：
     *   roundXxx  → 圆角分支      rectXxx  → 经典分支
     */
    data class ECDetailQRUIConfig(
        // ── 二维码图片尺寸 ──
        val roundQRImageSize: Int,
        val rectQRImageSize: Int,
        // ── 扫码引导 tv_qr_scan_hint 距顶 ──
        val roundScanGuideTopMargin: Int,
        val rectScanGuideTopMargin: Int,
        // ── 二维码图片 aiv_qr_code 距顶 ──
        val roundImageTopMargin: Int,
        val rectImageTopMargin: Int,
        // ── 二维码容器高度 ──
        val roundContainerHeight: Int,
        val rectContainerHeight: Int,
    )
}
