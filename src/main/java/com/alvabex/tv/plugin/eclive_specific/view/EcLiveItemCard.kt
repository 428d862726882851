/*
 * Builds one focusable commodity card in code and rebinds it to a CommodityCardEntity; it comes in
 * a compact variant and a full variant. The constructor creates the title, cover image, price and
 * (full variant only) index badge inside a ShadowConstrainLayout, positioned by constraints on the
 * image id. bindECEntity is the single entry point for data: it refreshes text and image, then
 * margins, status overlay and "explaining" badge, consulting the CardDataSource listener for play
 * and promotion state. The status overlay and explaining badge are created lazily on first need,
 * and dismiss clears the bound entity so the next bind redraws fully.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.ui.ColorStateUtils
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.image.FakeLottieImageView
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.ui.text.SimpleTextView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Card used by the e-commerce list; compact selects the tiny layout (wider text, no index badge,
 * no margin or explaining updates), and mLayoutParams becomes the root's layout params.
 */
class EcLiveItemCard(
    private val mContext: Context,
    private val listener: EcommerceBigCard.CardDataSource?,
    private val mLayoutParams: ViewGroup.LayoutParams,
    private val compact: Boolean,
) : ECardView {

    /**
     * Read once at construction, so a settings change only affects cards built afterwards.
     */
    private val lottieEnabled =
        PluginSettings.inst().mEnableLottiePlayingFlag.enable()
    private val titleView: SimpleTextView
    private val imageView: AsyncImageView
    private val priceView: PriceTextView2
    /**
     * Null for compact cards; each use goes through ?. so those cards simply skip index handling.
     */
    private var indexView: SimpleTextView? = null
    /**
     * Stays null until getStatusView is first needed, which lets purchasable cards avoid creating
     * the overlay at all.
     */
    private var statusView: SimpleTextView? = null
    private var explainingWidget: LinearLayout? = null
    /**
     * Last entity bound; compared in bindECEntity to skip redundant work and read by the focus
     * listener.
     */
    private var ecEntity: CommodityCardEntity? = null
    private val cardRootView: ViewGroup

    companion object {

        val BIG_CARD_WIDTH = VUIUtils.dp2px(278f)
        val BIG_CARD_HEIGHT = VUIUtils.dp2px(381f)
        val TINY_CARD_HEIGHT = VUIUtils.dp2px(70f)
        val CARD_MARGIN = VUIUtils.dp2px(18f)
        val LARGE_MARGIN = VUIUtils.dp2px(30f)
        private val HIGHLIGHT_MARGIN = VUIUtils.dp2px(44f)
        private val IMAGE_SIZE_SMALL = VUIUtils.dp2px(30f)
        private val IMAGE_SIZE = VUIUtils.dp2px(50f)
        private val PADDING = VUIUtils.dp2px(10f)
        private val TEXT_MAX_WIDTH = VUIUtils.dp2px(198f)
        private val WIDE_TEXT_WIDTH = VUIUtils.dp2px(301f)
    }

    init {
        // Title sits right of the image and top-aligned to the parent; its width is 301dp when
        // compact and 198dp otherwise, and maxWidth matches so ellipsizing at END applies at that
        // width.
        titleView = SimpleTextView(mContext, null).apply {
            id = R.id.ec_item_v2_title_text
            val width = if (compact) WIDE_TEXT_WIDTH else TEXT_MAX_WIDTH
            layoutParams = ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToRight = R.id.ec_item_v2_image
                rightMargin = PADDING
                leftMargin = PADDING
                topMargin = VUIUtils.dp2px(12f)
            }
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            maxWidth = width
            // Takes its drawable state from the root card, so the three-state colour list below
            // follows the card's focus/press state rather than the title's own.
            isDuplicateParentStateEnabled = true
            ellipsize = TextUtils.TruncateAt.END
            setForceBoring(false)
            if (compact) {
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_90,
                    )
                )
            } else {
                setTextColor(
                    ColorStateUtils.createThreeStateColorList(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_50
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_90
                        ),
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_90
                        )
                    )
                )
            }
            setTextSizeWithUnit(16f, TypedValue.COMPLEX_UNIT_SP)
        }

        // Cover image is 50dp square at the card's top-left with 10dp padding; the other child
        // views constrain against its id.
        imageView = AsyncImageView(mContext).apply {
            id = R.id.ec_item_v2_image
            layoutParams = ConstraintLayout.LayoutParams(
                IMAGE_SIZE,
                IMAGE_SIZE,
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = PADDING
                leftMargin = PADDING
            }
            (hierarchy as GenericDraweeHierarchy).actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            setPlaceHolderImage(R.color.white_12)
            setRoundRadius(VUIUtils.dp2px(4f))
        }

        // Price row is bottom-aligned with the image, so title and price bracket the image's
        // height on its right side.
        priceView = PriceTextView2(
            mContext,
            null,
            false,
            12f,
            18f
        ).apply {
            id = R.id.ec_item_v2_price
            val width = if (compact) WIDE_TEXT_WIDTH else TEXT_MAX_WIDTH
            layoutParams = ConstraintLayout.LayoutParams(
                width,
                VUIUtils.dp2px(26.5f),
            ).apply {
                bottomToBottom = R.id.ec_item_v2_image
                leftMargin = PADDING
                leftToRight = R.id.ec_item_v2_image
            }
            maxWidth = width
        }

        // The index badge overlays the image's top-left corner and exists only in the full
        // variant.
        if (!compact) {
            indexView = SimpleTextView(mContext, null).apply {
                id = R.id.ec_item_v2_index
                layoutParams = ConstraintLayout.LayoutParams(
                    VUIUtils.dp2px(24f),
                    VUIUtils.dp2px(18f),
                ).apply {
                    leftToLeft = R.id.ec_item_v2_image
                    topToTop = R.id.ec_item_v2_image
                }
                setForceBoring(true)
                setBackgroundResource(R.drawable.ec_item_card_index_background)
                setIsIncludeFontPadding(false)
                maxLines = 1
                gravity = Gravity.CENTER
                setLayoutBounds(0, 1)
                setTextSizeWithUnit(12f, TypedValue.COMPLEX_UNIT_SP)
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_70
                    )
                )
            }
        }

        // Root container that owns every child view; focus on it drives both the listener callback
        // and the title's selected state.
        cardRootView = ShadowConstrainLayout(mContext).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            setBorderWidth(VUIUtils.dp2px(2f))
            setRoundRadius(VUIUtils.dp2px(6f))
            gapWidth = 0f
            scaleSize = 1.05f
            if (compact) {
                setBackgroundResource(R.drawable.bg_commodity_tiny_card)
            } else {
                setBackgroundResource(R.drawable.e_commerce_big_card_background)
            }
            layoutParams = mLayoutParams
            onFocusChangeListener = object : View.OnFocusChangeListener {
                // Gaining focus reports the bound entity, if any, to the listener as clicked and
                // marks the title selected; losing focus only clears the selection.
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        ecEntity?.let { listener?.onEntityClicked(it) }
                        titleView.isSelected = true
                    } else {
                        titleView.isSelected = false
                    }
                }
            }
        }
        cardRootView.addView(titleView)
        cardRootView.addView(imageView)
        cardRootView.addView(priceView)
        // Children are added in this order, so later-added views (lazy status and explaining
        // overlays) draw above the image.
        indexView?.let { cardRootView.addView(it) }
        (cardRootView as? ShadowConstrainLayout)?.scaleAnimIgnore = true
    }

    /**
     * Early-returns for an entity equal to the current one, so a repeat bind skips the status
     * refresh and the onEntityBound callback too. Title and cover reload only when promotionId
     * differs from the previous entity (always after dismiss, since the previous is then null);
     * price, margins, status and explaining badge are recomputed on every accepted bind.
     */
    override fun bindECEntity(
        ecEntity: CommodityCardEntity,
        index: Int,
        isSelected: Boolean,
    ) {
        if (this.ecEntity == ecEntity) {
            return
        }
        if (this.ecEntity?.promotionId != ecEntity.promotionId) {
            titleView.text = ecEntity.title
            imageView.loadSized(ecEntity.cover, IMAGE_SIZE_SMALL, IMAGE_SIZE_SMALL)
        }
        priceView.setPriceText(ecEntity)

        // Playing means this item's promotionId equals the listener's streamId; this value drives
        // both the status overlay height and the explaining badge.
        val isPlaying = ecEntity.promotionId == listener?.streamId
        updateMargins(ecEntity)
        updateStatus(ecEntity, isPlaying)
        updateExplaining(isPlaying)

        // The callback runs before the field is updated, so getCurrentECEntity still returns the
        // previous entity inside onEntityBound.
        listener?.onEntityBound(ecEntity)
        this.ecEntity = ecEntity
    }

    override fun getCardRootView(): ViewGroup {
        return cardRootView
    }

    /**
     * Clearing ecEntity ensures the next bindECEntity neither short-circuits nor skips the
     * title/cover reload; the image shows a placeholder colour meanwhile.
     */
    override fun dismiss() {
        ecEntity = null
        titleView.isSelected = false
        imageView.setImageResource(R.color.white_6)
    }

    override fun getCurrentECEntity(): CommodityCardEntity? {
        return ecEntity
    }

    /**
     * Full variant only. Left margin is 44dp when the listener reports the item as playing, else
     * 18dp; right margin is the full screen width in pixels when promoted, else 0. A null listener
     * counts as neither.
     */
    private fun updateMargins(entity: CommodityCardEntity) {
        if (compact) {
            return
        }
        val layoutParams = cardRootView.layoutParams as ViewGroup.MarginLayoutParams
        val lm = if (listener?.isPlaying(entity.promotionId) == true) HIGHLIGHT_MARGIN else CARD_MARGIN
        val rm = if (listener?.isPromoted(entity.promotionId) == true)
            mContext.resources.displayMetrics.widthPixels else 0

        // Layout params are reassigned only when a margin changed, because assigning them requests
        // a new layout pass.
        if (lm != layoutParams.leftMargin || rm != layoutParams.rightMargin) {
            layoutParams.leftMargin = lm
            layoutParams.rightMargin = rm
            cardRootView.layoutParams = layoutParams
        }
    }

    // Purchasable items show their index badge; others get a status overlay on the image.
    private fun updateStatus(entity: CommodityCardEntity, selected: Boolean) {
        // Purchasable items show their index number unless they carry a flash icon, and hide any
        // existing status overlay.
        if (isPurchasable(entity)) {
            if (!entity.hasFlashIcon()) {
                indexView?.let { setVisible(it, true) }
                indexView?.text = "${entity.index}"
            } else {
                indexView?.let { setVisible(it, false) }
            }
            statusView?.let { setVisible(it, false) }
        } else {
            indexView?.let { setVisible(it, false) }
            // In compact mode only status 6 creates or updates the overlay; for other
            // non-purchasable statuses the overlay keeps whatever state it had.
            if (compact) {
                if (entity.status == 6) {
                    getStatusView().apply {
                        var lp = layoutParams
                        lp.height = VUIUtils.dp2px(50f)
                        layoutParams = lp
                        setBackgroundResource(R.drawable.bg_commodity_status_radius_6_top)
                        setVisible(this, true)
                        text = mContext.getString(R.string.ec_hint_not_sale)
                    }
                }
            } else {
                // Here selected is the isPlaying flag: the overlay shrinks to 28.5dp so that, with
                // the 21.5dp explaining badge pinned to the image bottom, the two together fill
                // the 50dp image (28.5 + 21.5 = 50).
                getStatusView().apply {
                    var lp = layoutParams
                    lp.height = VUIUtils.dp2px(if (selected) 28.5f else 50f)
                    layoutParams = lp
                    setBackgroundResource(
                        if (selected)
                            R.drawable.bg_commodity_status_top
                        else
                            R.drawable.bg_commodity_status_radius_6_top
                    )
                    setVisible(this, true)
                    // Status codes 2, 3, 5 and 6 map to hint strings; any other code leaves the
                    // overlay visible with empty text.
                    text = when (entity.status) {
                        2 -> mContext.getString(R.string.ec_hint_sold_out)
                        3 -> mContext.getString(R.string.ec_hint_off_shelf)
                        5 -> mContext.getString(R.string.ec_hint_insufficient_inventory)
                        6 -> mContext.getString(R.string.ec_hint_not_sale)
                        else -> ""
                    }
                }
            }
        }
    }

    /**
     * Full variant only. Shows the badge and starts its looping animation when selected; otherwise
     * cancels a running animation before hiding. The animation is touched only when the lottie
     * flag is on and the device is not classed as lower-end.
     */
    private fun updateExplaining(selected: Boolean) {
        if (compact) {
            return
        }
        if (selected) {
            getExplainingWidget().apply {
                setVisible(this, true)
                if (lottieEnabled && !PlayerLocalDefaultSettings.isLowerDevice()) {
                    (findViewById(R.id.ec_item_v2_explaining_lottie) as FakeLottieImageView)
                        .playAnimation()
                }
            }
        } else {
            // Uses the field rather than the getter so an unselected card never creates the widget
            // just to hide it.
            explainingWidget?.apply {
                if (lottieEnabled && !PlayerLocalDefaultSettings.isLowerDevice()) {
                    with((findViewById(R.id.ec_item_v2_explaining_lottie) as FakeLottieImageView)) {
                        if (isAnimating) {
                            cancelAnimation()
                        }
                    }
                }
                setVisible(this, false)
            }
        }
    }

    // Created lazily and added to the card on first use.
    private fun getStatusView(): SimpleTextView {
        // Zero width and height with left and right constrained to the image makes the overlay
        // exactly as wide as the image; its height stays 0 until updateStatus sets it.
        if (statusView == null) {
            statusView = SimpleTextView(mContext, null).apply {
                id = R.id.ec_item_v2_status
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    0,
                ).apply {
                    leftToLeft = R.id.ec_item_v2_image
                    rightToRight = R.id.ec_item_v2_image
                    topToTop = R.id.ec_item_v2_image
                }
                setForceBoring(false)
                ellipsize = null
                // Two unellipsized lines let longer status hints wrap inside the 50dp-wide image.
                maxLines = 2
                gravity = Gravity.CENTER
                setTextSizeWithUnit(11f, TypedValue.COMPLEX_UNIT_SP)
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_90
                    )
                )
                setIsIncludeFontPadding(false)
            }
            cardRootView.addView(statusView)
        }
        return statusView!!
    }

    // Created lazily and added to the card on first use.
    private fun getExplainingWidget(): LinearLayout {
        // The badge spans the image width and is 21.5dp tall at the image's bottom edge, holding a
        // looping 9dp animation followed by the label text.
        if (explainingWidget == null) {
            explainingWidget = LinearLayout(mContext).apply {
                id = R.id.ec_item_v2_explaining_widget
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    VUIUtils.dp2px(21.5f),
                ).apply {
                    leftToLeft = R.id.ec_item_v2_image
                    rightToRight = R.id.ec_item_v2_image
                    bottomToBottom = R.id.ec_item_v2_image
                }
                setBackgroundResource(R.drawable.bg_item_card_explaining)
                orientation = LinearLayout.HORIZONTAL
                addView(
                    FakeLottieImageView(mContext).apply {
                        // updateExplaining finds this view by this id to start and stop the
                        // animation, so the id must stay unique within the widget.
                        id = R.id.ec_item_v2_explaining_lottie
                        layoutParams = LinearLayout.LayoutParams(
                            VUIUtils.dp2px(9f),
                            VUIUtils.dp2px(9f),
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL
                            leftMargin = VUIUtils.dp2px(4f)
                        }
                        alpha = 0.9f
                        loop(true)
                        setAnimation(R.raw.lottie_line_dance)
                    }
                )
                addView(
                    SimpleTextView(mContext, null).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        ).apply {
                            leftMargin = VUIUtils.dp2px(1.5f)
                        }
                        setForceBoring(true)
                        maxLines = 1
                        gravity = Gravity.CENTER
                        setIsIncludeFontPadding(false)
                        setTextSizeWithUnit(11f, TypedValue.COMPLEX_UNIT_SP)
                        setTextColor(
                            ContextCompat.getColor(
                                AbsPluginApplication.getInst(),
                                R.color.white_90
                            )
                        )
                        text = AbsPluginApplication.getInst().resources.getString(
                            R.string.ec_item_v2_explaining
                        )
                    }
                )
            }
            // Added to the root only once; later calls return the same instance.
            cardRootView.addView(explainingWidget)
        }
        return explainingWidget!!
    }
}
