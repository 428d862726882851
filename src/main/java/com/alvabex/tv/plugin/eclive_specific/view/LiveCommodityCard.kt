/*
 * Builds and binds a focusable card that shows one commodity entity's title, cover image, price,
 * status area and text group, inside either a freshly inflated layout or a supplied view.
 * bindECEntity is the entry point: it stores the entity, hands price, status and text to helper
 * binders, sets margins from the data source, installs a focus listener and schedules an optional
 * campaign-end callback. Focus drives the title marquee: gaining focus starts it and posts a timed
 * reset, and losing focus cancels that reset and restores the idle title style. A settings flag
 * chooses end ellipsis over fading edges in both states.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.utils.addListenerWhenPreDraw
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.FadingTextView
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * The data source supplies the stream id and the promoted and playing checks, and receives bound,
 * focused and hidden events; when it is null the boolean checks count as false and no events are
 * sent.
 */
internal class LiveCommodityCard(
    private val context: Context,
    private val parentView: ViewGroup? = null,
    private var listener: EcommerceBigCard.CardDataSource? = null,
    private val recyclerView: ViewGroup? = null
    ): ECardView {

    private var currentEntity: CommodityCardEntity? = null

    private val cardWidth = VUIUtils.dp2px(225f)
    private val marginPairs = listOf(
        VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(16f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(14f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(12f) to VUIUtils.dp2px(12f)
    )

    /**
     * Left margin chosen by updateMargins: wide when the data source reports the entity as
     * playing, narrow otherwise.
     */
    private val wideLeftMargin = 44.dpToPx()
    private val narrowLeftMargin = 18.dpToPx()

    /**
     * When a preloaded card view is supplied, that view is used as the root instead of inflating
     * the card layout.
     */
    private val rootView = if (recyclerView != null) {
        recyclerView
    } else {
        LayoutInflater
            .from(context)
            .inflate(R.layout.item_e_commerce_live_commodity_card, parentView, false) as ViewGroup
    }

    private val titleView: FadingTextView =
        rootView.findViewById(R.id.item_live_commodity_card_title) as FadingTextView

    private val priceView: CommodityPriceTextView =
        rootView.findViewById(R.id.item_live_commodity_card_money_text) as CommodityPriceTextView

    private val imageView: AsyncImageView =
        rootView.findViewById(R.id.item_live_commodity_card_img) as AsyncImageView

    /**
     * Property initializers run in declaration order, so priceView is already found when this
     * binder is created.
     */
    private val priceBinder = PriceTextBinder(priceView, cardWidth, marginPairs, null)

    private val statusBackground: ViewGroup =
        rootView.findViewById(R.id.item_live_commodity_card_status_background) as ViewGroup
    private val explainingController = LiveStatusAnimator(rootView.findViewById(R.id.item_live_commodity_card_status_explaining))
    private val statusController = CommodityStatusBinder(context, statusBackground)

    private val textGroupController =
        CommodityCardTextBinder(rootView.findViewById(R.id.item_live_commodity_card_text_view_group))

    init {
        // Sets the idle title style, the same one resetMarqueeState restores: no ellipsis with a
        // fading right edge, or end ellipsis when the downgrade flag is on.
        titleView.setTextEllipsize(null)
        if (!PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            titleView.setFadingEdgeEnable(true)
            titleView.setFadingEdges(false, true)
        } else {
            titleView.setTextEllipsize(TextUtils.TruncateAt.END)
        }
        titleView.setCustomFadingEdgeLength(VUIUtils.dp2px(20f))
        titleView.setTextBold(false)
        (rootView as? ShadowConstrainLayout)?.scaleAnimIgnore = true
    }

    override fun bindECEntity(entity: CommodityCardEntity, position: Int, isGrid: Boolean) {
        val isFocus = rootView.isFocused
        // The focus effect is dropped only when the root lacks focus, so rebinding a focused card
        // keeps its focused look.
        if (!isFocus) {
            (rootView as? ShadowConstrainLayout)?.loseFocusEffect(true)
        }
        currentEntity = entity
        // Stores the entity on the root view so code that holds only the view can read it.
        rootView.setTag(R.id.rv_view_bind_entity, entity)

        titleView.setText(entity.title)
        imageView.setUrl(entity.cover)

        bindPrice(entity)
        // The status container and the static text are exclusive: the text group gets static text
        // only when the container is hidden.
        val isHasContainer = statusController.updateContainerVisibility(entity)
        val isHasStaticText = !isHasContainer
        textGroupController.bindCardText(entity, isHasStaticText)
        updateMargins(entity)

        // The explaining indicator is shown only when this entity's promotionId matches the data
        // source's stream id.
        val isOverlap = entity.promotionId == listener?.getStreamId()
        explainingController.setStatusVisible(isOverlap)
        if (isHasContainer && isOverlap) {
            updateStatus(true, entity)
        } else {
            updateStatus(false, entity)
        }
        titleView.setMarqueeRepeatLimit(-1)

        // A new listener replaces the previous one on each bind, so focus events report the latest
        // entity.
        rootView.setOnFocusChangeListener(CardFocusListener(entity,this, entity))
        // Always cancels the callback from an earlier bind before it may post a new one.
        scheduleEndCallback(entity)
        listener?.onEntityBound(entity)
    }

    private class CardFocusListener(
        private val entity: CommodityCardEntity,
        private val card: LiveCommodityCard,
        private val boundEntity: CommodityCardEntity
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // On focus, notifies the data source, then sets the marquee style (or end ellipsis
            // under the downgrade flag); the title must be selected for the marquee to scroll.
            if (hasFocus) {
                card.listener?.onEntityClicked(entity)
                if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                    card.titleView.setTextEllipsize(TextUtils.TruncateAt.END)
                    card.titleView.setFadingEdgeEnable(false)
                } else {
                    card.titleView.setTextEllipsize(TextUtils.TruncateAt.MARQUEE)
                    card.titleView.setFadingEdgeEnable(true)
                }

                card.titleView.isSelected = true
                card.titleView.setTextBold(hasFocus)
                card.titleView.setFadingEdges(true, true)
                // Stopping is scheduled from this block because performStopMarquee reads the
                // laid-out text width.
                card.titleView.addListenerWhenPreDraw {
                    card.performStopMarquee()
                }
            } else {
                // On focus loss, the pending reset is cancelled and the idle style is restored at
                // once.
                card.titleView.removeCallbacks(card.resetMarqueeRunnable)
                card.titleView.setTextBold(false)
                card.resetMarqueeState()
            }
        }
    }

    /**
     * Reports currentEntity as it is when the callback fires, so after dismiss it passes null.
     */
    private val marqueeEndCallback = Runnable {
        listener?.onEntityHidden(currentEntity)
    }

    private fun scheduleEndCallback(entity: CommodityCardEntity) {
        rootView.removeCallbacks(marqueeEndCallback)
        if (!entity.isCampaign) {
            return
        }
        // The delay is taken as milliseconds; a missing campaign or a delay of zero or less posts
        // nothing.
        val delay = entity.campaign?.distanceTime ?: -1L
        if (delay <= 0) {
            return
        }
        rootView.postDelayed(marqueeEndCallback, delay)
    }

    // Stops the marquee after about one scroll pass, assuming a speed of 30dp per second.
    private fun performStopMarquee() {
        val textView = titleView.textView ?: return
        // Example: a 300px box, a 500px line and density 2 give delta 200, total 200 + 100 + 300 =
        // 600, and 600 * 1000 / 60 = 10000 ms. Text that fits gives a negative delta and a shorter
        // wait; with no layout yet, lineWidth is 0.
        val maxWidth = titleView.textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight
        val lineWidth = textView.layout?.getLineWidth(0) ?: 0f
        val delta = lineWidth - maxWidth
        val totalLength = delta + maxWidth / 3f + maxWidth.toFloat()
        val duration = (totalLength * 1000 / (30 * textView.context.resources.displayMetrics.density)).toLong()
        // Cancelling first ensures that only one reset is ever pending.
        textView.removeCallbacks(resetMarqueeRunnable)
        textView.postDelayed(resetMarqueeRunnable, duration)
    }

    private fun resetMarqueeState() {
        titleView.isSelected = false
        titleView.setTextEllipsize(null)
        if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            titleView.setFadingEdgeEnable(false)
            titleView.setTextEllipsize(TextUtils.TruncateAt.END)
        } else {
            titleView.setFadingEdgeEnable(true)
            titleView.setFadingEdges(false, true)
        }
    }

    /**
     * Declared after init but set before construction ends; used by performStopMarquee and on
     * focus loss.
     */
    private val resetMarqueeRunnable = Runnable {
        resetMarqueeState()
    }

    override fun getCurrentECEntity(): CommodityCardEntity? {
        return this.currentEntity
    }

    override fun getCardRootView(): ViewGroup {
        return rootView
    }

    /**
     * Posted callbacks are not cancelled here; a pending campaign-end callback still fires and
     * passes null.
     */
    override fun dismiss() {
        currentEntity = null
        explainingController.setStatusVisible(false)
    }

    private fun updateStatus(explainingVisible: Boolean, entity: CommodityCardEntity) {
        // The first two flags are always true; only the explaining flag varies.
        statusController.bindStatus(true, true, explainingVisible, entity)
    }

    private fun updateMargins(entity: CommodityCardEntity) {
        val lp = rootView.layoutParams as? ViewGroup.MarginLayoutParams
        // Right margin is the full screen width in pixels when the data source reports the
        // promotion, and zero otherwise.
        lp?.rightMargin =  if (listener?.isPromoted(entity.promotionId) == true) {
            context.resources.displayMetrics.widthPixels
        } else {
            0
        }
        lp?.leftMargin = if (listener?.isPlaying(entity.promotionId) == true) {
            wideLeftMargin
        } else {
            narrowLeftMargin
        }
        // Reassigning the params makes the view apply the changed margins.
        rootView.layoutParams = lp
    }

    private fun bindPrice(entity: CommodityCardEntity) {
        priceBinder.bindEntity(entity)
    }
}
