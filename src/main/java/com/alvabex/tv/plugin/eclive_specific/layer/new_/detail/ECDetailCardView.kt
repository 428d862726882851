/*
 * Abstract product detail card: subclasses supply the layout, UI config, presenter and layout
 * params. showEntity makes the view visible, lets the subclass prepare its views, builds the
 * base-info, QR and price widgets once, then binds the entity. Binding shows any local product
 * info at once and starts a fresh presenter loading the detail, while showCard later stores and
 * rebinds updated info. hide fades alpha to zero over 200 ms, or hides at once when the downgrade
 * setting is on, then dismiss clears the entity, widgets and presenter. The live bean, enter
 * source and page, and room id are read during binding, so their setters must run before it.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data.ProductDetailPresenter
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget.DetailQrCodeWidget
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget.ECDetailPriceView
import com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.widget.ProductDetailWidget
import com.alvabex.tv.plugin.eclive_specific.utils.EcomLiveEventUtils
import com.alvabex.tv.plugin.eclive_specific.view.EcCouponView
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceCardView
import com.alvabex.tv.plugin.eclive_specific.view.new_.CampaignViewBinder
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * @descrption 详情卡片模式 UI
 */
abstract class ECDetailCardView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), EcCouponView, ECommerceCardView {

    companion object;

    /**
     * Sizes and thresholds handed to the widgets; benefitThreshold also limits the selling-point
     * binder.
     */
    data class UIConfig(
        val benefitThreshold: Int,
        val userRightsThreshold: Int,
        val qrImageSize: Int,
        val mainImageSize: Int,
        val campaignTagHeight: Int,
        val enableImageIndicator: Boolean,
        val priceUIConfig: ECDetailPriceView.ECDetailPriceUIConfig,
        val qrUIConfig: DetailQrCodeWidget.ECDetailQRUIConfig
    ) {
        /**
         * Written by hand so the log shows the name ECDetailCardUIConfig rather than UIConfig.
         */
        override fun toString(): String =
            "ECDetailCardUIConfig(benefitThreshold=$benefitThreshold, userRightsThreshold=$userRightsThreshold, qrImageSize=$qrImageSize, mainImageSize=$mainImageSize, campaignTagHeight=$campaignTagHeight, enableImageIndicator=$enableImageIndicator, priceUIConfig=$priceUIConfig, qrUIConfig=$qrUIConfig)"
    }

    // 基础信息
    private var baseInfoWidget: ProductDetailWidget? = null
    private var qrWidget: DetailQrCodeWidget? = null
    private var priceWidget: ECDetailPriceView? = null
    /**
     * Guards initViews so the widgets and the fade animator are built only on the first
     * showEntity.
     */
    private var inited = false
    private var sellingPointContainer: LinearLayout? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Replaced on every bind and nulled on dismiss; the previous one is unsubscribed each time.
     */
    private var presenter: ProductDetailPresenter? = null
    private var currentECEntity: CommodityCardEntity? = null
    /**
     * Set through showMessage and compared with the entity's promotionId in isCurrentRoom.
     */
    private var roomId: String? = null
    private var liveBean: LiveBean? = null

    /**
     * Stays -1 until the first showEntity.
     */
    var enterFrom: Int = -1
        private set


    init {
        clipChildren = false
        isFocusable = false
        // Starts hidden; only showEntity makes it visible.
        visibility = View.GONE
    }

    /**
     * Runs on every showEntity before initViews, so the ids looked up there must exist once it
     * returns.
     */
    abstract fun prepareViews()
    abstract fun getECDetailUIConfig(): UIConfig
    abstract fun createPresenter(): ProductDetailPresenter
    abstract fun getCardLayoutParams(): RelativeLayout.LayoutParams


    private fun initViews() {
        if (inited) return
        baseInfoWidget = ProductDetailWidget(
            findViewById(R.id.cl_base_info_container),
            getECDetailUIConfig()
        )
        qrWidget = DetailQrCodeWidget(
            findViewById(R.id.ll_dy_qr_container),
            getECDetailUIConfig().qrUIConfig
        )
        priceWidget = ECDetailPriceView(
            context,
            findViewById(R.id.cl_detail_price_container),
            getECDetailUIConfig().priceUIConfig
        )
        sellingPointContainer = findViewById(R.id.ll_ec_selling_point)
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        alphaAnimator?.duration = 200L
        alphaAnimator?.addListener(object : AnimatorListenerAdapter() {
            // cancel also triggers this, so a fade cancelled in showEntity still dismisses before
            // being re-shown.
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
                visibility = View.GONE
            }
        })
        inited = true
    }

    private fun isAnimating(): Boolean =
        alphaAnimator?.isRunning == true || alphaAnimator?.isStarted == true


    open fun showEntity(ecEntity: CommodityCardEntity, from: Int) {
        // Cancelling first lets the resulting dismiss and GONE happen before the lines below
        // restore alpha and visibility.
        if (isAnimating()) alphaAnimator?.cancel()
        alpha = 1f
        enterFrom = from
        visibility = View.VISIBLE
        prepareViews()
        initViews()
        bindECEntity(ecEntity, 0, true)
    }

    open fun hide() {
        // A hidden card or one already fading is left alone, so repeated calls do not restart the
        // fade.
        if (visibility == View.GONE || isAnimating()) return
        // With the downgrade setting on, the fade is skipped and the card hides at once.
        if (!PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            alphaAnimator?.start()
        } else {
            dismiss()
            visibility = View.GONE
        }
    }

    private var autoEnter: Boolean = false
    override fun setAutoEnter(autoEnter: Boolean) {
        this.autoEnter = autoEnter
    }

    override fun bindECEntity(ecEntity: CommodityCardEntity, from: Int, showCart: Boolean) {

        // A null or blank product id only clears the widgets; the previous entity and presenter
        // stay in place.
        if (ecEntity.productId.isNullOrBlank()) {
            showEmpty()
            return
        }
        currentECEntity = ecEntity
        val productInfo = ecEntity.explainProductInfo
        // 依据本地数据去做展示
        presenter?.unSubscribe()
        presenter = createPresenter()
        // With local info the content shows immediately and the load passes false for loading;
        // without it the load passes true.
        if (productInfo != null) {
            bindProductInfo(productInfo)
            // 本地异步获取不需要显示 loading
            presenter?.loadProductDetail(ecEntity.productId, false, liveBean?.ownerId, liveBean?.roomId)
        } else {
            // 如果本地没有数据触发 loading
            presenter?.loadProductDetail(ecEntity.productId, true, liveBean?.ownerId, liveBean?.roomId)
        }
        // Reads enterSource, enterPage, the room check and autoEnter, so the setters must run
        // before this bind.
        qrWidget?.bind(ecEntity, liveBean, enterSource, enterPage, isCurrentRoom(), autoEnter)
        reportEntity(ecEntity)
    }


    /**
     * Errors leave the current content as it is.
     */
    override fun showError() {
    }


    // 展示明确的卡片(upate or bind)
    override fun showCard(productInfo: ProductInfo, fromUpdateConfig : Boolean) {
        // true stores the new info in the entity and redraws; false only refreshes the QR scan
        // hint.
        if (fromUpdateConfig) {
            currentECEntity?.explainProductInfo = productInfo
            bindProductInfo(productInfo)
        } else {
            qrWidget?.updateScanHint(currentECEntity)
        }
    }

    /**
     * 12 dp and 14 dp converted once and passed to the campaign binder as a pair.
     */
    private val paddingPair = VUIUtils.dp2px(12f) to VUIUtils.dp2px(14f)

    open fun bindProductInfo(productInfo: ProductInfo) {
        baseInfoWidget?.bind(productInfo)
        priceWidget?.bind(productInfo)
        UIUtils.setViewVisibility(sellingPointContainer, View.VISIBLE)
        // Runs later from the view's queue and reads currentECEntity then, so a dismiss in between
        // hands the binder null.
        sellingPointContainer?.post{
            CampaignViewBinder.bindWithTextSize(
                sellingPointContainer, currentECEntity, paddingPair, getECDetailUIConfig().benefitThreshold
            )
        }
    }

    override fun getCurrentECEntity(): CommodityCardEntity? = currentECEntity

    override fun getCardRootView(): ViewGroup =this



    /**
     * Reports the QR code as shown on every successful bind, even when the same entity is rebound.
     */
    private fun reportEntity(ecEntity: CommodityCardEntity) {
        // 二维码默认展示
        EcomLiveEventUtils.reportSaleCodeShow(
            autoEnter,
            liveBean,
            enterSource,
            ecEntity,
            enterPage,
            true,
            true,
            false
        )
    }

    // 关闭展示
    override fun dismiss() {
        // Clearing the entity first means any pending selling-point binding sees null.
        currentECEntity = null
        qrWidget?.clear()
        showEmpty()
        presenter?.unSubscribe()
        presenter = null
    }

    /**
     * Loading shows no indicator; the widgets are simply cleared.
     */
    override fun showLoading() {
        showEmpty()
    }

    override fun showEmpty() {
        baseInfoWidget?.clear()
        priceWidget?.clearPrices()
        sellingPointContainer?.removeAllViews()
    }

    /**
     * Also just clears, so content is drawn again only through bindProductInfo.
     */
    override fun hideLoading() {
        showEmpty()
    }

    /**
     * False during a fade, since alpha drops below 1 as soon as it starts.
     */
    fun isShowing(): Boolean =visibility == View.VISIBLE && alpha == 1f

    /**
     * Also true when both the room id and the entity are null.
     */
    fun isCurrentRoom(): Boolean = this.roomId == currentECEntity?.promotionId

    private var enterSource : String? = null
    private var enterPage : String? = null


    override fun updatePromotion(enterSource: String?, enterPage: String?) {
        this.enterSource = enterSource
        this.enterPage = enterPage
    }


    override fun setLiveBean(liveBean: LiveBean?) {
        this.liveBean = liveBean
    }

    /**
     * Stores the argument as the room id; nothing is displayed.
     */
    override fun showMessage(context: String?) {
        roomId = context
    }

}
