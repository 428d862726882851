/*
 * A half-screen product detail card pinned to the right edge, built on ECDetailCardView with its
 * own sizes, layout, entry animation and extra cover pages. The constructor inflates the layout,
 * looks up the containers and builds the config the base reads through getECDetailUIConfig. When
 * the card is not yet visible, showEntity places the info and QR containers transparent and
 * shifted right. prepareViews then either snaps them into place or starts a cached animator set.
 * bindProductInfo appends cover images to the scrolling layout and adds a page indicator that
 * scrolls to them, and showEmpty removes both again.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Animatable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data.ProductDetailPresenter
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget.DetailQrCodeWidget.ECDetailQRUIConfig
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget.ECDetailPriceView.ECDetailPriceUIConfig
import com.alvabex.tv.plugin.eclive_specific.utils.EcLivePerfTracker
import com.alvabex.tv.plugin.eclive_specific.view.new_.IndicatorView
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.ui.VUIUtils

class HalfScreenDetailCard(context: Context) : ECDetailCardView(context) {

    /**
     * Built in init before the layout is inflated, and returned to the base class unchanged by
     * getECDetailUIConfig.
     */
    private val uiConfig: UIConfig
    private val priceConfig: ECDetailPriceUIConfig
    private val qrConfig: ECDetailQRUIConfig

    private val priceContainer: ViewGroup
    private val infoContainer: ViewGroup
    private val qrContainer: ViewGroup
    private val indicatorContainer: ViewGroup

    private val infoScrollView: ScrollView
    private val totalInfoLayout: LinearLayout

    private val scanHintView: TextView
    private val qrLayout: ShadowConstrainLayout

    init {
        priceConfig = ECDetailPriceUIConfig(
            mainPriceSize = VUIUtils.dp2px(14f),
            decimalPriceSize = VUIUtils.dp2px(12f),
            suffixTextSize = VUIUtils.dp2px(12f),
            campaignLogoWidth = VUIUtils.dp2px(41f) to VUIUtils.dp2px(51f),
        )
        // Round and rect variants share every value except container height (58dp against 172dp).
        // The round height is also reused below as the QR shadow height.
        qrConfig = ECDetailQRUIConfig(
            roundQRImageSize = VUIUtils.dp2px(140f),
            rectQRImageSize = VUIUtils.dp2px(140f),
            roundScanGuideTopMargin = VUIUtils.dp2px(12f),
            rectScanGuideTopMargin = VUIUtils.dp2px(12f),
            roundImageTopMargin = VUIUtils.dp2px(21f),
            rectImageTopMargin = VUIUtils.dp2px(21f),
            roundContainerHeight = VUIUtils.dp2px(58f),
            rectContainerHeight = VUIUtils.dp2px(172f),
        )
        // This card adds its own cover pages and indicator (bindProductInfo), so the base one is off.
        uiConfig = UIConfig(
            benefitThreshold = VUIUtils.dp2px(206f),
            userRightsThreshold = VUIUtils.dp2px(206f),
            qrImageSize = VUIUtils.dp2px(140f),
            mainImageSize = VUIUtils.dp2px(140f),
            campaignTagHeight = VUIUtils.dp2px(14f),
            enableImageIndicator = false,
            priceUIConfig = priceConfig,
            qrUIConfig = qrConfig,
        )
        // attachToRoot is true, so the layout's views become children of this card; every
        // findViewById below depends on this call coming first.
        LayoutInflater.from(context).inflate(R.layout.layout_ec_half_screen_detail_card, this, true)
        setBackgroundResource(R.drawable.bg_ec_half_detail)
        // Lets children draw past the card's own bounds rather than being clipped at its edges.
        clipChildren = false
        priceContainer = findViewById(R.id.cl_detail_price_container)
        infoContainer = findViewById(R.id.rl_detail_info_container)
        qrContainer = findViewById(R.id.ll_dy_qr_container)
        indicatorContainer = findViewById(R.id.fl_indicator_container)
        infoScrollView = findViewById(R.id.sv_detail_info)
        totalInfoLayout = findViewById(R.id.ll_total_detail_info)
        scanHintView = findViewById(R.id.tv_dy_scan_hint)
        // The fading group is optional here. When present, it fades the bottom 18dp of the
        // scrolling info from white to white_0.
        findViewById<FadingViewGroup>(R.id.fvg_detail_info)?.let { fadingViewGroup ->
            fadingViewGroup.setShowEdges(bottom = true)
            fadingViewGroup.setBottomGradient(
                VUIUtils.dp2px(18f),
                intArrayOf(
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_0)
                ),
                floatArrayOf(0f, 1f)
            )
        }
        qrLayout = findViewById(R.id.scl_qr_container)
        // The shadow is sized 244dp wide by the round container height, 58dp.
        qrLayout.setShadowVisible(true, VUIUtils.dp2px(244f), qrConfig.roundContainerHeight)
        initViews()
    }

    private fun initViews() {
        // In MW style three backgrounds are swapped. A missing drawable throws an Error instead of
        // silently keeping the default background.
        if (AppStateUtils.isMwStyle()) {
            priceContainer.background =
                ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_ec_detail_price_container_mw)
                    ?: throw Error("drawable is null")
            qrLayout.background = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_ec_detail_card_round_2_mw)
                ?: throw Error("drawable is null")
            scanHintView.background = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_full_screen_dy_scan_hint_mw)
                ?: throw Error("drawable is null")
        }
    }

    /**
     * Wraps its width and fills the parent's height, aligned to the parent's right edge.
     */
    override fun getCardLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
    }

    override fun createPresenter(): ProductDetailPresenter {
        return ProductDetailPresenter(this)
    }

    override fun getECDetailUIConfig(): UIConfig {
        return uiConfig
    }

    override fun showEntity(ecEntity: CommodityCardEntity, index: Int) {
        // An already visible card is only rebound, so its start offsets are not reset midway through
        // its entry animation.
        if (visibility == View.VISIBLE) {
            super.showEntity(ecEntity, index)
            return
        }
        // These start values equal the from-values in isAnimating (alpha 0, translationX 40 and
        // 200 in raw pixels, not dp), so the entry animation begins without a jump.
        qrContainer.alpha = 0f
        infoContainer.alpha = 0f
        qrContainer.translationX = 40f
        infoContainer.translationX = 200f
        super.showEntity(ecEntity, index)
    }

    override fun hide() {
        // Cancelling leaves the containers at whatever alpha and offset they had reached. The next
        // showEntity on a hidden card resets them.
        if (stageAnimator?.isRunning == true) {
            stageAnimator?.cancel()
        }
        super.hide()
    }

    override fun prepareViews() {
        // With the animation downgrade setting on, the containers go straight to their end state:
        // fully opaque, with no offset.
        if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            qrContainer.alpha = 1f
            infoContainer.alpha = 1f
            qrContainer.translationX = 0f
            infoContainer.translationX = 0f
        } else if (stageAnimator == null || stageAnimator?.isRunning == false) {
            isAnimating()?.start()
        }
    }

    /**
     * Created lazily by isAnimating and reused for every later entry; hide cancels it if it is
     * still running.
     */
    private var stageAnimator: AnimatorSet? = null

    // Built once: info slides in first, the QR block follows after a short delay.
    private fun isAnimating(): AnimatorSet? {
        // Returns the cached set when one exists. Otherwise both stages play together, 300 ms
        // each, and the QR stage's 100 ms delay makes the whole entry finish at 400 ms.
        return if (stageAnimator == null) {
            val stage1Alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val stage1Translation = PropertyValuesHolder.ofFloat("translationX", 200f, 0f)
            val stage1 = ObjectAnimator.ofPropertyValuesHolder(infoContainer, stage1Alpha, stage1Translation).apply {
                duration = 300
            }
            val stage2Alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val stage2Translation = PropertyValuesHolder.ofFloat("translationX", 40f, 0f)
            val stage2 = ObjectAnimator.ofPropertyValuesHolder(qrContainer, stage2Alpha, stage2Translation).apply {
                duration = 300
                startDelay = 100
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(stage1, stage2)
            stageAnimator = animatorSet
            stageAnimator
        } else {
            stageAnimator
        }
    }

    override fun bindProductInfo(productInfo: ProductInfo) {
        super.bindProductInfo(productInfo)
        val coverList = productInfo.coverList
        // With no cover list or only one cover, no extra pages are added and the indicator stays
        // hidden.
        if (coverList == null || coverList.size <= 1) {
            UIUtils.setViewVisibility(indicatorContainer, View.GONE)
        } else {
            UIUtils.setViewVisibility(indicatorContainer, View.VISIBLE)
            val listener = object : IndicatorView.IndicatorUpdateListener {
                override fun onIndicatorChanged(index: Int) {
                    // Indicator index i scrolls to child i of totalInfoLayout: child 0 is the
                    // layout's own content, and later children are the appended covers. A missing
                    // child scrolls to the top.
                    val targetY = totalInfoLayout.getChildAt(index)?.top ?: 0
                    infoScrollView.smoothScrollTo(0, targetY)
                }
            }
            // The page count is the number of covers minus one, but never below 2. For example, 2
            // covers give 2 pages, 3 covers give 2, and 5 covers give 4.
            val pageCount = if (coverList.size > 2) {
                coverList.size - 1
            } else {
                2
            }
            val indicatorView = IndicatorView(context, pageCount, 1, listener, wrapAround = false)
            indicatorContainer.addView(indicatorView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            // Moves focus to the indicator's first child once it is attached.
            indicatorView.getChildAt(0)?.requestFocus()
            // Cover 0 is not added here. Each cover from index 1 becomes a full-width row
            // mainImageSize (140dp) tall, appended after the existing children, and null entries
            // are skipped.
            for (i in 1 until coverList.size) {
                val coverItem = coverList.getOrNull(i) ?: continue
                val imageView = AsyncImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, uiConfig.mainImageSize)
                // Only the first appended image carries the listener, so the perf tracker records
                // one first-image cost per bind.
                if (i == 1) {
                    imageView.loadSizedWithListener(
                        coverItem.url,
                        uiConfig.mainImageSize,
                        uiConfig.mainImageSize,
                        CoverImageListener()
                    )
                } else {
                    imageView.loadSized(coverItem.url, uiConfig.mainImageSize, uiConfig.mainImageSize)
                }
                totalInfoLayout.addView(imageView)
            }
        }
    }

    override fun showEmpty() {
        super.showEmpty()
        // Keep the first child, drop the cover images added in bindProductInfo.
        for (i in totalInfoLayout.childCount - 1 downTo 1) {
            totalInfoLayout.removeViewAt(i)
        }
        // bindProductInfo adds views without clearing any, so these removals are what stop a later
        // bind from stacking a second indicator and more images.
        indicatorContainer.removeAllViews()
    }

    /**
     * Ignores the image details it receives and only records the detail card's first-image cost
     * when the final image is set.
     */
    private class CoverImageListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            onCoverLoaded(id, imageInfo, animatable)
        }

        fun onCoverLoaded(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            EcLivePerfTracker.instance.recordDetailFirstImgCost()
        }
    }
}
