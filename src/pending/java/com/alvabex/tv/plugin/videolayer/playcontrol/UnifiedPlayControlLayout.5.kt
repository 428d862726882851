package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.IconStatus
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.ui.applyIconFilter
import com.alvabex.tv.plugin.library.common.utility.KeyCodeListener
import com.alvabex.tv.plugin.library.common.utility.KeyRepeatHandler
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.video.video.IVideoProgressCallback
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.HotTopicAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.RecommendAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent

class UnifiedPlayControlLayout @JvmOverloads constructor(context: Context) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {

    companion object

    private lateinit var btnGoMoreLeft: CommonButton
    private lateinit var btnFavorite: CommonButton
    private lateinit var btnGoMoreRight: CommonButton
    private lateinit var mBtnSearch: CommonButton
    private lateinit var mBtnAuthorPage: CommonButton
    private lateinit var btnHotTopic: CommonButton
    private var layoutManager: TvLinearLayoutManager? = null

    private var playHelper: SpeedListViewHelper? = null


    private var keyCodeResetter: VideoProgressController? = null
    private var listener: PlayControlListAdapter? = null
    private var mainPanel: PlayListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var controlStateHandler: RecommendAdapter? = null
    private var controlActionHandler: HotTopicAdapter? = null
    private var categoryPlayList: PlayListAdapter? = null
    private var extraItem: PlayListAdapter? = null
    private var keyCodeListener: KeyRepeatHandler? = null

    private var titleView: MiddleImageTextView? = null

    private var coverImage: ImageView? = null
    private var contentView: View? = null
    private var halfBgView: View? = null
    private var contentView2: View? = null
    private var bottomView: View? = null
    private lateinit var mRecyclerView: CommonRecyclerView

    private var functionHeaderView: View? = null
    private var focusedTitle: FocusedTextView? = null
    private lateinit var progressIcon: AppCompatImageView
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var totalTimeText: TextView
    private lateinit var curTimeText: TextView
    private lateinit var functionContainer: LinearLayout

    private lateinit var mBtnDigg: LottieCommonButton
    private lateinit var mBtnFav: LottieCommonButton
    private lateinit var mBtnDisLike: CommonButton
    private var btnIncentiveFree: CommonButton? = null

    private var btnPurchase: CommonButton? = null
    private lateinit var mBtnFollow: FamiliarCommonButton
    private lateinit var mBtnDDC: CommonButton
    private lateinit var btnGoSet: CommonButton
    private var btnGoMore: CommonButton? = null
    private var btnGoResolution: CommonButton? = null

    private var moreButton: CommonButton? = null


    private var items: MutableList<PlayControlState> = ArrayList()
    private var currentItem: PlayControlState = PlayControlState()
    private var primaryState: PlayControlState = PlayControlState()
    private var secondaryState: PlayControlState = PlayControlState()

    /**
     * Expects every lateinit view to be assigned already; calling this earlier throws
     * UninitializedPropertyAccessException on the first access.
     */
    private fun setUpListeners() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Adapters are looked up here rather than at bind time because a card's view holder
            // exists only once the RecyclerView has laid it out.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // once scrolling has stopped, bind the adapters of the cards that are laid out

                if (newState == 0) {
                    // Each adapter reference is fetched once: the null check stops later scrolls
                    // from replacing or re-filling an adapter that is already bound. The indexOf
                    // guard skips states that are not in the list.
                    if (items.indexOf(currentItem) != -1 && currentItem.position == 19 && mainPanel == null) {
                        mainPanel = (findViewHolderForItem(currentItem) as? PlayControlViewHolder)?.mainAdapter
                    }

                    // Items are pushed into this adapter only on first capture, so later changes
                    // to primaryState.videoList need a separate refresh.
                    if (items.indexOf(primaryState) != -1 && controlEventHandler == null) {
                        controlEventHandler = (findViewHolderForItem(primaryState) as? PlayControlViewHolder)?.mainAdapter
                        controlEventHandler?.replaceItems(primaryState.videoList)
                        controlEventHandler?.setContentType(currentStream?.businessModel?.category_name)
                    }

                    if (items.indexOf(secondaryState) != -1 && categoryPlayList == null) {
                        categoryPlayList = (findViewHolderForItem(secondaryState) as? PlayControlViewHolder)?.mainAdapter
                    }

                    if (items.indexOf(authorItem) != -1 && controlActionHandler == null) {
                        controlActionHandler = (findViewHolderForItem(authorItem) as? PlayControlViewHolder)?.topicAdapter
                        // Topics and selection are set only while the adapter has none, so
                        // scrolling back keeps the user's current selection.
                        if (controlActionHandler?.topics.isNullOrEmpty()) {
                            // Rank is treated as 1-based and the adapter as 0-based, so rank 3
                            // selects index 2. A missing rank falls back to 1, which selects index
                            // 0.
                            controlActionHandler?.setSelectedPosition((currentStream?.hot_info?.rank ?: 1) - 1)
                            controlActionHandler?.setTopics(authorItem.hotTopics)
                        }

                    }
                    // Content type is set before replaceItems so the new items bind with it. It is
                    // set again after refreshPanels so whatever that call changed, the type ends
                    // up matching the current stream.
                    if (items.indexOf(episodeState) != -1 && extraItem == null) {
                        extraItem = (findViewHolderForItem(episodeState) as? PlayControlViewHolder)?.mainAdapter
                        extraItem?.setContentType(currentStream?.businessModel?.category_name)
                        extraItem?.replaceItems(episodeState.videoList)
                        refreshPanels()
                        extraItem?.setContentType(currentStream?.businessModel?.category_name)
                    }
                    if (items.indexOf(tertiaryState) != -1 && playHelper == null) {
                        playHelper = (findViewHolderForItem(tertiaryState) as? PlayControlViewHolder)?.speedHelperInstance
                    }

                }
                super.onScrollStateChanged(recyclerView, newState)
            }


            // Negative dy is an upward scroll. While the function row holds focus, the normal
            // background is shown instead of the full-screen one.
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0 && functionContainer.hasFocus()) {
                    wholeBgFullScreen.alpha = 0f
                    wholeBg.alpha = 1f
                }
                // Switches back to the full-screen background only on a downward scroll with the
                // list at rest position (translationY 0) and the normal background fully shown, so
                // the two never end up visible together.
                if (dy > 0 && mRecyclerView.translationY == 0f && wholeBg.alpha == 1f) {
                    wholeBgFullScreen.alpha = 1f
                    wholeBg.alpha = 0f
                }
                super.onScrolled(view, dx, dy)
            }
        })

        // Key repeat handling is built on the progress bar. Left and right are ignored here, so
        // only the other keys reach the listener set below.
        keyCodeListener = KeyRepeatHandler(mProgressBar)

        keyCodeListener?.setIgnoredKeys(listOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT))

        keyCodeResetter = PluginServiceLocator.obtainService(StreamSceneFactory::class.java).createProgressController(VideoContext.getVideoContext(context))

        // The controller asks this view for the bar position and reports progress back through
        // onPlayProgress, so both sides stay in step.
        keyCodeResetter?.setVideoProgressCallback(object : IVideoProgressCallback {
            override fun getCurrentProgressBarPos(): Int {
                return currentIndex
            }

            override fun onUpdateProgress(currentPosition: Int, totalDuration: Int) {
                onPlayProgress(currentPosition, totalDuration)
            }

            override fun onSeekGestureStart() {
                setMenuShowing(true)
                // Pending message 1 is cancelled while seeking, so it cannot fire in the middle of
                // a gesture.
                handler.removeMessages(1)
            }

            override fun onLongPressSeekStart() {
                setMenuShowing(true)
            }

            override fun onSeekGestureEnd() {
                // Removing before sending keeps a single message 1 queued. It fires 2000 ms after
                // the last gesture ends, not after the first one.
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 2000L)
            }
        })


        keyCodeListener?.setListener(object : KeyCodeListener {

            override fun onKeyCodeClick(keyCode: Int) {
                // Key events are forwarded only while this layout is visible, so presses made
                // while it is hidden never move playback.
                if (visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeClick(keyCode)
                }
            }

            override fun onKeyCodeLongPress(keyCode: Int) {
                if (keyCodeResetter != null && visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeLongPress(keyCode)
                }
            }

            override fun onKeyCodeUp(keyCode: Int) {
                if (keyCodeResetter != null && visibility == View.VISIBLE) {
                    keyCodeResetter?.handleKeyCodeUp(keyCode)
                }
                // Center/Enter toggles playback. While playing it pauses, or when locked it only
                // reveals the controls. While paused it resumes. Each branch returns, so one press
                // never both pauses and resumes.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    val isPlaying = videoLayer2?.videoStateInquirer?.isPlaying
                    if (isPlaying == true) {
                        if (isLocked) {
                            showControl()
                            setMenuShowing(false)
                            handler.removeMessages(0)
                            return
                        } else {
                            VideoContext.getVideoContext(context)?.pause()
                            handler.removeMessages(0)
                            handler.removeMessages(1)
                            // Clears the controller's key state on pause, so a held seek key does
                            // not carry over.
                            keyCodeResetter?.resetKeyCode()
                            return
                        }
                    }
                    // Checked after the playing branch, which always returns, so this runs only
                    // when playback was not playing.
                    if (VideoContext.getVideoContext(context)?.isPaused == true) {
                        PlayControlReporter.setExitType("resume")
                        PlayControlReporter.reportExit()
                        videoLayer2?.notifyEvent(CommonLayerEvent(10153))
                        videoLayer2?.execCommand(BaseLayerCommand(207))
                        showControl()
                    }
                }
            }

        })

        mProgressBar.setFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                progressIcon.alpha = if (hasFocus) 1f else 0.14f

                curTimeText.setTextColor(
                        if (hasFocus)
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70)
                        else
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))

                totalTimeText.setTextColor(
                        if (hasFocus)
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
                        else
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50))
            }
        })
        mProgressBar.setKeyEventListener(object : TvFullScreenProgressBar.KeyEventListener {
            override fun onKeyEvent(event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN of Up/Down is handled and consumed. Every other event
                // returns false so the progress bar handles it normally.
                if ((event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                                event?.keyCode == KeyEvent.KEYCODE_DPAD_UP) &&
                        event.action == KeyEvent.ACTION_DOWN) {

                    PerformanceTimer.endPlayControlClick()
                    findNextFocusView(event.keyCode)?.requestFocus()

                    // Pressing Down while the list is raised, and no menu is open, slides the list
                    // back to 0. Devices flagged as lower-end jump there directly to skip the 200
                    // ms animation.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mRecyclerView.translationY > 0 && !isMenuShowing()) {
                        hideMenu()
                        if (PlayerLocalDefaultSettings.isLowerDevice()) {
                            mRecyclerView.translationY = 0f

                        } else {
                            mRecyclerView.animate()
                                    .translationY(0f)
                                    .setDuration(200L)
                        }
                        if (isAuthorTabShown()) {
                            titleView?.alpha = 1f
                        }
                    }
                    // Any vertical move cancels pending message 1.
                    handler.removeMessages(1)
                    // In locked mode, vertical navigation also resumes a paused video. Message 0
                    // is restarted with a fresh 10000 ms delay, so each key press pushes the
                    // timeout back.
                    if (isLocked) {
                        val isPaused = videoLayer2?.videoStateInquirer?.isPaused
                        if (isPaused == true) {
                            setResumedByKey(true)
                            VideoContext.getVideoContext(context)?.play()
                        }
                        setMenuShowing(false)
                        handler.removeMessages(0)
                        handler.sendEmptyMessageDelayed(0, 10000L)
                    }
                    return true
                }
                return false
            }

            override fun onConfirm() {
            }
        })


        // Right from favorite tries targets in a fixed order: go-more-right, hot topic,
        // resolution, more, and finally settings. The first visible target wins, and the event is
        // always consumed so default focus search never runs.
        mBtnFav.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (btnGoMoreRight.visibility == View.VISIBLE) {
                    btnGoMoreRight.requestFocus()
                } else if (btnHotTopic.visibility == View.VISIBLE) {
                    btnHotTopic.requestFocus()
                } else {

                    // Resolution and more are tried only when the extra-resolution setting is
                    // enabled. With it off, focus goes straight to settings.
                    if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()
                            && btnGoResolution?.visibility == View.VISIBLE) {
                        btnGoResolution?.requestFocus()
                        return@setOnKeyListener true
                    }

                    if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()
                            && btnGoMore?.visibility == View.VISIBLE) {
                        btnGoMore?.requestFocus()
                        return@setOnKeyListener true
                    }

                    btnGoSet.requestFocus()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Right from digg always goes to btnFavorite. Left is redirected only for ad streams;
        // otherwise it returns false and default focus handling applies.
        mBtnDigg.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.btnFavorite.requestFocus()
                return@setOnKeyListener true
            }
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isAdStream()) {
                    btnGoMoreLeft.requestFocus()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }



        mBtnFollow.setOnClickListener { onFollowClick() }

        mBtnDigg.setOnClickListener { onDiggClick() }

        mBtnFav.setOnClickListener { onFavClick() }

        mBtnDisLike.setOnClickListener { onDislikeClick() }


        mBtnDDC.setOnClickListener { onDdcClick() }



        // While focused the label scrolls as a marquee, which only runs while the TextView is
        // selected. On focus loss the ellipsis is restored so long text is cut with "…".
        mBtnSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBtnSearch.iconView.applyIconFilter(
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
                mBtnSearch.descEllipsize = TextUtils.TruncateAt.MARQUEE
                mBtnSearch.textView.isSelected = true
            } else {
                mBtnSearch.isSelected = false
                mBtnSearch.iconView.applyIconFilter(
                        IconStatus.NORMAL,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
                mBtnSearch.descEllipsize = TextUtils.TruncateAt.END
            }
        }

        mBtnAuthorPage.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBtnAuthorPage.iconView.applyIconFilter(
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
            } else {
                mBtnAuthorPage.iconView.applyIconFilter(
                        IconStatus.NORMAL,
                        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
                )
            }
        }
    }
}
