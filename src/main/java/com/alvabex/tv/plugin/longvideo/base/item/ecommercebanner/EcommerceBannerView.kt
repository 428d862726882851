/*
 * Overlay for a live-stream item that shows the room title, fades it out after five seconds, then
 * shows either a commodity card for the room's current promotion or an "enter room" hint.
 * bindLiveBean resets the view and requests a promotion from PromotionService, and 2000 ms later
 * registers one cached PromotionListener. That listener, or the room-title animator when it ends,
 * calls updateCommodityCard, which fills the card through bindPromotion and slides it in.
 * onDataUpdate hides the overlay when the room closes or the player fails, and refetches the
 * promotion on shopping changes at most once per configured interval. hideBanner unregisters the
 * listener and clears the promotion.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner

import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ecommerce.promotion.PromotionService
import com.alvabex.tv.plugin.ecommerce.promotion.callback.PromotionListener
import com.alvabex.tv.plugin.ecommerce.promotion.model.Promotion
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import java.lang.ref.WeakReference

/**
 * channelUiConf may be null. When it is set, it makes the product image grey and picks the price
 * colour in bindPromotion.
 */
class EcommerceBannerView(context: Context, attrs: AttributeSet?, private val channelUiConf: ChannelUiConf?) : RelativeLayout(context, attrs) {
    private var roomTitleAnimator: ObjectAnimator? = null
    private var roomId: String? = null
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    private var enterHintAnimator: AnimatorSet? = null
    /**
     * Promotion shown on the card. The listener sets it, and bindLiveBean and hideBanner clear it.
     * When the title fade ends, its value decides whether the card or the enter-room hint appears.
     */
    private var curPromotion: Promotion? = null
    private var liveBean: LiveBean? = null
    private var promotionListener: PromotionListener? = null
    /**
     * Defers listener registration. It is posted on rootView so that bindLiveBean and hideBanner
     * can cancel it with removeCallbacks before it runs.
     */
    private val addListenerRunnable = Runnable {
        promotionService?.addPromotionListener(getPromotionListener())
    }
    /**
     * 30dp as a Float. It is both the start offset and the travel of every slide animation.
     */
    private val translationDistance = VUIUtils.dp2px(30f) * 1.0f
    private val previewWidth = VUIUtils.dp2px(225f)
    private val previewHeight = VUIUtils.dp2px(126f)

    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_ecommerce_banner_layer, this)
    private val tvRoomTitle = rootView.findViewById<TextView>(R.id.tv_room_title)
    private val commodityCard = rootView.findViewById<RelativeLayout>(R.id.product_card)
    private val tvCommodityTitle = rootView.findViewById<TextView>(R.id.tv_commodity_title)
    private val tvPrice = rootView.findViewById<TextView>(R.id.cptv_commodity_detail_price)
    private val productImage = rootView.findViewById<AsyncImageView>(R.id.aiv_commodity_image)
    private val tvEnterRoomHint = rootView.findViewById<TextView>(R.id.tv_enter_room_hint)
    private val tvCommodityStatus = rootView.findViewById<TextView>(R.id.commodity_status)
    private val promotionService: PromotionService? = PluginServiceLocator.obtainService(PromotionService::class.java)

    private var lastShoppingUpdateTime: Long = -1
    /**
     * Minimum gap in milliseconds between accepted shopping updates, compared against
     * System.currentTimeMillis differences.
     */
    private val ecommerceInfoUpdateInterval = PluginSettings.inst().mLiveEcommerceUpdateInterval.get()

    /**
     * Routes player-side events. Room and player status events can hide the whole overlay, and
     * shopping events trigger a new promotion fetch for the bound LiveBean.
     */
    fun onDataUpdate(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.ROOM_STATUS -> {
                when (data) {
                    RoomStatus.ROOM_FINISH,
                    "room_finish",
                    "room_force_close" -> {
                        // The room can end either as the RoomStatus value or as one of these raw
                        // strings, and each case hides the overlay completely.
                        rootView.alpha = 0.0f
                        UIUtils.setViewVisibility(rootView, View.GONE)
                    }
                    RoomStatus.ROOM_ANCHOR_BACK -> {
                    }
                    RoomStatus.ROOM_ANCHOR_LEAVING -> {
                    }

                }
            }
            DataType.PLAYER_STATUS -> {
                when (data) {
                    PureLivePlayerStatus.ERROR -> {
                        // Cancels the running animations first, so none of them keeps updating
                        // views on an overlay that is now gone.
                        showAnimator?.cancel()
                        enterHintAnimator?.cancel()
                        UIUtils.setViewVisibility(rootView, View.GONE)
                    }
                    PureLivePlayerStatus.LOADING -> {

                    }
                    PureLivePlayerStatus.RESUME -> {

                    }
                }

            }
            DataType.SHOPPING -> {
                // Ignore shopping updates that arrive within the configured interval
                val nowTime = System.currentTimeMillis()
                // Example: with an interval of 5000, an update 3000 ms after the last accepted one
                // returns here and does not move lastShoppingUpdateTime.
                if (lastShoppingUpdateTime != 0L) {
                    if (nowTime - lastShoppingUpdateTime < ecommerceInfoUpdateInterval) return
                }
                lastShoppingUpdateTime = nowTime
                // Only these product, price, stock, coupon, campaign, group and auction changes
                // cause a refetch. Any other shopping value only resets the throttle timestamp.
                if (data == PureShoppingData.CREATE_OR_UPDATE ||
                        data == PureShoppingData.AUCTION_STATUS_CHANGE ||
                        data == PureShoppingData.CANCEL ||
                        data == ShoppingUpdateType.PRICE ||
                        data == ShoppingUpdateType.SOLD_OUT ||
                        data == ShoppingUpdateType.COUPON ||
                        data == ShoppingUpdateType.CAMPAIGN ||
                        data == ShoppingUpdateType.GROUP_INFO ||
                        data == ShoppingUpdateType.PRODUCT ||
                        data == ShoppingUpdateType.PRODUCT_CHANGE) {

                    val uid = liveBean?.ownerId
                    val aid = liveBean?.id ?: 0L
                    // The fetch needs a non-empty owner id and a non-zero id. A bean that is
                    // missing either one is never fetched.
                    if (!uid.isNullOrEmpty() && aid != 0L) {
                        promotionService?.fetchPromotion(WeakReference<Context>(context), uid, aid.toString(), 1, 1)
                    }
                }

            }
            else -> return
        }
    }

    /**
     * Rebinds the overlay to a new stream. It drops the old promotion, restarts the title
     * sequence, re-arms the listener and sizes the card. Passing null hides nothing but skips the
     * fetch.
     */
    fun bindLiveBean(liveBean: LiveBean?) {
        curPromotion = null
        this.liveBean = liveBean
        // Because of the safe call, a null bean makes roomId the string "null", and the listener's
        // room check compares against that string.
        roomId = liveBean?.roomId.toString()
        showRoomTitle()
        // The listener and any pending registration are removed first, so a rebind never leaves
        // two registrations or a late add for the previous bean.
        promotionService?.removePromotionListener(getPromotionListener())
        rootView.removeCallbacks(addListenerRunnable)
        val uid = this.liveBean?.ownerId
        val aid = this.liveBean?.id ?: 0L
        if (!uid.isNullOrEmpty() && aid != 0L) {
            promotionService?.fetchPromotion(WeakReference<Context>(context), uid, aid.toString(), 1, 1)
            // The listener attaches 2000 ms after the fetch request is issued. If the bean cannot
            // be fetched, no registration is posted and the view stays unsubscribed.
            rootView.postDelayed(addListenerRunnable, 2000)
        }
        // When streamOrientation is 1, the card gets a fixed 180dp width. Otherwise it wraps its
        // content.
        if (liveBean?.streamOrientation == 1) {
            commodityCard?.layoutParams?.width = VUIUtils.dp2px(180f)
        } else {
            commodityCard?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Creates the listener once and then returns that same instance. This lets
     * removePromotionListener in bindLiveBean and hideBanner receive the object that was added.
     */
    private fun getPromotionListener(): PromotionListener {
        if (promotionListener == null) {
            promotionListener = object : PromotionListener {
                override fun onPromotionUpdate(promotion: Promotion?) {
                    // Updates for other rooms are ignored. String?.equals is null-safe, so a null
                    // promotion matches only when roomId is also null.
                    if (roomId.equals(promotion?.roomId)) {
                        // A repeat update with the same promotion id and title only refreshes the
                        // card content, so periodic refetches don't replay the show animation.
                        if (promotion?.promotionId == curPromotion?.promotionId && promotion?.title == curPromotion?.title) {
                            curPromotion = promotion
                            bindPromotion()
                            return
                        }
                        curPromotion = promotion
                        // A new promotion, or a change of title, goes through the full card
                        // update, which can play the slide-in animation.
                        updateCommodityCard(true)

                    }
                }
            }
        }
        return promotionListener!!
    }

    /**
     * Hides the overlay and detaches it from promotion updates, both the listener that is already
     * registered and any registration still pending. curPromotion is cleared, so nothing is left
     * for a later title fade to show.
     */
    fun hideBanner() {
        UIUtils.setViewVisibility(rootView, View.GONE)
        tvEnterRoomHint.alpha = 0.0f
        roomTitleAnimator?.cancel()
        rootView.removeCallbacks(addListenerRunnable)
        promotionService?.removePromotionListener(getPromotionListener())
        rootView.alpha = 0.0f
        curPromotion = null
    }

    /**
     * Starts the title phase. The overlay becomes visible with the card and hint transparent, and
     * the title stays for 5000 ms before a 200 ms fade.
     */
    private fun showRoomTitle() {
        UIUtils.setViewVisibility(rootView, View.VISIBLE)
        rootView.alpha = 1.0f
        // A slide-in left over from the previous bind would otherwise keep raising the card's
        // alpha after it is reset to 0 below.
        if (showAnimator != null && showAnimator!!.isRunning) {
            showAnimator?.cancel()
        }
        commodityCard.alpha = 0.0f
        tvEnterRoomHint?.alpha = 0.0f
        tvRoomTitle.text = liveBean?.roomTitle
        tvRoomTitle.alpha = 1.0f
        UIUtils.setViewVisibility(tvRoomTitle, View.VISIBLE)
        roomTitleAnimator?.cancel()
        // Cancelled first, so only one title fade is ever pending for the current bind.
        roomTitleAnimator = ObjectAnimator.ofFloat(tvRoomTitle, "alpha", 1.0f, 0.0f)
        roomTitleAnimator?.duration = 200
        roomTitleAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Decides the second phase once the title is gone. A promotion that arrived during the
            // 5000 ms delay is shown as the card, and otherwise the enter-room hint fades in.
            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(tvRoomTitle, View.GONE)
                if (curPromotion != null) {
                    updateCommodityCard(true)
                } else {
                    getEnterHintViewAnim()?.start()
                }
            }

            // A cancelled fade only removes the title. It does not start the card or hint
            // sequence.
            override fun onAnimationCancel(animation: Animator) {
                UIUtils.setViewVisibility(tvRoomTitle, View.GONE)
            }

            override fun onAnimationStart(animation: Animator) {
                UIUtils.setViewVisibility(tvRoomTitle, View.VISIBLE)
            }
        })
        roomTitleAnimator?.startDelay = 5000
        roomTitleAnimator?.start()
        commodityCard.alpha = 0f
        // Before Lollipop, the card gets a flat 70% black background and the product image loses
        // its rounded corners.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            commodityCard.setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_70))
            productImage.setRoundRadius(0)
        }
    }

    /**
     * Slide-in for the card. Over 250 ms it moves from translationDistance down to 0, and its
     * alpha goes from 0 to 1 over 250 ms after a 100 ms delay.
     */
    private fun createShowAnimator(): AnimatorSet {
        val translationAnim = ValueAnimator.ofInt(0, translationDistance.toInt())
        translationAnim.duration = 250
        translationAnim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // The animated value counts up from 0 to the distance. Subtracting it from the
            // distance turns this into an offset that counts down. For example, with a distance of
            // 90px, a value of 30 places the card at 60px.
            commodityCard.translationY = translationDistance - value
        }
        val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(commodityCard, "alpha", 0f, 1f)
        alphaAnim.duration = 250
        alphaAnim.startDelay = 100
        val showAnimator = AnimatorSet()
        showAnimator.playTogether(translationAnim, alphaAnim)
        return showAnimator
    }

    /**
     * Builds the hint animation once and caches it, so later calls replay the same set. If the
     * hint is already fully opaque on the first call, nothing is built and null is returned.
     */
    private fun getEnterHintViewAnim(): AnimatorSet? {
        if (enterHintAnimator == null) {
            if (tvEnterRoomHint != null && tvEnterRoomHint.alpha != 1.0f) {
                val enterRoomAlphaAnim = ObjectAnimator.ofFloat(tvEnterRoomHint, "alpha", 0.0f, 1.0f)
                enterRoomAlphaAnim.duration = 250
                val enterRoomTransAnim = ValueAnimator.ofInt(translationDistance.toInt(), 0)
                enterRoomTransAnim.duration = 250
                enterRoomTransAnim.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    tvEnterRoomHint.translationY = value.toFloat()
                }
                val aniSet = AnimatorSet()
                aniSet.playTogether(enterRoomAlphaAnim, enterRoomTransAnim)
                enterHintAnimator = aniSet
                // The set's duration is applied to both children. It matches their own 250 ms, so
                // the fade and the slide up from translationDistance end together.
                enterHintAnimator?.duration = 250
            }
            return enterHintAnimator
        } else {
            return enterHintAnimator
        }
    }

    /**
     * Reverse of the show animation. The card fades out over 250 ms and, after 100 ms, slides down
     * by translationDistance.
     */
    private fun createHideAnimator(): AnimatorSet {
        val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(commodityCard, "alpha", 1f, 0f)
        alphaAnim.duration = 250
        val translationAnim = ValueAnimator.ofInt(0, translationDistance.toInt())
        translationAnim.duration = 250
        translationAnim.startDelay = 100
        translationAnim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            commodityCard.translationY = value.toFloat()
        }
        val hideAnimator = AnimatorSet()
        hideAnimator.playTogether(translationAnim, alphaAnim)
        return hideAnimator
    }

    /**
     * Shows, hides or refreshes the card from curPromotion. Neither animator is started while the
     * room title is still visible. In that case the title animator's end callback later calls this
     * method again with fromRoomTitle set to true.
     */
    private fun updateCommodityCard(fromRoomTitle: Boolean) {
        if (showAnimator == null) {
            showAnimator = createShowAnimator()
        }
        if (hideAnimator == null) {
            hideAnimator = createHideAnimator()
        }
        // Without a promotion, a fully visible card animates out. A card that is partly faded or
        // mid-animation is made transparent at once instead.
        if (curPromotion == null) {
            if (commodityCard.alpha == 1f && hideAnimator != null && !hideAnimator!!.isRunning) {
                hideAnimator!!.start()
            } else {
                commodityCard.alpha = 0f
            }
            return
        }
        bindPromotion()
        // The content is already bound at this point, so when the title finishes, the card can
        // appear with current data.
        if (tvRoomTitle.visibility == View.VISIBLE) {
            return
        }
        // The slide-in and the hint both play only when the card is fully transparent. A card that
        // is already showing is not animated again.
        if (fromRoomTitle) {
            if (commodityCard.alpha == 0f) {
                showAnimator?.start()
                getEnterHintViewAnim()?.start()
            }
        }
        // If the card is neither fully visible nor being animated in, it is placed at its final
        // position and opacity directly.
        if (commodityCard.alpha != 1f) {
            if (showAnimator == null || !showAnimator!!.isRunning) {
                commodityCard.translationY = 0f
                commodityCard.alpha = 1f
            }
        }
    }

    /**
     * Copies curPromotion into the card's image, title, price and sale status. It does nothing
     * while curPromotion is null.
     */
    private fun bindPromotion() {
        curPromotion?.let {
            val image = it.cover
            // An empty cover shows a plain colour, and the tag is cleared so the view holds no
            // image reference from an earlier promotion.
            if (image.isEmpty()) {
                productImage.setImageResource(R.color.white_6)
                productImage.tag = null
            } else {
                productImage.setUrl(it.cover)
                channelUiConf?.let {
                    channelUiConf!!.applyImageGray(productImage)
                }
            }
            tvCommodityTitle.text = it.title
            // Price is given in cents
            val displayPrice = BannerTextUtils.getDisplayText(it).toLong()

            // Example: a value of 1999 gives "¥19" plus ".99", which is "¥19.99". 1205 gives
            // "¥12.05", and 1200 gives "¥12" because its fraction is 0. toLong throws if the
            // display text is not a whole number.
            val price = "¥${formatIntegerPart(displayPrice)}"
            val fraction = formatFractionPart(displayPrice)
            val fullPrice = if (fraction.isNullOrEmpty()) price else price + fraction
            tvPrice.text = fullPrice
            // A grey channel shows the price in a neutral white instead of the price colour.
            if (channelUiConf != null && channelUiConf!!.needGrey) {
                tvPrice.setTextColor(context.resources.getColor(R.color.white_90))
            } else {
                tvPrice.setTextColor(context.resources.getColor(R.color.color_present_price))
            }
            // A status of 6 shows the not-for-sale hint. Any other status hides the status label.
            if (it.status == 6) {
                tvCommodityStatus.visibility = VISIBLE
                tvCommodityStatus.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_hint_not_sale)
            } else {
                tvCommodityStatus.visibility = GONE
            }
        }
    }

    /**
     * Whole units of a price in cents. Negative values are clamped to 0, so -150 becomes "0".
     */
    private fun formatIntegerPart(price: Long): String {
        val newPrice = if (price < 0) 0L else price
        val part = newPrice / 100
        return "$part"
    }

    /**
     * Two-digit cents suffix. It is null when the remainder is 0, or negative as it is for
     * negative prices, so those prices print with no fraction. Values 1 to 9 are zero-padded, so 5
     * becomes ".05".
     */
    private fun formatFractionPart(price: Long): String? {
        val fraction = price % 100
        return if (fraction <= 0) {
            null
        } else if (fraction < 10) {
            ".0${fraction}"
        } else {
            ".${fraction}"
        }
    }

    /**
     * Returns the promotion currently bound to the card. It is null after bindLiveBean or
     * hideBanner until the listener accepts a promotion for this room.
     */
    fun getCurPromotion(): Promotion? {
        return curPromotion
    }
}
