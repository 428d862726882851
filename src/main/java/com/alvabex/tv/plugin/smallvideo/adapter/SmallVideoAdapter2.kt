/*
 * Feeds a list of StreamBean items into a RecyclerView through the header/footer base adapter's
 * general-item hooks, with one layout and one span per item. Binding fills the title, author and
 * cover views, installs key and focus listeners when the author service is enabled, and resumes
 * impression tracking; recycling pauses and clears it. ItemViewHolder reacts to its PlayerControls
 * callbacks by dimming or brightening the card, animating its scale, and scheduling delayed
 * runnables that slide author info in and fade the overlay out. List changes notify positions
 * offset by the header count.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.CollectionUtils
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionAdapter
import com.alvabex.impression.IImpressionItem
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.impression.ImpressionItemUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AnimationUtils
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender
import com.alvabex.tv.plugin.smallvideo.SmallVideoFeedCallback
import com.alvabex.tv.plugin.smallvideo.utils.AnimatorUtils
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.view.PlayerControls
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.recyclerview.RecyclerViewUtils

/**
 * Items live in the adapter's own list; bind looks them up by the position it receives, while the
 * insert notifications add the header count.
 */
class SmallVideoAdapter2 : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>, IImpressionAdapter {
    /**
     * Fetched lazily by getImpressionRecorder; it stays null, and is asked for again on later
     * calls, if the helper returns none.
     */
    private var impressionRecorder: IImpressionRecorder? = null
    private var listener: SmallVideoFeedCallback? = null
    private var hasMore: Boolean = false
    private var impressionVisible = true
    private var impressionPending = true
    /**
     * Read once when the adapter is built and handed to every holder; it decides whether the
     * author name, avatar and enter hint are shown at all.
     */
    private val showAuthor: Boolean = PluginSettings.inst().mEnableAuthorDisplay.enable()
    /**
     * Copied into each holder on bind, where it chooses between animated transitions and instant
     * property changes.
     */
    private val infoVisible: Boolean = EcomLiveLogger.isSwitchBitSet(1)
    /**
     * Internal so that KeyClickListener can reach it through the adapter; obtained once at
     * construction.
     */
    internal val getAuthorService: AuthorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val items: ArrayList<StreamBean> = ArrayList()
    private val avatarSizePx: Int = VUIUtils.dp2px(AVATAR_SIZE_DP)
    private var channelUiConf: ChannelUiConf? = null

    /**
     * The position and holder are ignored, so every item counts as visible exactly when the
     * list-level check passes.
     */
    override fun isImpressionItemVisible(position: Int, itemHolder: ImpressionItemHolder): Boolean =
        impressionVisible && isImpressionListVisible()

    override fun isImpressionListVisible(): Boolean = impressionVisible && items.isNotEmpty()

    /**
     * On first call a recorder is created for the small-video category; if the helper returns
     * null, the next call asks again.
     */
    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (impressionRecorder == null) {
            impressionRecorder = ImpressionHelper.getImpressionRecorder(1, TvConstants.CATEGORY_SMALL_VIDEO)
        }
        return impressionRecorder
    }

    constructor(context: Context) : super(context)

    /**
     * Called before each resume or pause, so those work even if nothing has called
     * getImpressionRecorder yet.
     */
    private fun ensureImpressionRecorder() {
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder()
        }
    }

    constructor(context: Context, channelUiConf: ChannelUiConf?) : this(context) {
        this.channelUiConf = channelUiConf
    }

    fun setListener(listener: SmallVideoFeedCallback?) {
        this.listener = listener
    }

    /**
     * Inflates with the parent for layout params but with attachToRoot false, since RecyclerView
     * attaches item views itself; the holder gets the adapter's showAuthor flag.
     */
    protected fun createItemViewHolder(parent: ViewGroup?, itemViewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.layout_small_video_item, parent, false)
        return ItemViewHolder(itemView, showAuthor)
    }

    /**
     * A nested rather than inner class, so it cannot read adapter fields: showAuthor arrives
     * through the constructor, and infoVisible and the listener are pushed in on every bind. It
     * owns the overlay animation state shared by the show and hide runnables, resetState and the
     * PlayerControls callbacks.
     */
    class ItemViewHolder(
        itemView: View,
        private val showAuthor: Boolean
    ) : RecyclerView.ViewHolder(itemView), IImpressionItem, PlayerControls {
        /**
         * setPlaying does nothing until bind has set this.
         */
        private var item: StreamBean? = null
        private var listener: SmallVideoFeedCallback? = null
        fun setItem(item: StreamBean?) {
            this@ItemViewHolder.item = item
        }

        fun setListener(listener: SmallVideoFeedCallback?) {
            this@ItemViewHolder.listener = listener
        }

        /**
         * The animators below are built by showRunnable and kept so resetState can cancel them;
         * they stay null until the first show runs.
         */
        var titleFadeOut: Animator? = null

        var titleFadeIn: Animator? = null

        var avatarSlideAnimator: Animator? = null

        /**
         * This one slides userNameView, alongside avatarSlideAnimator on avatarView.
         */
        var coverSlideAnimator: Animator? = null

        var authorFadeAnimator: Animator? = null

        private var impressionItemHolder: ImpressionItemHolder? = null
        /**
         * Posted 3 s after postAutoHide when showAuthor is set: it moves the avatar and user name
         * down towards the enter hint, fades the title out and the hint in. The lambda reads the
         * view fields only when it runs, after init has assigned them.
         */
        private var showRunnable: Runnable =
            Runnable {
                // Example: info layout 120 px tall, avatar top 60, name 40 px tall, hint 30 px
                // tall, 9.5 dp = 19 px at density 2: 120 - (60 + 20) - (15 + 19) = 6, so both
                // views move 6 px down.
                val offsetPx: Int =
                    infoLayout.measuredHeight -
                        (avatarView.top + userNameView.measuredHeight / 2) -
                        (enterHintView.measuredHeight / 2 + VUIUtils.dp2px(
                            offsetDp
                        ))
                // With infoVisible the changes animate, the title out in 100 ms and the rest over
                // 300 ms; otherwise the same end values are set at once.
                if (infoVisible) {
                    titleFadeOut =
                        AnimationUtils.animateAlpha(
                            titleView,
                            1f,
                            0f,
                            100L,
                            null
                        )
                    titleFadeIn =
                        AnimationUtils.animateAlpha(
                            enterHintView,
                            0f,
                            0.8f,
                            300L,
                            null
                        )
                    avatarSlideAnimator =
                        AnimationUtils.animateTransY(
                            avatarView,
                            0,
                            offsetPx,
                            300L
                        )
                    coverSlideAnimator =
                        AnimationUtils.animateTransY(
                            userNameView,
                            0,
                            offsetPx,
                            300L
                        )
                    // All four start together; none waits for another.
                    titleFadeOut?.start()
                    titleFadeIn?.start()
                    avatarSlideAnimator?.start()
                    coverSlideAnimator?.start()
                    // The author-page hint is faded only while the author service reports it
                    // enabled.
                    if (authorService.isEnabled()) {
                        authorFadeAnimator =
                            AnimationUtils.animateAlpha(
                                authorEnterHint,
                                0.9f,
                                0f,
                                100L,
                                null
                            )
                        authorFadeAnimator?.start()
                    }
                } else {
                    titleView.alpha = 0f
                    enterHintView.alpha = 0.8f
                    avatarView.translationY = offsetPx.toFloat()
                    userNameView.translationY = offsetPx.toFloat()
                    if (authorService.isEnabled()) {
                        authorEnterHint.alpha = 0f
                    }
                }
                // Narrows the name to 4 ems in both branches, after the animations start;
                // resetState and bind set it back to 10.
                userNameView.maxEms = 4
            }
        /**
         * Fades the info overlay out: with showAuthor it fades the background, name, avatar and
         * hints; without it, just the background and title. These animators are not kept in
         * fields.
         */
        private var hideRunnable: Runnable =
            Runnable {
                if (showAuthor) {
                    if (infoVisible) {
                        AnimationUtils.animateAlpha(
                            infoBackground,
                            0.8f,
                            0f,
                            300L,
                            null
                        ).start()
                        AnimationUtils.animateAlpha(
                            userNameView,
                            1f,
                            0f,
                            300L,
                            null
                        )
                            .start()
                        AnimationUtils.animateAlpha(
                            avatarView,
                            1f,
                            0f,
                            300L,
                            null
                        )
                            .start()
                        AnimationUtils.animateAlpha(
                            enterHintView,
                            0.8f,
                            0f,
                            300L,
                            null
                        )
                            .start()
                        if (authorService.isEnabled()) {
                            AnimationUtils.animateAlpha(
                                authorEnterHint,
                                0.9f,
                                0f,
                                300L,
                                null
                            ).start()
                        }
                    } else {
                        // In this instant branch the author hint is still animated, unlike the
                        // other views.
                        infoBackground.alpha = 0f
                        userNameView.alpha = 0f
                        avatarView.alpha = 0f
                        enterHintView.alpha = 0f
                        if (authorService.isEnabled()) {
                            AnimationUtils.animateAlpha(
                                authorEnterHint,
                                0.9f,
                                0f,
                                300L,
                                null
                            ).start()
                        }
                    }
                } else {
                    if (infoVisible) {
                        AnimationUtils.animateAlpha(
                            infoBackground,
                            0.8f,
                            0f,
                            300L,
                            null
                        ).start()
                        AnimationUtils.animateAlpha(
                            titleView,
                            1f,
                            0f,
                            300L,
                            null
                        )
                            .start()
                    } else {
                        infoBackground.alpha = 0f
                        titleView.alpha = 0f
                    }
                }
            }
        val enterHintView: TextView
        val titleView: MultiLineEllipsizeTextView
        val userNameView: TextView
        val avatarView: AsyncImageView
        val coverView: AsyncImageView
        val infoBackground: View
        val authorEnterHint: TextView
        /**
         * Overwritten from the adapter on every bind; the true set in init only holds until then.
         */
        var infoVisible: Boolean = false

        private val infoLayout: View
        private val coverContainer: View
        private val pauseAnimator: ObjectAnimator
        /**
         * Extra gap in dp subtracted when showRunnable computes its offset.
         */
        private val offsetDp = 9.5f
        /**
         * Target scales for willPlayAnimator; init replaces them with smaller values when
         * SwitchState is enabled. onVideoEnd compares the current scale against these exactly.
         */
        private var willPlayScaleX = 1.0981308f
        private var willPlayScaleY = 1.1030701f
        private val authorService: AuthorService
        private var willPlayAnimator: ObjectAnimator

        /**
         * One holder per view holder, created on first request and reused across binds; the
         * adapter re-initialises it on each bind.
         */
        override fun getImpressionHolder(): ImpressionItemHolder {
            if (impressionItemHolder == null) {
                impressionItemHolder = ImpressionItemHolder()
            }
            return impressionItemHolder!!
        }

        init {
            enterHintView = itemView.findViewById(R.id.tv_enter_hint)
            titleView = itemView.findViewById(R.id.tv_video_title)
            userNameView = itemView.findViewById(R.id.tv_video_user_name)
            avatarView = itemView.findViewById(R.id.aiv_video_user_avatar)
            coverView = itemView.findViewById(R.id.aiv_video_cover)
            infoBackground = itemView.findViewById(R.id.view_video_info_bg)
            authorEnterHint = itemView.findViewById(R.id.tv_author_page_enter_hint)
            infoVisible = true
            infoLayout = itemView.findViewById(R.id.layout_video_info)
            coverContainer = itemView.findViewById(R.id.item_cover)
            // Both scale animators target the whole item view.
            pauseAnimator = AnimatorUtils.resetScale(itemView)
            authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
            if (SwitchState.INSTANCE.isEnabled()) {
                willPlayScaleX = 1.0514f
                willPlayScaleY = 1.0526f
            }
            willPlayAnimator = AnimatorUtils.createOvershootScale(
                itemView,
                willPlayScaleX,
                willPlayScaleY
            )
            // Both scale animations run for 200 ms on the same cubic Bézier curve.
            willPlayAnimator.duration = 200
            pauseAnimator.duration = 200
            // Without showAuthor the author views are removed from layout; with it, the enter hint
            // starts transparent and the name may use up to 10 ems, matching resetState.
            if (!showAuthor) {
                UIUtils.setViewVisibility(enterHintView, View.GONE)
                UIUtils.setViewVisibility(userNameView, View.GONE)
                UIUtils.setViewVisibility(avatarView, View.GONE)
            } else {
                enterHintView.alpha = 0f
                userNameView.maxEms = 10
            }
            willPlayAnimator.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
            pauseAnimator.interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
            // setAutoCancel needs API 18; with it, starting an ObjectAnimator cancels any running
            // one on the same target and properties.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                willPlayAnimator.setAutoCancel(true)
                pauseAnimator.setAutoCancel(true)
            }
        }

        /**
         * Forwards the play state to the listener and does nothing when no item is bound. The
         * auto-hide timers are scheduled only while the listener reports it is loading more.
         */
        override fun setPlaying(playing: Boolean) {
            val mItem: StreamBean = item ?: return
            listener?.onStreamChanged(mItem, playing)
            if (listener != null && listener!!.isLoadingMore()) {
                postAutoHide()
            }
        }

        /**
         * INVISIBLE keeps the cover's layout space, unlike the GONE used in onVideoEnd.
         */
        override fun hideControls() {
            UIUtils.setViewVisibility(coverContainer, View.INVISIBLE)
            UIUtils.setViewVisibility(coverView, View.INVISIBLE)
        }

        /**
         * Jumps straight to unit scale after applyFocused cancels the scale animators, whereas
         * setProgress animates back.
         */
        override fun showControls() {
            applyFocused()
            itemView.scaleX = 1.0f
            itemView.scaleY = 1.0f
        }

        /**
         * Puts the card in its dimmed state: reports progress (-1 from showControls), sets alpha
         * 0.2, sets a 12 sp title with no extra spacing, resets the overlay, shows the cover and
         * stops both scale animators. onVideoEnd moves alpha, title size and cover container the
         * other way.
         */
        private fun applyFocused(progress: Int = -1) {
            if (listener != null) {
                listener!!.onPositionChanged(progress)
            }
            itemView.alpha = 0.2f
            val titleView: MultiLineEllipsizeTextView =
                itemView.findViewById<MultiLineEllipsizeTextView>(R.id.tv_video_title)
            titleView.textSize = 12f
            itemView.findViewById<MultiLineEllipsizeTextView>(R.id.tv_video_title).setLineSpacing(
                0f,
                1f
            )
            resetState()
            UIUtils.setViewVisibility(coverContainer, View.VISIBLE)
            UIUtils.setViewVisibility(coverView, View.VISIBLE)
            // Cancelling leaves the scale wherever the animation stopped.
            willPlayAnimator.cancel()
            pauseAnimator.cancel()
        }

        /**
         * Example: if onVideoEnd left the card at its will-play scale, this dims it and animates
         * back; at exactly 1.0 no animation starts.
         */
        override fun setProgress(progress: Int) {
            applyFocused(progress)
            if (itemView.scaleX == 1.0f && itemView.scaleY == 1.0f) {
                return
            }
            pauseAnimator.start()
        }

        /**
         * Full alpha, 15 sp title with 4 px extra line spacing, cover container removed from
         * layout, and a scale-up unless the card already sits exactly at the will-play scale.
         */
        override fun onVideoEnd() {
            willPlayAnimator.cancel()
            pauseAnimator.cancel()
            itemView.alpha = 1.0f
            val titleView: MultiLineEllipsizeTextView =
                itemView.findViewById<MultiLineEllipsizeTextView>(R.id.tv_video_title)
            titleView.textSize = 15f
            itemView.findViewById<MultiLineEllipsizeTextView>(R.id.tv_video_title).setLineSpacing(
                4f,
                1f
            )
            UIUtils.setViewVisibility(coverContainer, View.GONE)
            if (itemView.scaleX == willPlayScaleX && itemView.scaleY == willPlayScaleY) {
                return
            }
            willPlayAnimator.start()
        }

        /**
         * Stops pending show and hide runs and returns every overlay view to the rest values bind
         * also uses, so a card caught mid-animation or after hideRunnable looks freshly bound.
         */
        fun resetState() {
            itemView.removeCallbacks(showRunnable)
            itemView.removeCallbacks(hideRunnable)
            // Stored animators are cancelled only when infoVisible holds and the title-in or a
            // slide animator is still running; titleFadeOut and authorFadeAnimator are cancelled
            // only as part of that.
            if (infoVisible &&
                (titleFadeIn != null && titleFadeIn!!.isRunning ||
                    avatarSlideAnimator != null && avatarSlideAnimator!!.isRunning ||
                    coverSlideAnimator != null && coverSlideAnimator!!.isRunning)
            ) {
                titleFadeOut?.cancel()
                titleFadeIn?.cancel()
                avatarSlideAnimator?.cancel()
                coverSlideAnimator?.cancel()
                authorFadeAnimator?.cancel()
            }
            // Undoes showRunnable's offset and 4-em limit and hideRunnable's fades.
            if (showAuthor) {
                enterHintView.alpha = 0f
                userNameView.alpha = 1f
                avatarView.alpha = 1f
                userNameView.translationY = 0f
                avatarView.translationY = 0f
                userNameView.maxEms = 10
            }
            titleView.alpha = 1f
            infoBackground.alpha = 0.8f
            if (authorService.isEnabled()) {
                authorEnterHint.alpha = 0.9f
            }
        }

        /**
         * Removing both first makes repeated calls restart the timers instead of stacking runs.
         * With showAuthor, show runs at 3 s and hide at 6 s; without it, hide runs at 3 s.
         */
        fun postAutoHide() {
            itemView.removeCallbacks(showRunnable)
            itemView.removeCallbacks(hideRunnable)
            if (showAuthor) {
                itemView.postDelayed(showRunnable, 3000)
                itemView.postDelayed(hideRunnable, 6000)
            } else {
                itemView.postDelayed(hideRunnable, 3000)
            }
        }
    }

    /**
     * Does nothing when the position falls outside items, leaving the holder with its previous
     * item and listeners.
     */
    protected fun bindItemViewHolder(viewHolder: ItemViewHolder?, position: Int) {
        val item: StreamBean? = getStreamBean(position)
        if (item != null) {
            viewHolder?.setItem(item)
            viewHolder?.setListener(listener)
            // Holders are reused, so the overlay properties below are set on every bind rather
            // than relying on earlier state.
            viewHolder?.infoVisible = infoVisible
            val title: CharSequence? = item.title
            // A null or empty title hides the title view entirely.
            if (title == null || title.length == 0) {
                UIUtils.setViewVisibility(viewHolder?.titleView, View.GONE)
            } else {
                UIUtils.setViewVisibility(viewHolder?.titleView, View.VISIBLE)
                viewHolder?.titleView?.setNoRichText(item.title)
            }
            if (showAuthor) {
                UIUtils.setTxtAndAdjustVisible(viewHolder?.userNameView, item.user_info?.name)
                // The avatar is requested at 20 dp square, and only when author info exists;
                // otherwise no avatar call is made.
                item.user_info?.let {
                    ImageBindUtils.bindAvatar(
                        it,
                        viewHolder?.avatarView,
                        VUIUtils.dp2px(AVATAR_SIZE_DP),
                        VUIUtils.dp2px(
                            AVATAR_SIZE_DP
                        )
                    )
                }
                // Clears any slide or fade left on a recycled holder by showRunnable or
                // hideRunnable.
                viewHolder?.enterHintView?.alpha = 0f
                viewHolder?.userNameView?.translationY = 0f
                viewHolder?.avatarView?.translationY = 0f
                viewHolder?.avatarView?.alpha = 1f
                viewHolder?.userNameView?.alpha = 1f
                viewHolder?.userNameView?.maxEms = 10 // 展示更多作者名称
            }
            ImageBindUtils.bindSmallVideoImage(
                item,
                viewHolder?.coverView,
                1,
                1
            )

            viewHolder?.titleView?.alpha = 1f
            viewHolder?.infoBackground?.alpha = 0.8f
            // Checked on every bind. When enabled, the hint text is filled from a resource format
            // and a settings value, and new key and focus listeners are created for this item.
            if (getAuthorService.isEnabled()) {
                viewHolder?.authorEnterHint?.alpha = 0.9f
                val newText = String.format(
                    AbsPluginApplication.getInst().getString(R.string.small_video_author_page_enter),
                    PluginSettings.inst().mAuthorPageEntranceText.get()
                )
                viewHolder?.authorEnterHint?.text = newText
                val rPlayerProvider: PlayerComponentFactory = PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
                val playerEventSender: PlayControlEventSender = rPlayerProvider.getStatsProvider()

                // a confirm key opens the author page; focusing the item is logged
                viewHolder?.itemView?.setOnKeyListener(
                    KeyClickListener(
                        playerEventSender,
                        item,
                        this,
                        viewHolder
                    )
                )
                viewHolder?.itemView?.onFocusChangeListener =
                    FocusChangeListener(playerEventSender, item)
            } else {
                viewHolder?.authorEnterHint?.alpha = 0f
            }

            // impression data bind:
            val groupId: String?
            if (item.group_id == 0L) {
                groupId = ""
            } else {
                groupId = java.lang.Long.toString(item.group_id)
            }
            val logExtra: String?
            if (item.title == null) {
                logExtra = ""
            } else {
                logExtra = item.title
            }
            val impressionHolder = ImpressionItemUtils.castImpressionHolder(viewHolder)
            // Re-initialises the holder's impression data for the new item before it is resumed.
            impressionHolder.initImpression(
                1,
                groupId,
                logExtra,
                ""
            )
            resumeImpression(impressionHolder)
        }
    }

    override fun getGeneralItemCount(): Int {
        return items.size
    }

    /**
     * One view type and one span for every item.
     */
    protected override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    protected override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun onCreateGeneralViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder? {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItemViewHolder(holder as ItemViewHolder?, position)
    }

    /**
     * Resets the scale so a recycled view does not carry the will-play scale into its next bind.
     * It then pauses and clears impressions, preferring the multi-holder list and falling back to
     * the single holder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView?.scaleX = 1.0f
        holder.itemView?.scaleY = 1.0f
        val holders = ImpressionItemUtils.castMultiImpressionHolder(holder)
        if (!CollectionUtils.isEmpty(holders)) {
            for (itemHolder in holders) {
                pauseImpression(itemHolder)
                itemHolder.clearImpression()
            }
        } else {
            val itemHolder = ImpressionItemUtils.castImpressionHolder(holder)
            if (itemHolder != null) {
                pauseImpression(itemHolder)
                itemHolder.clearImpression()
            }
        }
    }

    /**
     * Gathers impression holders from the children currently attached to the owning RecyclerView.
     * Returns null when there is no owner and an empty list when it has no children, since 0..-1
     * is an empty range.
     */
    override fun getImpressionHolderList(): List<ImpressionItemHolder>? {
        val recyclerView = mOwnerRecyclerView
        if (recyclerView != null) {
            val holderList: MutableList<ImpressionItemHolder> = ArrayList<ImpressionItemHolder>()
            for (itemIndex in 0..recyclerView.childCount - 1) {
                val childView: View = recyclerView.getChildAt(itemIndex)
                val holder: RecyclerView.ViewHolder = RecyclerViewUtils.getViewHolder(recyclerView, childView)
                val holders = ImpressionItemUtils.castMultiImpressionHolder(holder)
                if (!CollectionUtils.isEmpty(holders)) {
                    holderList.addAll(holders)
                } else {
                    val itemHolder = ImpressionItemUtils.castImpressionHolder(holder)
                    if (itemHolder != null) {
                        holderList.add(itemHolder)
                    }
                }
            }
            return holderList
        }
        return null
    }

    /**
     * Both skip silently if no recorder can be obtained or the holder is null.
     */
    private fun resumeImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder == null || holder == null) {
            return
        }
        impressionRecorder!!.resumeImpression(holder)
        impressionPending = false
    }

    private fun pauseImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder == null || holder == null) {
            return
        }
        impressionRecorder!!.pauseImpression(holder)
    }

    /**
     * Null or empty input is ignored and the old list stays; use clearItems to empty it. Elements
     * are copied into the adapter's own list, so later changes to the argument are not seen.
     */
    fun setItems(items: List<StreamBean>?) {
        if (items != null && items.isNotEmpty()) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Example: with 1 header, 3 new items are reported as inserts at adapter positions 1 to 3, and
     * existing items shift down.
     */
    fun prependItems(items: List<StreamBean>?) {
        if (items != null && !items.isEmpty()) {
            val headersCount: Int = getHeadersCount()
            val size: Int = items.size
            this.items.addAll(0, items)
            notifyItemRangeInserted(headersCount, size)
        }
    }

    fun appendItems(items: List<StreamBean>?) {
        if (items != null && !items.isEmpty()) {
            // Computed before addAll: with 10 items and 1 header, 2 appended items are reported at
            // positions 11 and 12.
            val startPosition: Int = this.items.size + getHeadersCount()
            val size: Int = items.size
            this.items.addAll(items)
            notifyItemRangeInserted(startPosition, size)
        }
    }

    /**
     * Returns the live internal list; changes made through it send no notification.
     */
    fun getItems(): ArrayList<StreamBean> {
        return items
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    fun getStreamBean(position: Int): StreamBean? {
        return if (position < 0 || position >= items.size) null else items[position]
    }

    fun isHasMore(): Boolean {
        return hasMore
    }

    companion object {
        private const val AVATAR_SIZE_DP = 20f
    }
}
