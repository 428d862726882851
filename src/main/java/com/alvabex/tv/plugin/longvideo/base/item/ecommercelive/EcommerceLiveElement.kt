/*
 * Renders one e-commerce live block in a long-video channel. Binding a cell picks its live bean,
 * shows a cover with a mask, and hands the block layer a listener that swaps the cover between
 * sharp and blurred. Focus drives playback: on gain the element creates or reshows a
 * LivePlayerView inside liveArea and asks EcommerceLiveBlockHelper to start it, and on loss it
 * stops and hides the player and restores the cover. Each focus change consults the shared
 * PlaybackTracker together with the clicked flag and the cell offset. The host forwards onStart,
 * onStop, recycle and onDestroy to restart, stop or release the preview.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.android.live.core.utils.layoutMarginBottom
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.ui.VUIUtils

class EcommerceLiveElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoItemView(context, attrs, defStyleAttr) {
    /**
     * Used as the corner radius for the cover's two top corners in bindLayers, not as view
     * padding.
     */
    private val padding = VUIUtils.dp2px(7.0f)
    private val coverWidth = VUIUtils.dp2px(173.5f)
    private val coverHeight = VUIUtils.dp2px(298f)
    /**
     * Size at which onLeave loads the blurred cover.
     */
    private val blurWidth = VUIUtils.dp2px(225f)
    private val blurHeight = VUIUtils.dp2px(126f)
    private lateinit var coverImage: AsyncImageView
    private lateinit var coverContainer: FrameLayout
    private lateinit var blockLayer: EcommerceLiveBlockLayer
    private lateinit var liveArea: FrameLayout
    private lateinit var liveMask: AsyncImageView

    private var currentCell: LVideoCell? = null
    private var liveBean: LiveBean? = null
    private var previewView: LivePlayerView? = null
    private lateinit var blurListener: LiveListener
    /**
     * Set by a valid click and cleared once PlaybackTracker is active. While it is set and the
     * tracker is inactive, regaining focus skips all focus handling.
     */
    private var clicked = false
    /**
     * True only after onLeave has loaded the blurred cover. Focus loss restores the sharp cover
     * only when this is set.
     */
    private var coverReady = false
    /**
     * Position of the bound cell, copied in bindCell and compared with PlaybackTracker's player
     * state in onFocusChanged.
     */
    var offset = 0

    override fun initView(context: Context?) {
        super.initView(context)
        context ?: return

        blockLayer = findViewById(R.id.live_block_info_layer)
        coverImage = findViewById(R.id.img_live_block_cover)
        liveArea = findViewById(R.id.live_block_live_area)
        coverContainer = findViewById(R.id.live_block_cover)
        liveMask = findViewById(R.id.img_live_block_cover_mask)
        setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(v: View) {
                clicked = true
                clickListener.onValidClick(v)
            }
        })
        // Low-end devices skip this and keep the mask's default rounding. Elsewhere only the two
        // top corners get a 1.5dp radius. If the hierarchy has no rounding params, null is
        // assigned back and no rounding is added.
        if (!AppStateUtils.isLowEndDevice()) {
            val builder = liveMask.hierarchy as GenericDraweeHierarchy
            val roundingParams: RoundingParams? = builder.roundingParams
            val roundRadius: Int = VUIUtils.dp2px(1.5f)
            roundingParams?.setCornersRadii(
                roundRadius.toFloat(),
                roundRadius.toFloat(),
                0f,
                0f,
            )
            (liveMask.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
        }
    }

    override fun setUIControl(uiControl: ChannelUiConf?) {

    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_long_video_block_ecommerce_live_item
    }

    override fun bindData(block: BlockCells?, lVideoCell: LVideoCell?, clickListener: ItemActionListener?) {
        super.bindData(block, lVideoCell, clickListener)
        // The order matters: bindCell sets liveBean, which bindLayers needs to attach the
        // listener, and updateCover reads the currentCell that bindCell stored.
        bindCell(lVideoCell)
        bindLayers(lVideoCell)
        updateCover()
    }

    private fun bindCell(lVideoCell: LVideoCell?) {
        currentCell = lVideoCell
        liveBean = null
        if(lVideoCell == null) return
        offset = lVideoCell.offset
        // Cells without a live bean leave liveBean cleared, so a recycled view does not refer
        // to an earlier stream.
        if (hasNoLive(lVideoCell)) return
        lVideoCell.liveCell?.streamBean?.liveBean?.let {
            liveBean = it
            // The cell's offset is written onto the bean as well as into this view's offset field.
            it.offset = lVideoCell.offset
        }

    }

    private fun updateCover() {
        if (hasNoLive(currentCell)) return
        // Orientation 2 binds the cover with arguments 1, 1, and any other value uses 2, 1, both
        // at 173.5dp by 298dp. Either way the sharp cover is loaded, so coverReady is cleared.
        if (liveBean?.streamOrientation == 2) {
            currentCell?.let { LVImageBindUtils.bindCover(it, coverImage, 1, 1, coverWidth, coverHeight, false) }
            coverReady = false
        } else {
            if (currentCell != null) {
                currentCell?.let {
                    LVImageBindUtils.bindCover(it, coverImage, 2, 1, coverWidth, coverHeight, false)
                }
                coverReady = false
            }
        }
        UIUtils.setViewVisibility(liveMask, VISIBLE)
    }

    private fun bindLayers(lVideoCell: LVideoCell?) {
        coverImage.setRoundCorners(padding, padding, 0, 0)
        liveMask.setBackgroundColor(resources.getColor(R.color.black_4))
        // A new listener is built on every bind so its callbacks act on the current cell. It
        // reaches the block layer only when a live bean exists.
        blurListener = object : LiveListener {
            // Undoes onLeave and onHideLive: the sharp cover returns, the preview becomes fully
            // opaque and the mask goes back to the light shade.
            override fun onBack() {
                updateCover()
                previewView?.setAlpha(1.0f)
                liveMask.setBackgroundColor(resources.getColor(R.color.black_4))
            }

            // onLeave blurs the cover at 225dp by 126dp with the radius from settings and darkens
            // the mask, then marks the cover as blurred.
            override fun onLeave() {
                coverImage.loadBlurred(LongVideoCellUtils.getImageUrl(currentCell), blurWidth, blurHeight,
                    PluginSettings.inst().mLiveBlurRadius.get())
                liveMask.setBackgroundColor(resources.getColor(R.color.black_50))
                coverReady = true
            }

            override fun onHideLive() {
                previewView?.setAlpha(0f)
            }

        }
        liveBean?.let {
            blockLayer.bindLiveBlock(it, blurListener)
        }
    }

    /**
     * True when the cell is null or has no live bean along the liveCell, streamBean path.
     */
    private fun hasNoLive(lVideoCell: LVideoCell?) =
        lVideoCell?.liveCell?.streamBean?.liveBean == null || lVideoCell.liveCell?.streamBean == null

    override fun onFocusChanged(
        gainFocus: Boolean, direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Example: after a click the tracker is inactive, so when focus comes back this returns at
        // once and the selection, title and preview stay as they were.
        if (clicked && !PlaybackTracker.instance.isActive && gainFocus) return
        if (PlaybackTracker.instance.isActive) clicked = false
        // Example: with offset 3 and a player state of 5, another position holds playback. The
        // tracker is released, and if the helper has a pending focus request, handling ends here.
        if (PlaybackTracker.instance.isActive
            && PlaybackTracker.instance.getPlayerState() != -1
            && PlaybackTracker.instance.getPlayerState() != offset
        ) {
            PlaybackTracker.instance.setActive(false)
            if (EcommerceLiveBlockHelper.requestFocusIfPending()) return
        }
        // Otherwise the tracker is always reset before this element updates its own selection and
        // may start a preview.
        PlaybackTracker.instance.setActive(false)
        isSelected = gainFocus
        coverContainer.isSelected = gainFocus
        blockLayer.setTitle(gainFocus)
        blockLayer.setPlaying(gainFocus)
        // With auto start off, only the selected look changes, and no preview is created or
        // stopped.
        if (!PluginSettings.inst().mBlockAutoStart.enable()) return
        if (gainFocus) {
            PlaybackTracker.instance.update(blockId, blockName)
            // The player is created once and then kept; it starts transparent, and onBack makes it
            // opaque. Its height is the measured height plus 5dp, with a -5dp bottom margin, so at
            // 2x density a 300px element gets a 310px player reaching 10px below the live area.
            if (previewView == null) {
                val livePlayerView: LivePlayerView =
                    PluginServiceLocator.obtainService(LiveViewFactory::class.java)
                        .getLiveVideoView(context, null, 0)
                        .apply {
                            setAlpha(0.0f)
                            setRadiusValue(12f)
                            previewView = this
                            setClipSurface(2)
                        }
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight + VUIUtils.dp2px(
                        5.0f
                    )
                )
                liveArea.addView(livePlayerView, layoutParams)
                livePlayerView.layoutMarginBottom = -VUIUtils.dp2px(5.0f)
            } else {
                // Makes the player visible again after recycle set it GONE.
                UIUtils.setViewVisibility(previewView, VISIBLE)
            }

            // The light mask is applied only when the block layer shows no status, so a showing
            // status keeps its current shade.
            if (!blockLayer.isStatusShowing) {
                liveMask.setBackgroundColor(resources.getColor(R.color.black_4))
            }
            try {
                EcommerceLiveBlockHelper.showLiveView(
                    previewView, blockLayer, currentCell, currentCell?.offset ?: -1
                )
            } catch (e: Exception) {
                // Errors while starting the preview are ignored
            }
        } else {
            // The sharp cover is restored only if onLeave blurred it and the block layer shows no
            // status.
            if (!blockLayer.isStatusShowing && coverReady) {
                updateCover()
            }
            // The helper's bookkeeping for this cell is reset and updated before the player is
            // hidden and stopped.
            EcommerceLiveBlockHelper.resetRequestKey()
            EcommerceLiveBlockHelper.markRendered(previewView, currentCell)
            previewView?.setAlpha(0.0f)
            previewView?.stopLive()
            blockLayer.clearPromotion()
        }
    }

    // Lifecycle of the page, forwarded by EcommerceLiveBlockViewHolder: the preview plays only while
    // the page is started and this element has focus.
    fun onStart() {
        // Replays a focus gain with FOCUS_DOWN and no rect, so an element that is still focused
        // restarts its preview.
        if (hasFocus()) onFocusChanged(true, FOCUS_DOWN, null)
    }

    fun onStop() {
        previewView?.stopLive()
    }

    fun recycle() {
        onStop()
        // Keeps the player attached for reuse, and the next focus gain makes it visible again.
        UIUtils.setViewVisibility(previewView, GONE)
    }

    fun onDestroy() {
        onStop()
        // Detaching and nulling the player makes the next focus gain build a new one.
        previewView?.let { liveArea.removeView(it) }
        previewView = null
    }
}
