/*
 * Binds one RecyclerView card to an EcommerceLiveBean and switches its views as the player reports
 * preview, playing, progress and end events. bind stores the watch count and position and loads
 * the cover. The PlayerControls callbacks then forward that position to feedContext, so bind must
 * run first. Two scale animators built in init move the card toward an enlarged target or back.
 * Each callback cancels both animators before starting one.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.animation.ObjectAnimator
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.utils.AnimatorUtils as AnimatorHelper
import com.alvabex.tv.plugin.ui.VUIUtils

class SmallVideoViewHolder(itemView: View, private val feedContext: SmallVideoPageHost, private val isLive: Boolean) : RecyclerView.ViewHolder(itemView), IImpressionItem, PlayerControls {
    private val coverImage: AsyncImageView = itemView.findViewById<View>(R.id.aiv_video_cover) as AsyncImageView
    private val coverView: View = itemView.findViewById(R.id.item_cover)
    private val mImpressionHolder by lazy { ImpressionItemHolder() }
    private val liveSourceIcon: View
    private val playOverAvatar: AsyncImageView
    private val playOverLayout: LinearLayout
    private val playOverUserName: TextView
    private val playingTag: View
    /**
     * Adapter position from the last bind. It stays 0 until bind is called, and it is the value
     * feedContext receives.
     */
    private var position: Int = 0
    private val userAvatar: AsyncImageView
    private val userNameText: TextView
    private val videoInfoLayout: ConstraintLayout
    private val watchCountText: TextView
    /**
     * Kept apart from the label: setWatchCount only stores it, and the text changes when
     * setPlaying calls updateWatchCount.
     */
    private var watchCount: Long = 0
    private val mWillPauseAni: ObjectAnimator
    private val willPlayAnimator: ObjectAnimator
    /**
     * Enlarged scale targets for willPlayAnimator and for the check in onVideoEnd. init may
     * replace them before the animator is built.
     */
    private var mWillPlayAniScaleX: Float = 1.1005f
    private var mWillPlayAniScaleY: Float = 1.1003f
    private val authorLeaveLayout: LinearLayout
    private val playErrorText: TextView

    /**
     * Only the cover image is hidden; the overlays and the info layout keep their state.
     */
    override fun hideControls() {
        UIUtils.setViewVisibility(coverImage, View.GONE)
    }

    /**
     * Passes -1 as the value onPageChanged receives, then sets the scale to 1 directly.
     * applyPreviewState has already cancelled both animators, so neither can overwrite that scale.
     */
    override fun showControls() {
        applyPreviewState(-1)
        itemView.scaleX = 1.0f
        itemView.scaleY = 1.0f
    }

    /**
     * isPlaying is only forwarded to feedContext; the view changes are the same for true and
     * false, and the label shows the last stored count.
     */
    override fun setPlaying(isPlaying: Boolean) {
        feedContext.setItemVisible(position, isPlaying)
        UIUtils.setViewVisibility(coverView, View.GONE)
        updateWatchCount(watchCount)
        UIUtils.setViewVisibility(videoInfoLayout, View.VISIBLE)
    }

    /**
     * The progress value reaches onPageChanged as its blur-radius argument. The scale-back
     * animation starts only when the card is not at 1 on both axes.
     */
    override fun setProgress(progress: Int) {
        applyPreviewState(progress)
        if (itemView.scaleX != 1.0f || itemView.scaleY != 1.0f) {
            mWillPauseAni.start()
        }
    }

    /**
     * With the default targets, a card at scale 1.0 differs from 1.1005, so willPlayAnimator
     * starts. A card already at both targets is left as is.
     */
    override fun onVideoEnd() {
        willPlayAnimator.cancel()
        mWillPauseAni.cancel()
        itemView.alpha = 1.0f
        UIUtils.setViewVisibility(playingTag, View.INVISIBLE)
        UIUtils.setViewVisibility(liveSourceIcon, View.INVISIBLE)
        if (itemView.scaleX != mWillPlayAniScaleX || itemView.scaleY != mWillPlayAniScaleY) {
            willPlayAnimator.start()
        }
    }

    fun bind(ecommerceLive: EcommerceLiveBean, position: Int) {
        // Owner name and avatars are set only for live cards; for other cards init has already
        // hidden those views.
        if (isLive) {
            userNameText.setText(ecommerceLive.ownerName)
            userAvatar.setUrl(ecommerceLive.ownerAvatarUrl?.url)
            playOverAvatar.setUrl(ecommerceLive.ownerAvatarUrl?.url)
            playOverUserName.setText(ecommerceLive.ownerName)
        }
        watchCount = ecommerceLive.watchCount
        val url = ecommerceLive.coverImage?.url
        // A null or empty cover URL clears the image, so a recycled card does not keep its previous
        // cover.
        if (!url.isNullOrEmpty()) {
            if (PluginSettings.inst().mEnableGaussImageCover.enable()) {
                // Decodes at 214 by 214 dp converted to pixels, with the blur radius read from
                // settings and truncated to Int.
                coverImage.loadBlurred(url, VUIUtils.dp2px(PLAY_VIEW_WIDTH.toFloat()),
                        VUIUtils.dp2px(PLAY_VIEW_HEIGHT.toFloat()),
                        PluginSettings.inst().mLiveBlurRadius.get().toInt())
            } else {
                coverImage.setUrl(url)
            }
        } else {
            coverImage.setUrl(null)
        }
        this.position = position
    }

    override fun getImpressionHolder(): ImpressionItemHolder {
        return mImpressionHolder
    }

    /**
     * Does not refresh the label; the new value appears on the next setPlaying or an explicit
     * updateWatchCount.
     */
    fun setWatchCount(watchCount: Long) {
        this.watchCount = watchCount
    }

    /**
     * Puts the card in its dimmed preview look: alpha 0.2, with the playing tag, cover and source
     * icon visible. The info layout and every overlay are hidden, and any running scale animation
     * is cancelled.
     */
    private fun applyPreviewState(coverBlurRadius: Int) {
        feedContext.onPageChanged(position, coverBlurRadius)
        UIUtils.setViewVisibility(playingTag, View.VISIBLE)
        itemView.alpha = 0.2f
        UIUtils.setViewVisibility(playOverLayout, View.GONE)
        UIUtils.setViewVisibility(authorLeaveLayout, View.GONE)
        UIUtils.setViewVisibility(playErrorText, View.GONE)
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
        UIUtils.setViewVisibility(videoInfoLayout, View.GONE)
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        UIUtils.setViewVisibility(liveSourceIcon, View.VISIBLE)
        willPlayAnimator.cancel()
        mWillPauseAni.cancel()
    }

    /**
     * Unlike showPlayOverLayout, this hides the cover image and every overlay, leaving only the
     * info layout visible.
     */
    fun showPlayOver() {
        hideControls()
        UIUtils.setViewVisibility(playOverLayout, View.GONE)
        UIUtils.setViewVisibility(authorLeaveLayout, View.GONE)
        UIUtils.setViewVisibility(playErrorText, View.GONE)
        UIUtils.setViewVisibility(videoInfoLayout, View.VISIBLE)
    }

    fun updateWatchCount(watchCount: Long) {
        // Formats the count with NumberFormatUtils and appends a fixed viewer suffix. It writes
        // the argument, not the stored watchCount.
        watchCountText.setText(NumberFormatUtils.formatCountChinese(watchCount).toString() + "人观看中")
    }

    /**
     * Shows the cover with the play-over overlay; the other two overlays and the info layout are
     * hidden.
     */
    fun showPlayOverLayout() {
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        UIUtils.setViewVisibility(playErrorText, View.GONE)
        UIUtils.setViewVisibility(authorLeaveLayout, View.GONE)
        UIUtils.setViewVisibility(playOverLayout, View.VISIBLE)
        UIUtils.setViewVisibility(videoInfoLayout, View.GONE)
    }

    /**
     * Same rule as showPlayOverLayout, with the author-leave overlay as the only one shown.
     */
    fun showAuthorLeave() {
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        UIUtils.setViewVisibility(authorLeaveLayout, View.VISIBLE)
        UIUtils.setViewVisibility(videoInfoLayout, View.GONE)
        UIUtils.setViewVisibility(playErrorText, View.GONE)
        UIUtils.setViewVisibility(playOverLayout, View.GONE)
    }

    /**
     * Same rule as showPlayOverLayout, with the play-error text as the only overlay shown.
     */
    fun showPlayError() {
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        UIUtils.setViewVisibility(authorLeaveLayout, View.GONE)
        UIUtils.setViewVisibility(playErrorText, View.VISIBLE)
        UIUtils.setViewVisibility(videoInfoLayout, View.GONE)
        UIUtils.setViewVisibility(playOverLayout, View.GONE)
    }

    fun showCover() {
        UIUtils.setViewVisibility(coverImage, View.VISIBLE)
    }

    companion object {
        /**
         * Decode size in dp, used for both sides of the blurred cover.
         */
        private const val PLAY_VIEW_HEIGHT = 214
        private const val PLAY_VIEW_WIDTH = 214
        private const val WILL_PLAY_SCALE_X_SMALL_MODE = 1.0514f
        private const val WILL_PLAY_SCALE_Y_SMALL_MODE = 1.0526f
    }

    init {
        playingTag = itemView.findViewById(R.id.playing_tag)
        userNameText = itemView.findViewById<View>(R.id.tv_video_user_name) as TextView
        userAvatar = itemView.findViewById<View>(R.id.aiv_video_user_avatar) as AsyncImageView
        watchCountText = itemView.findViewById<View>(R.id.tv_watch_count) as TextView
        playOverLayout = itemView.findViewById<View>(R.id.layout_play_over) as LinearLayout
        authorLeaveLayout = itemView.findViewById<View>(R.id.layout_author_leave) as LinearLayout
        playErrorText = itemView.findViewById<View>(R.id.tv_play_error) as TextView
        playOverAvatar = itemView.findViewById<View>(R.id.aiv_video_user_avatar_play_over) as AsyncImageView
        playOverUserName = itemView.findViewById<View>(R.id.tv_video_user_name_play_over) as TextView
        videoInfoLayout = itemView.findViewById<View>(R.id.layout_video_info) as ConstraintLayout
        liveSourceIcon = itemView.findViewById(R.id.iv_live_source)
        // This must come before building willPlayAnimator, which takes the scale targets as
        // arguments when it is created.
        if (SwitchState.INSTANCE.isEnabled()) {
            mWillPlayAniScaleX = WILL_PLAY_SCALE_X_SMALL_MODE
            mWillPlayAniScaleY = WILL_PLAY_SCALE_Y_SMALL_MODE
        }
        this.willPlayAnimator = AnimatorHelper.createOvershootScale(itemView, this.mWillPlayAniScaleX, this.mWillPlayAniScaleY)
        this.mWillPauseAni = AnimatorHelper.resetScale(itemView)
        this.willPlayAnimator.setDuration(200)
        this.mWillPauseAni.setDuration(200)
        this.willPlayAnimator.setInterpolator(CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1.0f))
        this.mWillPauseAni.setInterpolator(CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1.0f))
        // setAutoCancel exists from API 18. With it set, starting an animator cancels any running
        // ObjectAnimator on the same target with the same properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.willPlayAnimator.setAutoCancel(true)
            this.mWillPauseAni.setAutoCancel(true)
        }
        // Non-live cards never show an owner name or avatar, and bind skips setting them.
        if (!isLive) {
            UIUtils.setViewVisibility(userNameText, View.GONE)
            UIUtils.setViewVisibility(userAvatar, View.GONE)
            UIUtils.setViewVisibility(playOverAvatar, View.GONE)
            UIUtils.setViewVisibility(playOverUserName, View.GONE)
        }
    }
}
