/*
 * Binds one feed card from a SmallVideoBean and switches it between a dimmed, small-text idle look
 * and a full-opacity, scaled-up, large-text look as the host calls the PlayerControls methods.
 * setPlaying reports the card to the host and, when auto play is on, posts a delayed runnable that
 * fades the info block out, fades the enter-live hint in and starts a playing indicator.
 * setProgress and showControls both pass through applyFocusState, which notifies the host,
 * restores idle styling and calls stopPreview to drop that pending runnable and its animation. The
 * two scale animators are cancelled before either is started.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.UIUtils
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.LiveDataParser
import com.alvabex.tv.plugin.library.common.ui.PillTextSpan
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.BreathAvatarView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import com.alvabex.tv.plugin.smallvideo.utils.AnimatorUtils as AnimatorHelper
import com.alvabex.tv.plugin.smallvideo.view.PlayerControls
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Holds the card views for one adapter position at a time, so each bind resets the per-card state
 * left by the previous item.
 */
class SmallVideoViewHolder(itemView: View, private val feedContext: SmallVideoPageHost) :
    RecyclerView.ViewHolder(itemView), IImpressionItem, PlayerControls {

    private val coverView: View = itemView.findViewById(R.id.item_cover)
    private val titleView: MultiLineEllipsizeTextView =
        itemView.findViewById(R.id.tv_video_title) as MultiLineEllipsizeTextView
    private val userNameView: TextView = itemView.findViewById(R.id.tv_video_user_name) as TextView
    private val liveHintView: TextView = itemView.findViewById<TextView>(R.id.tv_live_hint)
    private val avatarView: BreathAvatarView =
        itemView.findViewById(R.id.breath_avatar_view) as BreathAvatarView
    private val coverImageView: AsyncImageView =
        itemView.findViewById(R.id.aiv_video_cover) as AsyncImageView
    private val infoBgView: View = itemView.findViewById(R.id.view_video_info_bg)
    /**
     * These lazy lookups skip synchronization (NONE), so they must only be touched from one
     * thread, the UI thread here.
     */
    private val layoutVideoInfo: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.layout_video_info) }
    private val enterLiveHint: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.enter_live_hint) }
    /**
     * The view cast is hard and will throw if the view is not an ImageView; the drawable cast is
     * soft, so a non-animation drawable leaves this null and start/stop do nothing.
     */
    private val playingFlag: AnimationDrawable? by lazy(LazyThreadSafetyMode.NONE) { (itemView.findViewById<View>(R.id.iv_live_playing) as ImageView).drawable as? AnimationDrawable }
    private val playingFlagView: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<View>(R.id.iv_live_playing) }
    /**
     * The Lottie resource is set once, on first access.
     */
    private val lottiePlayingFlagView: LottieAnimationView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<LottieAnimationView>(R.id.lottie_live_playing).apply {
            setAnimation(R.raw.lottie_line_dance)
        }
    }

    private val mImpressionHolder: ImpressionItemHolder by lazy { ImpressionItemHolder() }

    /**
     * Read by both suffix getters; bind sets it only when the title is non-empty, so an
     * empty-title bind keeps the previous item's label.
     */
    private var label: String? = null
    private var liveAdBean: SmallVideoLiveAdBean? = null
    /**
     * The ad bean from the last bind, or null if that bean had none.
     */
    val currentLiveAdBean: SmallVideoLiveAdBean? get() = liveAdBean

    /**
     * Both flags are read once per holder, so settings changes reach only holders created
     * afterwards.
     */
    private val lowerDevice = PlayerLocalDefaultSettings.isLowerDevice()
    private val useLottieDance = PluginSettings.inst().mUseLottieLineDanceView.enable()

    /**
     * Default target scale; init may replace both values before willPlayAnimator is built, so the
     * animator and the check in onVideoEnd use the same pair.
     */
    private var mWillPlayAniScaleX = 1.1005f
    private var mWillPlayAniScaleY = 1.1003f
    private val mWillPauseAni = AnimatorHelper.resetScale(itemView)
    /**
     * Assigned in init once the target scale is final.
     */
    private var willPlayAnimator : ObjectAnimator
    /**
     * Fade-out of the info block (500 ms) then fade-in of the hint (500 ms), so a full run takes
     * 1000 ms.
     */
    private val mAnimatorSet by lazy {
        val mAnimeSet = AnimatorSet()
        val fadeOut: ObjectAnimator = ObjectAnimator.ofFloat(layoutVideoInfo, "alpha", 1f, 0f)
        val fadeIn: ObjectAnimator = ObjectAnimator.ofFloat(enterLiveHint, "alpha", 0f, 1f)
        fadeOut.duration = 500
        fadeIn.duration = 500
        fadeOut.interpolator = EaseInterpolator(EaseInterpolator.OUT)
        fadeIn.interpolator = EaseInterpolator(EaseInterpolator.OUT)
        mAnimeSet.playSequentially(fadeOut, fadeIn)
        mAnimeSet
    }
    /**
     * Position from the last bind, passed to the host by setPlaying and applyFocusState.
     */
    private var position = 0

    /**
     * Both rich texts are built on each access from the current label, so every bind's label
     * reaches their suffix text.
     */
    private val mLargeSuffixRichText: MultiLineEllipsizeTextView.SuffixRichText
            get() {
                val suffixRichText = MultiLineEllipsizeTextView.SuffixRichText(label)
                val suffixSpan = PillTextSpan(
                    pillHeight = VUIUtils.dp2px(18f),
                    pillWidth = VUIUtils.dp2px(32f)
                )
                suffixRichText.setReplacementSpan(suffixSpan)
                return suffixRichText
            }

    private val mSmallSuffixRichText: MultiLineEllipsizeTextView.SuffixRichText
            get() {
                val suffixRichText = MultiLineEllipsizeTextView.SuffixRichText(label)
                // Only the small variant sets a text size, 11sp converted to pixels; the large one
                // keeps PillTextSpan's default.
                val suffixSpan = PillTextSpan(
                    textSize = UIUtils.sp2px(AbsPluginApplication.getInst(), 11.0f).toFloat(),
                    pillHeight = VUIUtils.dp2px(18f),
                    pillWidth = VUIUtils.dp2px(32f)
                )
                suffixRichText.setReplacementSpan(suffixSpan)
                return suffixRichText
            }

    init {
        if (SwitchState.INSTANCE.isEnabled()) {
            mWillPlayAniScaleX = 1.0514f
            mWillPlayAniScaleY = 1.0526f
        }
        willPlayAnimator = AnimatorHelper.createOvershootScale(itemView, mWillPlayAniScaleX, mWillPlayAniScaleY)
        willPlayAnimator.duration = 200
        mWillPauseAni.duration = 200
        userNameView.setMaxEms(10)
        willPlayAnimator.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        mWillPauseAni.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
        // setAutoCancel needs API 18; with it, starting one of these animators cancels any other
        // running ObjectAnimator on the same target and properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            willPlayAnimator.setAutoCancel(true)
            mWillPauseAni.setAutoCancel(true)
        }
    }

    private fun startPlayingFlag() {
        // Lower devices show the static frame without running any animation.
        if (lowerDevice) {
            UIUtils.setViewVisibility(playingFlagView, View.VISIBLE)
        } else {
            if (useLottieDance) {
                UIUtils.setViewVisibility(lottiePlayingFlagView, View.VISIBLE)
                lottiePlayingFlagView.playAnimation()
            } else {
                UIUtils.setViewVisibility(playingFlagView, View.VISIBLE)
                playingFlag?.start()
            }
        }
    }

    private fun stopPlayingFlag() {
        // Nothing was started on lower devices, so there is nothing to stop.
        if (lowerDevice) {
            // pass
        } else {
            if (useLottieDance) {
                lottiePlayingFlagView.cancelAnimation()
            } else {
                playingFlag?.stop()
            }
        }

    }

    fun bind(smallVideo: SmallVideoBean, position: Int) {
        liveAdBean = smallVideo.liveAdBean
        // An empty or null title hides the title view and leaves label unchanged.
        if (smallVideo.title.isNullOrEmpty()) {
            UIUtils.setViewVisibility(titleView, View.GONE)
        } else {
            UIUtils.setViewVisibility(titleView, View.VISIBLE)
            // 启动Span
            label = smallVideo.label
            // label must be set first because mSmallSuffixRichText reads it when it is built.
            titleView.setRichText(smallVideo.title, mSmallSuffixRichText)
        }
        UIUtils.setTxtAndAdjustVisible(userNameView, smallVideo.userInfo?.name)
        smallVideo.userInfo?.let {
            ImageBindUtils.bindAvatar(
                it,
                avatarView.avatarView,
                VUIUtils.dp2px(20f),
                VUIUtils.dp2px(20f)
            )
        }
        ImageBinder.bindDirectUrl(
            coverImageView,
            LiveDataParser.replaceImageHost(smallVideo.coverImage?.url),
            0,
            0, false,
            false
        )
        // Recycled holders may carry values from preview styling, so these are reset to the same
        // values stopPreview uses.
        userNameView.setMaxEms(10)
        infoBgView.alpha = 0.8f
        this.position = position
        // 在这里同步一下千川卡片
        avatarView.setDesc(PluginSettings.inst().mQianChuanLiveTag.get())
        liveHintView.setText(PluginSettings.inst().mQianchuanEnterLiveRoomHint.get())
    }

    override fun getImpressionHolder(): ImpressionItemHolder {
        return mImpressionHolder
    }

    /**
     * The flag is only forwarded to the host; breathing starts whatever its value.
     */
    override fun setPlaying(playing: Boolean) {
        feedContext.setItemVisible(position, playing)
        // Without auto play no hide is scheduled and the card stays in its info state.
        if (feedContext.isAutoPlayEnabled) {
            scheduleHide()
        }
        avatarView.startBreathing()
    }

    /**
     * 执行缩放恢复动画
     */
    override fun setProgress(progress: Int) {
        // applyFocusState cancels both scale animators first, so the check below reads the scale
        // where it stopped.
        applyFocusState(progress)
        if (itemView.scaleX != 1f || itemView.scaleY != 1f) {
            mWillPauseAni.start()
        }
        avatarView.stopBreathing()
    }

    /**
     * The cover image is made INVISIBLE and keeps its layout space, while the cover overlay is
     * GONE.
     */
    override fun hideControls() {
        UIUtils.setViewVisibility(coverView, View.GONE)
        UIUtils.setViewVisibility(coverImageView, View.INVISIBLE)
    }

    /**
     * Passes -1 as the progress to the host and snaps the scale back to 1 without animating.
     */
    override fun showControls() {
        applyFocusState(-1)
        itemView.scaleX = 1f
        itemView.scaleY = 1f
    }

    /**
     * Undoes applyFocusState's styling: full alpha, the large suffix, 16 text size and 4 of extra
     * line spacing.
     */
    override fun onVideoEnd() {
        willPlayAnimator.cancel()
        mWillPauseAni.cancel()
        itemView.alpha = 1f
        titleView.setSuffixRichText(mLargeSuffixRichText)
        titleView.setTextSize(16f)
        titleView.setLineSpacing(4f, 1f)
        // Skips the animation when the card already sits at the target, for example 1.1005 by
        // 1.1003 with SwitchState off.
        if (itemView.scaleX != mWillPlayAniScaleX || itemView.scaleY != mWillPlayAniScaleY) {
            willPlayAnimator.start()
        }
    }

    /**
     * The host is told first, then idle styling, preview teardown and cover restore follow, and
     * the scale animators are cancelled last so callers can start a fresh one.
     */
    private fun applyFocusState(progress: Int) {
        feedContext.onPageChanged(position, progress)
        itemView.alpha = 0.1f
        titleView.setSuffixRichText(mSmallSuffixRichText)
        titleView.setTextSize(11f)
        titleView.setLineSpacing(0f, 1f)
        stopPreview()
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
        UIUtils.setViewVisibility(coverImageView, View.VISIBLE)
        willPlayAnimator.cancel()
        mWillPauseAni.cancel()
    }

    /**
     * Removing the runnable stops a scheduled preview from starting after the card has left the
     * playing state.
     */
    fun stopPreview() {
        itemView.removeCallbacks(hideCoverRunnable)
        // isStarted also covers a set that has been started but not yet reached its running phase.
        if (mAnimatorSet.isStarted || mAnimatorSet.isRunning) {
            mAnimatorSet.cancel()
        }
        UIUtils.setViewVisibility(layoutVideoInfo, View.VISIBLE)
        UIUtils.setViewVisibility(enterLiveHint, View.GONE)
        stopPlayingFlag()
        layoutVideoInfo.alpha = 1.0f
        infoBgView.alpha = 0.8f
        userNameView.setMaxEms(10)
    }

    /**
     * Alpha is zeroed before the hint is shown because the fade-in only runs after the 500 ms
     * fade-out; otherwise the hint would appear at full opacity during it.
     */
    private val hideCoverRunnable = Runnable {
        enterLiveHint.alpha = 0f
        UIUtils.setViewVisibility(enterLiveHint, View.VISIBLE)
        startPlayingFlag()
        mAnimatorSet.start()
    }

    /**
     * Removing first keeps at most one pending runnable, so calls at 0 s and 1 s run it once, at 4
     * s.
     */
    fun scheduleHide() {
        itemView.removeCallbacks(hideCoverRunnable)
        itemView.postDelayed(hideCoverRunnable, 3000)
    }
}
