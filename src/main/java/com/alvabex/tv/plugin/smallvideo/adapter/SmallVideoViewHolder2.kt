/*
 * Renders one small-video card in a TV feed and animates its cover, title and author overlay as
 * focus and playback change. bindSmallVideo fills the views from a SmallVideoBean, records whether
 * the card is an ad, and wires key and focus listeners that open the author page. The
 * PlayerControls callbacks then switch the card between a dimmed, compact look and a full,
 * enlarged one. After playback starts, timed runnables fade the info overlay out, and
 * resetInfoAnimations cancels them and restores the overlay. Bind must come first, because
 * position, isAd and isActive are set there and every later callback reads them.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.LinearGradientDrawable
import com.alvabex.tv.plugin.library.common.ui.PillTextSpan
import com.alvabex.tv.plugin.library.common.utility.AnimationUtils
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.utils.AnimatorUtils
import com.alvabex.tv.plugin.smallvideo.view.PlayerControls
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler

/**
 * showAuthor decides, for the holder's whole life, whether the author row (name, avatar, enter
 * hint) is used or removed. feedContext receives visibility and page changes and supplies the
 * autoplay flag that gates the info timers and the author hint.
 */
class SmallVideoViewHolder2(itemView: View, private val feedContext: SmallVideoPageHost, private val showAuthor: Boolean) : RecyclerView.ViewHolder(itemView), IImpressionItem, PlayerControls {

    private val coverView = itemView.findViewById<View>(R.id.item_cover)

    private val enterHint = itemView.findViewById<TextView>(R.id.tv_enter_hint)
    private val authorPageHint = itemView.findViewById<TextView>(R.id.tv_author_page_enter_hint)

    private val authorHintBg = itemView.findViewById<View>(R.id.view_video_author_hint_bg)

    val titleView = itemView.findViewById<MultiLineEllipsizeTextView>(R.id.tv_video_title)
    private val userNameView = itemView.findViewById<TextView>(R.id.tv_video_user_name)

    private val avatarView = itemView.findViewById<AsyncImageView>(R.id.aiv_video_user_avatar)
    private val contentView = itemView.findViewById<AsyncImageView>(R.id.aiv_video_cover)

    private val infoBg = itemView.findViewById<View>(R.id.view_video_info_bg)
    /**
     * Resolved on first read, which already happens during construction when
     * dismissAllInfoAnimator is built.
     */
    private val layoutVideoInfo by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<View>(R.id.layout_video_info)
    }

    private val mImpressionHolder by lazy { ImpressionItemHolder() }

    /**
     * Built from the current adTag on each read, so a later bind with a different brand name
     * shows that bind's tag.
     */
    private val mLargeSuffixRichText
        get() = run {
        val richText = MultiLineEllipsizeTextView.SuffixRichText(adTag)
        richText.setReplacementSpan(PillTextSpan())
        richText
    }

    /**
     * Built from the current adTag on each read; this compact pill is the one used while the
     * card is not in its playing state.
     */
    private val mSmallSuffixRichText
        get() = run {
        val richText = MultiLineEllipsizeTextView.SuffixRichText(adTag)
        richText.setReplacementSpan(
                PillTextSpan(
                        UIUtils.sp2px(AbsPluginApplication.getInst(), 12F),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30),
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_30),
                        VUIUtils.dp2px(20F),
                        VUIUtils.dp2px(36F),
                        VUIUtils.dp2px(3F).toFloat(),
                        0F
                )
        )
        richText
    }

    /**
     * Fades the whole info layout out over 180 ms. scheduleInfo starts it only for ads with
     * pending info, and resetInfoAnimations cancels it and makes the layout visible at full alpha
     * again.
     */
    private val dismissAllInfoAnimator = AnimationUtils.animateFadeOut(layoutVideoInfo, 180)
    private var titleAlphaAnim: Animator? = null
    private var infoAlphaAnim: Animator? = null
    private var authorTransAnim: Animator? = null
    private var nameTransAnim: Animator? = null
    private var authorHintAnim: Animator? = null
    private var authorBgAnim: Animator? = null
    private var fadeOutCoverAnim: Animator? = null
    /**
     * Fades started through startTracked by showAuthorRunnable, kept so resetInfoAnimations can
     * cancel them together and empty the list.
     */
    private val fadeAnims = mutableListOf<Animator>()

    /**
     * True only while the cover fade started by hideControls runs; both its end and cancel
     * callbacks set it back to false.
     */
    private var coverDismissed = false
    /**
     * Adapter position from the last bind, reported to feedContext on visibility and page changes.
     */
    private var position = 0
    /**
     * Cleared by bind and setPlaying; only setInfoPending can set it to true, and scheduleInfo
     * reads it to decide whether an ad card fades its info out.
     */
    private var isInfoPending = false
    /**
     * When false, the timed runnables set the final alpha and offsets directly instead of
     * animating them.
     */
    private var isActive = true
    private var isAd: Boolean = false
    /** When the draw ad's "show" was logged; 0 once "show_over" closed it. */
    private var playStartTime = 0L
    fun getPlayStartTime() = playStartTime
    fun setPlayStartTime(time: Long) { playStartTime = time }
    /**
     * Brand name shown in the title pill; it is updated only when an ad with a non-empty title is
     * bound.
     */
    private var adTag: String? = null
    private var adLinkText: String = ""
    private var adLinkSubText: String = ""

    val videoTitleView: MultiLineEllipsizeTextView
        get() = titleView

    fun setInfoPending(infoPending: Boolean) {
        isInfoPending = infoPending
    }

    val isAdCard: Boolean
        get() = isAd

    var savedTime: Long = 0L

    /**
     * Non-empty only for an ad bound with a creativeId; every other card gets an empty string.
     */
    fun linkText(): String {
        return if (isAd) {
            adLinkText
        } else {
            ""
        }
    }

    /**
     * No isAd check is needed here because bind already clears adLinkSubText for non-ad cards.
     */
    fun linkSubText(): String {
        return adLinkSubText
    }

    /**
     * Resets the views that an earlier card or a running animation may have changed, because the
     * holder is recycled. Pending runnables and animators are left alone here; resetInfoAnimations
     * is what cancels them.
     */
    fun bindSmallVideo(smallVideo: SmallVideoBean, position: Int, isActive: Boolean) {
        // A card is an ad only when cellType equals 0; a null cellType counts as not an ad.
        isAd = smallVideo.cellType?.equals(0) ?: false
        adLinkText = if (isAd) {
            smallVideo.adBean?.creativeId ?: ""
        } else {
            ""
        }
        adLinkSubText = if (isAd) {
            smallVideo.adBean?.logExtra ?: ""
        } else {
            ""
        }
        this.isActive = isActive
        if (smallVideo.title.isNullOrEmpty()) {
            UIUtils.setViewVisibility(titleView, View.GONE)
        } else {
            UIUtils.setViewVisibility(titleView, View.VISIBLE)
            if (isAd) {
                // adTag is set before the suffix is read, so this ad's brand name is the tag
                // shown in the pill.
                adTag = smallVideo.adBean?.brandName
                titleView.setRichText(smallVideo.title, mSmallSuffixRichText)
            } else {
                titleView.setNoRichText(smallVideo.title)
            }
        }
        // Puts the author row back at its start: hint hidden, avatar and name unshifted and
        // opaque, and the name widened back to 10 ems after showInfoRunnable narrowed it to 4.
        if (showAuthor) {
            UIUtils.setTxtAndAdjustVisible(userNameView, smallVideo.userInfo?.name)
            smallVideo.userInfo?.let {
                ImageBindUtils.bindAvatar(it, avatarView, VUIUtils.dp2px(20F), VUIUtils.dp2px(20F))
            }
            enterHint.alpha = 0F
            userNameView.translationY = 0F
            avatarView.translationY = 0F
            avatarView.alpha = 1F
            userNameView.alpha = 1F
            userNameView.maxEms = 10
        }
        var coverUrl = smallVideo.coverImage?.url
        if (isAd) {
            coverUrl = smallVideo.coverImage?.url ?: ""
            if (PluginSettings.inst().mQianchuanSmallVideoAdForceHttpsCover.enable() && coverUrl.startsWith("http://")) {
                coverUrl = "http://".toRegex().replaceFirst(coverUrl, "https://")
            }
        }

        ImageBinder.bindDirectUrl(contentView, coverUrl ?: "", 0, 0, false, false)

        titleView.alpha = 1F
        infoBg.alpha = 0.8F

        this.position = position
        // Drops any pending-info request left from the previous card.
        isInfoPending = false

        // Author entry needs the author service enabled and a non-ad card. Otherwise the hint is
        // hidden and both listeners are removed, so a recycled holder does not keep the previous
        // card's handlers.
        if (isAuthorEntryAllowed()) {
            authorPageHint.alpha = 0.9F
            // Uses colors and positions, which are read from resources during construction and so
            // are ready before the first bind.
            authorHintBg.background = LinearGradientDrawable(colors, positions)
            authorHintBg.alpha = 0.9F
            val hintText = String.format(AbsPluginApplication.getInst().getString(R.string.small_video_author_page_enter), PluginSettings.inst().mAuthorPageEntranceText.get())
            authorPageHint.text = hintText

            val playerComponentFactory = PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
            val eventSender = playerComponentFactory.getStatsProvider()
            // releasing center, enter or space opens the author page
            itemView.setOnKeyListener { v, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_SPACE -> {
                        // Key-down is ignored, so each press logs and launches only once. The
                        // listener returns false in every case, leaving the event unconsumed.
                        when (event.action) {
                            KeyEvent.ACTION_UP -> {
                                // Logs the click with 1 as the fifth argument, where the focus
                                // listener sends 0.
                                eventSender.sendPlayEvent(
                                        smallVideo.logPb?.impr_id,
                                        smallVideo.groupId,
                                        smallVideo.userInfo?.userId,
                                        0,
                                        1,
                                        "short_video_category",
                                        "click_pgc_profile"
                                )

                                val userId = smallVideo.userInfo?.userId
                                val groupId = smallVideo.groupId
                                // The lambda captures this bind's smallVideo; a later bind
                                // installs a new listener, so the old card's ids are not used
                                // after a rebind.
                                val createTime = smallVideo?.createTime
                                val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
                                val intent = authorService.buildPlayIntent(itemView.context, 1, userId, groupId, "short_video_category",  smallVideo.logPb?.impr_type, createTime)
                                itemView.context?.startActivity(intent)
                            }
                        }
                    }
                    else -> Unit
                }
                false
            }
            // On focus, the hint follows the autoplay flag and an event with 0 as the fifth
            // argument is sent; losing focus always hides the hint.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (feedContext.isAutoPlayEnabled()) {
                        authorPageHint.alpha = 0.9F
                        authorHintBg.alpha = 0.9F
                    } else {
                        authorPageHint.alpha = 0.0F
                        authorHintBg.alpha = 0.0F
                    }
                    eventSender.sendPlayEvent(
                            smallVideo.logPb?.impr_id,
                            smallVideo.groupId,
                            smallVideo.userInfo?.userId,
                            0,
                            0,
                            "short_video_category",
                            "click_pgc_profile"
                    )
                } else {
                    authorPageHint.alpha = 0.0F
                    authorHintBg.alpha = 0.0F
                }
            }
            // Sets the initial hint state without waiting for a focus change.
            if (feedContext.isAutoPlayEnabled()) {
                authorPageHint.alpha = 0.9F
                authorHintBg.alpha = 0.9F
            } else {
                authorPageHint.alpha = 0.0F
                authorHintBg.alpha = 0.0F
            }
        } else {
            authorPageHint.alpha =  0.0F
            authorHintBg.alpha = 0.0F
            itemView.setOnKeyListener(null)
            itemView.onFocusChangeListener = null
        }
    }


    /**
     * isInfoPending is cleared before scheduleInfo, so an ad card reached through here never
     * starts dismissAllInfoAnimator. Timers are scheduled only when autoplay is on.
     */
    override fun setPlaying(playing: Boolean) {
        isInfoPending = false
        this.feedContext.setItemVisible(position, playing)
        if (feedContext.isAutoPlayEnabled()) {
            scheduleInfo()
        }
    }

    /**
     * applyPageState cancels both scale animators first, so willPauseAnim starts fresh here. It is
     * started only when the card is off scale 1 on either axis.
     */
    override fun setProgress(progress: Int) {
        applyPageState(progress)
        if (itemView.scaleX != 1.0f || itemView.scaleY != 1.0f) {
            // animate back to the normal scale
            willPauseAnim.start()
        }
    }

    /**
     * Three cases. A delay setting other than 0 posts dismissCoverRunnable after that many
     * milliseconds. A delay of 0 with a fade duration of 0 hides the cover and content at once.
     * Otherwise the cover fades over dismissDuration and is hidden when the fade ends or is
     * canceled.
     */
    override fun hideControls() {
        if (delayDismissDuration == 0) {
            if (dismissDuration == 0L) {
                UIUtils.setViewVisibility(coverView, View.GONE)
                UIUtils.setViewVisibility(contentView, View.INVISIBLE)
            } else {
                fadeOutCoverAnim = AnimationUtils.animateFadeOut(coverView, dismissDuration!!)
                // Hiding in onAnimationCancel as well means a fade cut short by
                // resetInfoAnimations still leaves the cover hidden. This is why applyPageState
                // makes the cover visible only after calling it.
                fadeOutCoverAnim?.addListener(object: AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        coverDismissed = false
                        UIUtils.setViewVisibility(coverView, View.GONE)
                        UIUtils.setViewVisibility(contentView, View.INVISIBLE)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        coverDismissed = false
                        super.onAnimationCancel(animation)
                        UIUtils.setViewVisibility(coverView, View.GONE)
                        UIUtils.setViewVisibility(contentView, View.INVISIBLE)
                    }

                })
                coverDismissed = true
                fadeOutCoverAnim?.start()
            }
        } else {
            // Removing first keeps at most one delayed dismiss queued.
            GlobalHandler.getMainHandler().removeCallbacks(dismissCoverRunnable)
            GlobalHandler.getMainHandler().postDelayed(dismissCoverRunnable, delayDismissDuration!!.toLong())
        }
    }

    /**
     * Gives the same dimmed, compact state as setProgress, with page index -1, but the scale snaps
     * to 1 without animation.
     */
    override fun showControls() {
        applyPageState()
        itemView.scaleX = 1F
        itemView.scaleY = 1F
    }

    /**
     * Switches to the full look: opaque card, large pill, and a 15 sp title with 4 added line
     * spacing. The card is animated to the playing scale unless it is already there. Without
     * autoplay, the author hint is hidden.
     */
    override fun onVideoEnd() {
        willPlayAnim.cancel()
        willPauseAnim.cancel()
        itemView.alpha = 1F
        titleView.setSuffixRichText(mLargeSuffixRichText)
        titleView.setTextSize(15F)
        titleView.setLineSpacing(4F, 1f)
        if (itemView.scaleX != willPlayScaleX || itemView.scaleY != willPlayScaleY) {
            // animate up to the playing scale
            willPlayAnim.start()
        }

        if (isAuthorEntryAllowed() && !feedContext.isAutoPlayEnabled()) {
            authorPageHint.alpha = 0F
            authorHintBg.alpha = 0F
        }
    }

    /**
     * i defaults to -1 when no progress is given and is passed with the position to
     * feedContext.onPageChanged. Order matters: resetInfoAnimations may hide the cover through a
     * canceled fade, so the cover and content are made visible after it. The pending delayed
     * dismiss is also removed, so it cannot hide them later.
     */
    private fun applyPageState(i: Int = -1) {
        feedContext.onPageChanged(position, i)
        itemView.alpha = 0.1F
        titleView.setSuffixRichText(mSmallSuffixRichText)
        titleView.setTextSize(12F)
        titleView.setLineSpacing(0F, 1f)
        resetInfoAnimations()
        GlobalHandler.getMainHandler().removeCallbacks(this.dismissCoverRunnable)
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
        UIUtils.setViewVisibility(contentView, View.VISIBLE)
        willPlayAnim.cancel()
        willPauseAnim.cancel()
    }

    /**
     * Stops both timed runnables, cancels the info fades and restores the overlay to its bound
     * look, so it can be called at any point of the timeline. The title, info and author animators
     * are canceled only when the card is active and the info, avatar or name animator is running.
     */
    fun resetInfoAnimations() {
        itemView.removeCallbacks(this.showInfoRunnable)
        itemView.removeCallbacks(this.showAuthorRunnable)
        if (isActive && (infoAlphaAnim?.isRunning == true ||
                        authorTransAnim?.isRunning == true ||
                        nameTransAnim?.isRunning == true)) {
            titleAlphaAnim?.cancel()
            infoAlphaAnim?.cancel()
            authorTransAnim?.cancel()
            nameTransAnim?.cancel()
            authorHintAnim?.cancel()
            authorBgAnim?.cancel()
        }
        if (dismissAllInfoAnimator.isStarted) {
            dismissAllInfoAnimator.cancel()
        } else if (dismissAllInfoAnimator.isRunning) {
            dismissAllInfoAnimator.cancel()
        }
        fadeOutCoverAnim?.cancel()
        // Every tracked fade is canceled and the list emptied, so the list only ever holds fades
        // from the current timeline.
        fadeAnims.toList().forEach { it.cancel() }
        fadeAnims.clear()

        UIUtils.setViewVisibility(layoutVideoInfo, View.VISIBLE)
        layoutVideoInfo.alpha = 1F

        if (showAuthor) {
            enterHint.alpha = 0F
            userNameView.alpha = 1F
            avatarView.alpha = 1F
            userNameView.translationY = 0F
            avatarView.translationY = 0F
            userNameView.maxEms = 10
        }
        titleView.alpha = 1F
        infoBg.alpha = 0.8F
        // The author hint stays visible only when author entry is allowed and autoplay is on,
        // matching what the focus listener shows.
        if (isAuthorEntryAllowed() && feedContext.isAutoPlayEnabled()) {
            authorPageHint.alpha = 0.9F
            authorHintBg.alpha = 0.9F
        } else {
            authorPageHint.alpha = 0.0F
            authorHintBg.alpha = 0.0F
        }

    }

    /**
     * Ads post nothing and fade the whole info layout only when info is pending. With showAuthor,
     * the info runnable runs after 3 s and the author fade after 6 s; without it, only the fade
     * runs, after 3 s. Earlier posts are removed first, so a second call restarts the timeline.
     */
    fun scheduleInfo() {
        itemView.removeCallbacks(this.showInfoRunnable)
        itemView.removeCallbacks(this.showAuthorRunnable)
        if (isAd) {
            if (isInfoPending) {
                dismissAllInfoAnimator.start()
            }
            return
        }
        if (showAuthor) {
            itemView.postDelayed(this.showInfoRunnable, 3000L)
            itemView.postDelayed(this.showAuthorRunnable, 3000L + 3000L)
            return
        }
        itemView.postDelayed(this.showAuthorRunnable, 3000L)
    }

    /**
     * Posted by hideControls and removed by applyPageState; it leaves the cover gone and the
     * content invisible, like the immediate path does.
     */
    private val dismissCoverRunnable = Runnable {
        UIUtils.setViewVisibility(coverView, View.GONE)
        UIUtils.setViewVisibility(contentView, View.INVISIBLE)
    }

    /**
     * The avatar and name slide down by infoPadding while the title fades out and the enter hint
     * fades in. Example: a 120 px layout, a 20 px name, an avatar top of 10 px, a 16 px hint and
     * 9.5 dp equal to 10 px give 120 - (10 + 10) - (8 + 10) = 82 px.
     */
    private val showInfoRunnable = Runnable {
        // distance that moves the author row down onto the enter hint
        val infoPadding = (layoutVideoInfo.measuredHeight
                - (userNameView.measuredHeight / 2 + avatarView.top)
                - (enterHint.measuredHeight / 2 + VUIUtils.dp2px(9.5f)))
        if (isActive) {
            titleAlphaAnim = AnimationUtils.animateAlpha(titleView, 1F, 0F, 100, null)
            infoAlphaAnim = AnimationUtils.animateAlpha(enterHint, 0F, 0.8F, 300, null)
            authorTransAnim = AnimationUtils.animateTransY(avatarView, 0, infoPadding, 300)
            nameTransAnim = AnimationUtils.animateTransY(userNameView, 0, infoPadding, 300)
            titleAlphaAnim?.start()
            infoAlphaAnim?.start()
            authorTransAnim?.start()
            nameTransAnim?.start()

            if (isAuthorEntryAllowed()) {
                authorHintAnim = AnimationUtils.animateAlpha(authorPageHint, 0.9F, 0.0F, 100, null)
                authorHintAnim?.start()
                authorBgAnim = AnimationUtils.animateAlpha(authorHintBg, 0.9F, 0.0F, 100, null)
                authorBgAnim?.start()
            }
        } else {
            titleView.alpha = 0F
            enterHint.alpha = 0.8F
            avatarView.translationY = infoPadding.toFloat()
            userNameView.translationY = infoPadding.toFloat()

            if (isAuthorEntryAllowed()) {
                authorPageHint.alpha = 0F
                authorHintBg.alpha = 0F
            }
        }
        // Narrowed to 4 ems in both branches; bind and resetInfoAnimations widen it back to 10.
        userNameView.maxEms = 4
    }

    /**
     * With showAuthor, this fades the background, name, avatar and enter hint. Without it, it
     * fades the background, the title and, when author entry is allowed, the hint. Inactive cards
     * get the final zero alpha directly.
     */
    private val showAuthorRunnable = Runnable {
        if (showAuthor) {
            if (isActive) {
                startTracked(AnimationUtils.animateAlpha(infoBg, 0.8F, 0F, 300, null))
                startTracked(AnimationUtils.animateAlpha(userNameView, 1F, 0F, 300, null))
                startTracked(AnimationUtils.animateAlpha(avatarView, 1F, 0F, 300, null))
                startTracked(AnimationUtils.animateAlpha(enterHint, 0.8F, 0F, 300, null))
            } else {
                infoBg.alpha = 0F
                userNameView.alpha = 0F
                avatarView.alpha = 0F
                enterHint.alpha = 0F
            }
        } else {
            if (isActive) {
                startTracked(AnimationUtils.animateAlpha(infoBg, 0.8F, 0F, 300, null))
                startTracked(AnimationUtils.animateAlpha(titleView, 1F, 0F, 300, null))

                if (isAuthorEntryAllowed()) {
                    startTracked(AnimationUtils.animateAlpha(authorPageHint, 0.9F, 0F, 300, null))
                    startTracked(AnimationUtils.animateAlpha(authorHintBg, 0.9F, 0F, 300, null))
                }
            } else {
                infoBg.alpha = 0F
                titleView.alpha = 0F
                if (isAuthorEntryAllowed()) {
                    authorPageHint.alpha = 0F
                    authorHintBg.alpha = 0F
                }
            }
        }
    }

    /**
     * Adds the fade to fadeAnims before starting it, so resetInfoAnimations can cancel it later.
     */
    private fun startTracked(anim: Animator) {
        fadeAnims.add(anim)
        anim.start()
    }

    override fun getImpressionHolder(): ImpressionItemHolder = mImpressionHolder

    /**
     * Each resource value is divided by 278, so 139 becomes 0.5; these stops go with colors in the
     * author hint gradient.
     */
    private var positions: FloatArray = AbsPluginApplication.getInst().resources.getIntArray(R.array.interactive_small_video_position)
            .map { it.toFloat() / 278F }
            .toFloatArray()

    private var colors: IntArray = AbsPluginApplication.getInst().resources.getIntArray(R.array.interactive_small_video_color)

    /**
     * Both settings are read once per holder, so a later change only reaches holders created
     * afterwards.
     */
    private val delayDismissDuration: Int? = PluginSettings.inst().mDelayDismissSmallVideoCover.get()
    private val dismissDuration = PluginSettings.inst().mDismissSmallVideoCoverWithAnim.get()

    /**
     * Built for itemView; setProgress starts it when the card is scaled, and the second init block
     * sets its duration and interpolator.
     */
    private val willPauseAnim = AnimatorUtils.resetScale(itemView)

    private var willPlayScaleX = 1.1005F
    private var willPlayScaleY = 1.1003F

    /**
     * This must run before willPlayAnim is built below, because initializers and init blocks run
     * in declaration order and the animator takes the scale values when it is created.
     */
    init {
        if (SwitchState.INSTANCE.isEnabled()) {
            willPlayScaleX = 1.0514F
            willPlayScaleY = 1.0526F
        }
    }

    /**
     * Built with the playing scale values. onVideoEnd starts it when itemView's scale differs from
     * them, and the other callbacks cancel it.
     */
    private var willPlayAnim: ObjectAnimator = AnimatorUtils.createOvershootScale(
            itemView,
            willPlayScaleX,
            willPlayScaleY)

    init {
        willPlayAnim.duration = 200L
        willPauseAnim.duration = 200L
        // Without showAuthor, the author views are removed from layout, and nothing in this class
        // makes them visible again.
        if (!showAuthor) {
            UIUtils.setViewVisibility(enterHint, View.GONE)
            UIUtils.setViewVisibility(userNameView, View.GONE)
            UIUtils.setViewVisibility(avatarView, View.GONE)
        } else {
            enterHint.alpha = 0F
            userNameView.maxEms = 10
        }

        willPlayAnim.interpolator = CubicBezierInterpolator(0.32F, 0.94F, 0.6F, 1F)
        willPauseAnim.interpolator = CubicBezierInterpolator(0.32F, 0.94F, 0.6F, 1F)

        // On API 18 and later, starting either animator cancels any running ObjectAnimator with
        // the same target and properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            willPlayAnim.setAutoCancel(true)
            willPauseAnim.setAutoCancel(true)
        }
    }

    /**
     * Queried on every call, so a change in the service's flag takes effect at the next bind,
     * callback or timer.
     */
    private fun isAuthorEntryAllowed(): Boolean {
        return PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled && !isAd
    }
}
