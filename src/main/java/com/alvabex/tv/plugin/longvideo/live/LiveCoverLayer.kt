/*
 * Overlays a live card with a blurred cover, a mask, a loading spinner, a status text view and a
 * playing tag, all inflated from one layout. bind() stores the bean and cell and picks the tag
 * colours. Each show* state method hides the tag and loader, redraws the cover through
 * updateCoverImage and writes its message into the status view. The cover URL comes from
 * customCover, then the bean, then the cell. The size last reported by onSizeChanged sets the blur
 * target size. Text size, alpha and the mask flag only take effect on the next status or cover
 * update. setIsBannerLayer must run before bind, because bind reads bannerLayer.
 */
package com.alvabex.tv.plugin.longvideo.live

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.view.LiveLoadingView
import com.alvabex.tv.plugin.common.business.live.view.LiveStatusView
import com.alvabex.tv.plugin.common.business.live.view.PlayingTagLottieView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

class LiveCoverLayer constructor(
        context: Context, attrs: AttributeSet? = null, val uiConfig: ChannelUiConf? = null
) : FrameLayout(context, attrs) {
    // region field
    
    var customCover: String? = null
    
    /**
     * Passed to the status view on each updateStatus call; changing it does not restyle text
     * already shown.
     */
    private var textAlpha = 1f
    
    private var textSize = 0
    
    /**
     * Read only in updateCoverImage; banner layers can still force the mask visible afterwards.
     */
    private var coverMaskEnable = true
    
    /**
     * Default size in pixels, used for the blur target until onSizeChanged reports a positive
     * width and height.
     */
    private var viewWidth = VUIUtils.dp2px(424f)
    
    private var viewHeight = VUIUtils.dp2px(238.5f)
    
    /**
     * Set only by a non-null bind() and cleared by clear().
     */
    var liveBean: LiveBean? = null
        private set
    
    /**
     * Used only as the last fallback source for the cover URL.
     */
    private var cell: LVideoCell? = null
    
    private var bannerLayer = false
    
    private val coverView: AsyncImageView
    
    private val coverMask: View
    
    private val loadingView: LiveLoadingView
    
    private val statusView: LiveStatusView
    
    private val playingTagView: PlayingTagLottieView
    
    /**
     * Read once at construction, so a later settings change does not affect an existing layer.
     */
    private val authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()
    // endregion
    
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_top_player_live_layer, this)
        coverView = view.findViewById(R.id.live_cover)
        // Below Lollipop the corner radius is forced to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            coverView.setRoundRadius(0)
        }
        coverMask = view.findViewById(R.id.live_cover_mask)
        loadingView = view.findViewById(R.id.live_loading_view)
        statusView = view.findViewById(R.id.live_status_view)
        playingTagView = view.findViewById(R.id.live_playing_view)
    }
    
    fun setIsBannerLayer(isBannerLayer: Boolean) {
        bannerLayer = isBannerLayer
        // The compact layout is applied only when true; passing false later does not undo it.
        if (isBannerLayer) playingTagView.applyCompactLayout()
    }
    
    fun bind(liveBean: LiveBean?, cell: LVideoCell? = null) {
        // A null bean is ignored and keeps the previous bean and cell.
        liveBean ?: return
        
        this.liveBean = liveBean
        this.cell = cell
    
        // Grey overrides every other colour; otherwise the banner theme is applied after the red
        // or default colour, so it wins for banners.
        if (uiConfig != null && uiConfig.needGrey) {
            playingTagView.setGreyBackground()
        } else {
            // 电商直播间有一套特殊配色
            if (liveBean.isEcommerceLive) {
                playingTagView.setRedBackground()
            } else {
                playingTagView.setDefaultBackground()
            }
            
            if (bannerLayer) {
                playingTagView.setThemedBackground()
            }
        }
    }
    
    fun showLoading() {
        UIUtils.setViewVisibility(statusView, View.GONE)
        // The status text is hidden while the loader shows, so the two never overlap.
        UIUtils.setViewVisibility(loadingView, View.VISIBLE)
    }
    
    fun hideLoading() {
        UIUtils.setViewVisibility(loadingView, View.GONE)
    }
    
    fun showPlayingTag() {
        UIUtils.setViewVisibility(playingTagView, View.VISIBLE)
    }
    
    fun hidePlayingTag() {
        UIUtils.setViewVisibility(playingTagView, View.GONE)
    }
    
    fun hideAllViews() {
        UIUtils.setViewVisibility(coverView, View.GONE)
        UIUtils.setViewVisibility(coverMask, View.GONE)
        UIUtils.setViewVisibility(loadingView, View.GONE)
        UIUtils.setViewVisibility(statusView, View.GONE)
        UIUtils.setViewVisibility(playingTagView, View.GONE)
    }
    
    /**
     * An empty content falls back to the live_finish string.
     */
    fun showStatusMessage(content: String = "") {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        
        // Owner name is shown only when author display is enabled
        val subtitle = if (authorDisplayEnabled) liveBean?.ownerName else ""
        
        // For banners the mask is shown even when coverMaskEnable is false, because this runs
        // after updateCoverImage.
        if (bannerLayer) {
            UIUtils.setViewVisibility(coverMask, View.VISIBLE)
        }
        // Update status view message
        val text = content.ifEmpty { AbsPluginApplication.getInst().resources.getString(R.string.live_finish) }
        statusView.updateStatus(text, subtitle, false, authorDisplayEnabled, liveBean?.ownerAvatarUrl?.url, textSize, textAlpha)
    }
    
    fun showAutoPlayNext(seconds: Int) {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        if (bannerLayer) {
            UIUtils.setViewVisibility(coverMask, View.VISIBLE)
        }
        // Hide avatar.
        statusView.updateStatus(resources.getString(R.string.live_finish_auto_play_next, seconds), null, false, false, null, textSize, textAlpha)
    }
    
    /**
     * Unlike the finish states, this and the following states never force the banner mask.
     */
    fun showAnchorLeave() {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        // Show text info in status view
        val line1 = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave)
        val line2 = AbsPluginApplication.getInst().resources.getString(R.string.live_anchor_leave_hint)
        statusView.updateStatus(line1, line2, false, false, null, textSize, textAlpha)
    }
    
    fun showLoadFailed() {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        // Show text info in status view
        val line1 = AbsPluginApplication.getInst().resources.getString(R.string.live_fail)
        statusView.updateStatus(line1, null, false, false, null, textSize, textAlpha)
    }
    
    fun showNonePlayingStore() {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        val line1 = AbsPluginApplication.getInst().resources.getString(R.string.live_none_playing_store_first_line)
        statusView.updateStatus(line1, null, false, false, null, textSize, textAlpha)
    }
    
    fun showNotStarted() {
        hidePlayingTag()
        hideLoading()
        
        updateCoverImage()
        val line1 = AbsPluginApplication.getInst().resources.getString(R.string.live_not_start)
        val line2 = AbsPluginApplication.getInst().resources.getString(R.string.live_waiting)
        statusView.updateStatus(line1, line2, false, false, null, textSize, textAlpha)
    }
    
    fun resetStatus() {
        // Clears both text lines but leaves the cover, mask and tag as they were.
        statusView?.updateStatus("", "", false, false, null, textSize, textAlpha)
        UIUtils.setViewVisibility(loadingView, View.GONE)
    }
    
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes, such as during layout of a hidden view, are ignored so the last known or
        // default size stays.
        if (w > 0 && h > 0) {
            viewWidth = w
            viewHeight = h
        }
    }
    
    /**
     * Shows the cover and its mask and loads a blurred, downscaled cover image.
     */
    fun updateCoverImage() {
        UIUtils.setViewVisibility(coverView, View.VISIBLE)

        if (coverMaskEnable) {
            UIUtils.setViewVisibility(coverMask, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(coverMask, View.GONE)
        }
        
        // The image is loaded at 23% of the view size before blurring
        val blurFinalWidth = (0.23f * viewWidth).toInt()
        val blurFinalHeight = (0.23f * viewHeight).toInt()
        // The blur radius is read from settings on every call and truncated to an Int.
        coverView.loadBlurred(getCoverUrl(), blurFinalWidth, blurFinalHeight, PluginSettings.inst().mLiveBlurRadius.get().toInt())
    }
    
    fun getCoverUrl(): String {
        // A non-empty customCover takes precedence over any bound bean.
        if (!customCover.isNullOrEmpty()) return customCover!!
        
        liveBean?.let {
            // A non-empty cover that starts with "http" wins. Otherwise the order is
            // coverImage, then the cell's first cover, then "".
            if (it.cover.isNotEmpty() && it.cover.startsWith("http")) return it.cover
            // For example, a cover of "img/a.jpg" fails the http test and falls through to
            // coverImage.
            return it.coverImage?.url ?: cell?.liveCell?.coverList?.firstOrNull()?.url ?: ""
        }
        return ""
    }
    
    fun clear() {
        // Leaves the cell and the visible views untouched; only the cover sources are reset.
        liveBean = null
        customCover = null
    }
    
    fun setViewTranslationY(translationY: Float) {
        // Only the loading and status views are shifted; the cover, mask and tag stay in place.
        loadingView.translationY = translationY
        statusView.translationY = translationY
    }
    
    fun setTextSize(textSize: Int) {
        this.textSize = textSize
    }
    
    fun setTextAlpha(textAlpha: Float) {
        this.textAlpha = textAlpha
    }
    
    fun setCoverMaskEnable(coverMaskEnable: Boolean) {
        this.coverMaskEnable = coverMaskEnable
    }
}
