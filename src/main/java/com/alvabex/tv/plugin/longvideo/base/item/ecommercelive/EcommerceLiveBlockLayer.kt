/*
 * Renders one live-stream card: the anchor's avatar and name, a benefit line, a viewer-count tag,
 * a product card filled from the PlayerHost service, and a status overlay for streams that ended
 * or were paused. A caller first binds the static fields with bindLiveBlock, then calls
 * attachLiveBean, which marks the layer active, registers the cached promotion callback and asks
 * for product data three seconds later. The callback takes results only while active and only for
 * the bound roomId, stores them in curPromotion and redraws the product card. onDataUpdate routes
 * player, room, viewer-count and shopping events. clearPromotion, also reached from
 * showFinishText, unregisters the callback and makes the layer inactive.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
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
import com.alvabex.tv.plugin.common.business.live.view.PlayingTagLottieView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.BannerTextUtils
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.player.host.model.VideoInfo2
import com.alvabex.tv.plugin.player.host.callback.PlayerCallback
import com.alvabex.tv.plugin.ecommerce.promotion.model.Promotion
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler

import java.lang.ref.WeakReference

class EcommerceLiveBlockLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val uiConf: ChannelUiConf? = null
) : RelativeLayout(context, attrs) {

    private var liveListener: LiveListener? = null
    /**
     * Set as a string in bindLiveBlock so it can be compared with Promotion.roomId in the
     * callback.
     */
    private var roomId: String? = null
    /**
     * Set only by attachLiveBean, not by bindLiveBlock; viewer-count and shopping handling do
     * nothing with it while it is null.
     */
    private var liveBean: LiveBean? = null
    /**
     * True between attachLiveBean and clearPromotion; the callback drops every result while this
     * is false.
     */
    private var active = false
    /**
     * inflate with a parent attaches the layout and returns that parent, so this is the layer
     * itself.
     */
    private val rootView: View
    private val playingTagView: PlayingTagLottieView
    private val avatarView: AsyncImageView
    
    private val titleView: TextView
    private val benefitLayout: LinearLayout
    private val bottomLayout: RelativeLayout
    private val titleContainer: LinearLayout
    private val promotionContainer: ConstraintLayout
    private val promotionImg: AsyncImageView
    private val promotionTitle: TextView
    private val promotionPrice: TextView
    private val promotionPricePrefix: TextView
    private val promotionPriceDecimal: TextView
    private val commodityStatus: TextView
    private val avatarIdLayout: RelativeLayout
    private val promotionImgMask: AsyncImageView
    private val avatarMask: AsyncImageView
    private val statusView: FrameLayout
    private val statusViewText: TextView
    private var cachedPromotionListener: PlayerCallback? = null
    /**
     * Starts at -1, so for the first shopping event the elapsed time is the current time plus one,
     * which passes unless the configured interval is larger than that.
     */
    private var lastUpdateTime = -1L
    private val cornerRadius = 12f
    private val promotionService = PluginServiceLocator.obtainService(PlayerHost::class.java)
    /**
     * Read once at construction, so later settings changes do not reach an existing layer.
     */
    private val updateInterval = PluginSettings.inst().mLiveEcommerceUpdateInterval.get()
    var curPromotion: VideoInfo2? = null
        private set

    /**
     * Built once and cached, so setPlayerCallback and removePlayerCallback always receive the same
     * object and a removal matches an earlier registration.
     */
    private val promotionListener: PlayerCallback?
        get() {
            if (cachedPromotionListener == null) {
                cachedPromotionListener = object : PlayerCallback {

                    override fun onVideoInfoChanged(data: VideoInfo2?) {
                        // 保证onVideoInfoChanged 在detach 时不会被调用
                        if (active && roomId.equals((data as? Promotion)?.roomId)) {
                            // Repeated data with the same title and url does not redraw the card;
                            // it only makes the container visible again if it was hidden.
                            if (data?.title == curPromotion?.title && data?.url == curPromotion?.url) {
                                //相同时，取消设置数据
                                if (promotionContainer.visibility == View.GONE) {
                                    UIUtils.setViewVisibility(promotionContainer, VISIBLE)
                                }
                                return
                            }
                            curPromotion = data
                            updatePromotionVisibility()
                        }
                    }
                }
            }
            return cachedPromotionListener
        }
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_long_video_block_ecommerce_live_layer, this)
        playingTagView = rootView.findViewById(R.id.live_block_playing_view)
        avatarView = rootView.findViewById(R.id.live_block_avatar)
        titleView = rootView.findViewById(R.id.live_block_title)
        benefitLayout = rootView.findViewById(R.id.live_block_benefit)
        bottomLayout = rootView.findViewById(R.id.live_block_bottom)
        titleContainer = rootView.findViewById(R.id.live_block_title_container)
        promotionContainer = rootView.findViewById(R.id.live_block_promotion_container)
        promotionImg = rootView.findViewById(R.id.live_block_promotion_img)
        promotionTitle = rootView.findViewById(R.id.live_block_promotion_title)
        promotionPrice = rootView.findViewById(R.id.live_block_promotion_price)
        promotionPricePrefix = rootView.findViewById(R.id.live_block_promotion_price_prefix)
        promotionPriceDecimal = rootView.findViewById(R.id.live_block_promotion_price_decimal)
        commodityStatus = rootView.findViewById(R.id.live_block_commodity_status)
        avatarIdLayout = rootView.findViewById(R.id.live_block_avatar_id)
        promotionImgMask = rootView.findViewById(R.id.live_block_promotion_img_mask)
        avatarMask = rootView.findViewById(R.id.bg_block_live_avatar_mask)
        statusView = rootView.findViewById(R.id.live_block_status_view)
        statusViewText = rootView.findViewById(R.id.live_block_status_view_text)


        // Stays hidden until bindLiveBlock supplies an avatar.
        UIUtils.setViewVisibility(avatarIdLayout, View.GONE)
        titleView.paint.isFakeBoldText = true
        background = null
        promotionImg.setRoundRadius(VUIUtils.dp2px(4f))
        promotionImgMask.setRoundRadius(VUIUtils.dp2px(4f))
    }


    /**
     * Draws curPromotion into the product card; callers reach it through
     * updatePromotionVisibility, which has already made the container visible.
     */
    private fun refreshPromotion() {
        val promotion = curPromotion
        if (promotion != null) {
            // Hides the anchor title while a product is shown; clearPromotion sets it back to 1.
            titleContainer.setAlpha(0f)
            // An empty cover gets a flat color, and the tag is cleared before the image is set to
            // that color.
            if (promotion.cover.isEmpty()) {
                promotionImg.setImageResource(R.color.white_6)
                promotionImg.setTag(null)
            } else {
                promotionImg.setAlpha(0f)
                promotionImg.setUrl(promotion.cover)
                // When a UI configuration is present, the grey filter is applied to the cover.
                uiConf?.let {
                    it.applyImageGray(promotionImg)
                }
                // Lower devices skip the 300 ms fade and show the cover and its mask at once.
                if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                    val anim = ObjectAnimator.ofFloat(promotionImg, "alpha", 0f, 1f)
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            UIUtils.setViewVisibility(promotionImgMask, View.VISIBLE)
                        }

                        // Both end overloads set the same visibility, so whichever one the
                        // framework calls, the mask ends up shown after the fade.
                        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                            super.onAnimationEnd(animation, isReverse)
                            UIUtils.setViewVisibility(promotionImgMask, View.VISIBLE)
                        }
                    })
                    anim.duration = 300
                    anim.start()
                } else {
                    promotionImg.setAlpha(1f)
                    UIUtils.setViewVisibility(promotionImgMask, View.VISIBLE)
                }
            }
            promotionTitle.text = promotion.url

            // The display text is read as a whole number of hundredths; text that does not parse
            // becomes 0. Example: "12305" gives "123" and ".05".
            val price = BannerTextUtils.getDisplayText(promotion).toLongOrNull() ?: 0L
            val intPrice: String? = formatIntegerPrice(price)
            val decimalPrice: String? = formatDecimalPrice(price)

            promotionPrice.text = intPrice
            promotionPriceDecimal.text = decimalPrice

            promotionPriceDecimal.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
            promotionPrice.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")
            promotionPricePrefix.typeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")

            // needGrey turns all three price parts white_6 instead of the present-price color.
            if (uiConf?.needGrey == true) {
                promotionPrice.setTextColor(context.resources.getColor(R.color.white_6))
                promotionPricePrefix.setTextColor(context.resources.getColor(R.color.white_6))
                promotionPriceDecimal.setTextColor(context.resources.getColor(R.color.white_6))
            } else {
                promotionPrice.setTextColor(context.resources.getColor(R.color.color_present_price))
                promotionPricePrefix.setTextColor(context.resources.getColor(R.color.color_present_price))
                promotionPriceDecimal.setTextColor(context.resources.getColor(R.color.color_present_price))
            }

            // A count equal to 6 shows the ec_hint_not_sale label; any other value hides the
            // label.
            if (promotion.count == 6) {
                commodityStatus.visibility = View.VISIBLE
                val string = AbsPluginApplication.getInst().resources.getString(R.string.ec_hint_not_sale)
                commodityStatus.text = string
            } else {
                commodityStatus.visibility = View.GONE
            }
        }
    }


    /**
     * Fills the fields that come straight from the bean and stores the listener used by the finish
     * and leave overlays; it does not store the bean or start any product request.
     */
    fun bindLiveBlock(bean: LiveBean, listener: LiveListener) {
        liveListener = listener
        background = null
        rootView.background = null
        UIUtils.setViewVisibility(avatarIdLayout, View.VISIBLE)
        avatarView.setUrl(bean.anchorAvatar)
        UIUtils.setViewVisibility(avatarMask, View.VISIBLE)
        titleView.text = bean.ownerName

        playingTagView.setSplitBackground()
        playingTagView.updateViewerCount(bean.userCount, false, null)
        updateBenefit(bean)
        applyBottomBackground()

        roomId = bean.roomId.toString()

        promotionTitle.ellipsize = TextUtils.TruncateAt.END
        // The currency prefix is set here once per bind; refreshPromotion changes only its
        // typeface and color.
        promotionPricePrefix.text = "¥"

        // Clears a finish or leave overlay left from an earlier bind when the view is reused.
        if (statusView.visibility == View.VISIBLE) {
            UIUtils.setViewVisibility(statusView, View.GONE)
        }
    }

    /**
     * True while a finish or anchor-leave overlay is shown.
     */
    val isStatusShowing: Boolean
        get() = statusView.visibility == View.VISIBLE

    /**
     * Dispatches updates from the live player by DataType; types that are not listed are ignored.
     */
    fun onDataUpdate(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.PLAYER_STATUS -> 
                when (data) {
                    PureLivePlayerStatus.LOADING -> {
                        updatePlayingState()
                    }
                    
                    PureLivePlayerStatus.RESUME -> {
                        updatePlayingState()
                    }
                    
                    PureLivePlayerStatus.ERROR -> {
                        val text = AbsPluginApplication.getInst().getResources().getString(R.string.live_fail)
                        showFinishText(text)
                    }
                }
            
            DataType.ROOM_STATUS -> when (data) {
                // Room end is recognized both as the enum value and as the two raw strings.
                RoomStatus.ROOM_FINISH, "room_finish", "room_force_close" -> {
                    val text = AbsPluginApplication.getInst().getResources().getString(R.string.live_block_ecommerce_closed_by_server_new)
                    showFinishText(text)
                }
                RoomStatus.ROOM_ANCHOR_LEAVING -> {
                    showAnchorLeave(true)
                }
                RoomStatus.ROOM_ANCHOR_BACK -> {
                    showAnchorLeave(false)
                }
            }
            
            DataType.USER_COUNT -> {
                // Only non-zero Long counts are handled; other types or a zero value are dropped.
                if (data != 0 && data is Long) {
                    val curValue = liveBean?.userCount ?: 0L
                    val newValue: Long = data
                    // Example: a current count of 2000 with a new count of 1400 (a drop of 600) is
                    // ignored, while 1600 (a drop of 400) is stored and shown. With no bean, the
                    // current count is 0, so any positive value is shown.
                    if (newValue < curValue && curValue - newValue > 500) {
                        // 人数大幅回落时忽略本次更新
                    } else {
                        liveBean?.let {
                            it.userCount = newValue
                        }
                        playingTagView.updateViewerCount(data, true, null)
                    }
                }
            }
            
            DataType.SHOPPING -> {
                val currentTime = System.currentTimeMillis()
                // Throttles shopping events: one that arrives within updateInterval milliseconds
                // of the last accepted one is dropped, even if its type differs.
                if (lastUpdateTime == 0L || currentTime - lastUpdateTime >= updateInterval) {
                    lastUpdateTime = currentTime
                    when (data) {
                        PureShoppingData.CREATE_OR_UPDATE, 
                        PureShoppingData.AUCTION_STATUS_CHANGE, 
                        PureShoppingData.CANCEL, 
                        ShoppingUpdateType.PRICE, 
                        ShoppingUpdateType.SOLD_OUT, 
                        ShoppingUpdateType.COUPON, 
                        ShoppingUpdateType.CAMPAIGN, 
                        ShoppingUpdateType.GROUP_INFO, 
                        ShoppingUpdateType.PRODUCT,
                        ShoppingUpdateType.PRODUCT_CHANGE -> 
                            liveBean?.let { bean ->
                                val ownerId = bean.ownerId
                                val id = bean.id
                                // A product request needs both a non-empty owner id and a non-zero
                                // id; otherwise nothing is requested.
                                if (!ownerId.isNullOrEmpty() && id != 0L) {
                                    promotionService?.startPlayback(WeakReference(context), ownerId, id.toString(), 1, 1)
                                }
                            }
                    }
                }
            }
            else -> {}
            
        }
    }

    /**
     * Reverses attachLiveBean and refreshPromotion: hides the card, shows the title again,
     * unregisters the callback and clears the stored product.
     */
    fun clearPromotion() {
        UIUtils.setViewVisibility(promotionContainer, GONE)
        titleContainer.setAlpha(1f)
        promotionService?.removePlayerCallback(promotionListener)
        active = false
        curPromotion = null
    }

    /**
     * Must follow bindLiveBlock, because the callback compares results with the roomId that bind
     * stores.
     */
    fun attachLiveBean(bean: LiveBean?) {
        active = true

        liveBean = bean
        curPromotion = null
        // Removing first keeps the single cached callback from being registered twice when the
        // layer is attached again.
        promotionService?.removePlayerCallback(promotionListener)
        liveBean?.let {bean->
            val ownerId = bean.ownerId
            val id = bean.id
            if (!ownerId.isNullOrEmpty() && id != 0L) {
                // The request is delayed 3000 ms, but the callback is registered right away, so
                // results that come in before or after the request are still filtered by active
                // and roomId.
                GlobalHandler.getMainHandler().postDelayed({
                    promotionService?.startPlayback(WeakReference(context), ownerId, id.toString(), 1, 1)
                }, 3000)
                promotionService?.setPlayerCallback(promotionListener)
            }
        }
    }


    fun updatePromotionVisibility() {
        val promotion = curPromotion
        if (promotion == null) {
            UIUtils.setViewVisibility(promotionContainer, View.GONE)
        } else {
            UIUtils.setViewVisibility(promotionContainer, View.VISIBLE)
            refreshPromotion()
        }
    }

    private fun applyBottomBackground() {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(Color.WHITE)
        // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom corners are rounded, by 12 raw pixels.
        drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        bottomLayout.background = drawable
    }

    /**
     * Rebuilds the benefit line from a single view. The rank text takes priority, then the shop
     * recommendation, then the title; the last two use the plain-text layout with no background
     * and a 4 dp right padding. If none applies, an empty rank view is still added.
     */
    private fun updateBenefit(bean: LiveBean) {
        benefitLayout.removeAllViews()
        var view = LayoutInflater.from(context).inflate(R.layout.live_block_benefit_view, null, false) as TextView
        if (bean.roomEcomRank != null && bean.roomEcomRank != "") {
            view.text = bean.roomEcomRank
        } else if (bean.shopRecommendText != null && bean.shopRecommendText != "") {
            view = LayoutInflater.from(context).inflate(R.layout.live_block_benefit_text, null, false) as TextView
            view.setPadding(0, 0, VUIUtils.dp2px(4.0f), 0)
            view.text = bean.shopRecommendText
            view.background = null
        } else if (bean.title != "") {
            view = LayoutInflater.from(context).inflate(R.layout.live_block_benefit_text, null, false) as TextView
            view.setPadding(0, 0, VUIUtils.dp2px(4.0f), 0)
            view.text = bean.title
            view.background = null
            view.setTextColor(this.resources.getColor(R.color.benefit_dialog_text_gray))
        }
        view.ellipsize = TextUtils.TruncateAt.END
        view.maxLines = 1
        // One line, 18 dp tall, with longer text cut at the end.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(18.0f))
        benefitLayout.addView(view, layoutParams)
    }

    fun setTitle(marquee: Boolean) {
        // A marquee only scrolls while the view is selected; a limit of -1 makes it repeat without
        // end.
        if (marquee) {
            titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
            titleView.setMarqueeRepeatLimit(-1)
            titleView.isSelected = true
        } else {
            titleView.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun setPlaying(playing: Boolean) {
        if (playing) {
            playingTagView.startPlayingAnimation()
        } else {
            playingTagView.stopPlayingAnimation()
        }
    }

    /**
     * Used both for a player error and for the room ending: it notifies the listener, shows the
     * overlay above the other children, sets the viewer tag to the "已下播" label and then drops the
     * product card and callback.
     */
    fun showFinishText(finishText: String) {
        liveListener?.onHideLive()
        liveListener?.onLeave()
        UIUtils.setViewVisibility(this.statusView, View.VISIBLE)
        playingTagView.updateViewerCount(0L, false, "已下播")
        this.statusView.bringToFront()
        statusViewText.text = finishText
        clearPromotion()
    }

    /**
     * A leave shows the overlay without clearing the product or the callback, so an anchor return
     * only needs to hide the overlay again.
     */
    private fun showAnchorLeave(isLeave: Boolean) {
        if (isLeave) {
            liveListener?.onLeave()
            UIUtils.setViewVisibility(statusView, View.VISIBLE)
            statusViewText.text = AbsPluginApplication.getInst().getResources().getString(R.string.live_anchor_leave_new)
            liveListener?.onHideLive()
        } else {
            liveListener?.onBack()
            UIUtils.setViewVisibility(statusView, View.GONE)
        }
    }

    /**
     * Loading or resuming playback hides any overlay and shows the stored viewer count again.
     */
    private fun updatePlayingState() {
        UIUtils.setViewVisibility(this.statusView, View.GONE)
        playingTagView.updateViewerCount(liveBean?.userCount, true, null)
    }

    /**
     * Negative prices are clamped to 0; the integer part is the price divided by 100, rounded
     * down, e.g. 1999 gives "19".
     */
    private fun formatIntegerPrice(price: Long): String {
        val actualPrice = if (price < 0) 0L else price
        return (actualPrice / 100).toString()
    }

    /**
     * Returns null when the remainder is zero or negative, so no decimal is shown; 1999 gives
     * ".99", 12305 gives ".05" and 12300 gives null.
     */
    private fun formatDecimalPrice(price: Long): String? {
        val remainder = price % 100
        return if (remainder > 0) {
            val prefix = if (remainder < 10) ".0" else "."
            prefix + remainder
        } else {
            null
        }
    }

}
