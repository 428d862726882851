package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.videolayer.playcontrol.bitmap.BitmapLoadTask
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.event.KeyCodeLongPressEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class UnifiedPlayControlLayout(context: Context) : FrameLayout(context), WeakHandler.IHandler,
    LongVideoCallback, PlayControlView {

    /**
     * 子view
     */
    private lateinit var halfBgView: View  //半屏蒙层
    private var contentView: View? = null
    private var contentView2: View? = null

    private var titleView: MiddleImageTextView? = null
    private var coverImage: ImageView? = null
    private var recyclerView: CommonRecyclerView? = null
    private var functionHeaderView: View? = null

    private lateinit var progressIcon: AppCompatImageView //播放暂停
    private lateinit var progressBar: TvFullScreenProgressBar //进度条
    private lateinit var focusedTitle: FocusedTextView  //视频title

    private lateinit var functionContainer: LinearLayout
    private lateinit var btnFav: LottieCommonButton
    private var btnIncentiveFree: CommonButton? = null
    private var btnHotTopic: CommonButton? = null
    private lateinit var btnGoMoreRight: CommonButton
    private lateinit var btnFavorite: CommonButton
    private var btnGoResolution: CommonButton? = null
    private lateinit var btnSearch: CommonButton
    private lateinit var btnAuthorPage: CommonButton

    private val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)//作者页
    private val actionService = PluginServiceLocator.obtainService(ActionComponents::class.java)
        .streamActionService //行为
    private val configService = PluginServiceLocator.obtainService(StreamChecker::class.java)
    private val teenagerService = PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController

    private lateinit var handler: WeakHandler
    private var videoLayer: BaseVideoLayer? = null
    private var blockFlag = false
    private var blockRecommendList: Boolean = false
    private var blockJumpSearch: Boolean = false
    private var isFillScreen = false

    private var keyCodeResetter: VideoProgressController? = null
    private var playHelper: SpeedListViewHelper? = null
    private var videoPlayList: PlayListAdapter? = null
    private var categoryPlayList: PlayListAdapter? = null

    private var primaryState = PlayControlState()
    private var aspectRatioItem = PlayControlState()
    private var categoryItem = PlayControlState()

    private var keyConsumed = false
    private var hasShowRecommend = false
    private var searchWord = ""
    private var searchId = ""
    private var searchEnabled = false

    /* Settings**/
    private val mEnableResolution: Boolean = PluginSettings.inst().mEnableDefinitionChoose.enable()
    private val mEnableGoMore: Boolean = PluginSettings.inst().mEnableGoMore.enable()
    private val halfBgEnabled: Boolean = PluginSettings.inst().mEnableHalfBg.enable()
    private var streamBean: StreamBean? = null
    private var showType: PlayControlShowType? = null

    private var authorPageVisible = false
    private var isMenuReset = false

    private fun hasOpeningEnding(): Boolean {
        if (mEnableGoMore) {
            // A missing bundle counts as 0 and a missing key as -1. Both fail the positive check,
            // so this returns true only when both opening and ending are above zero.
            val opening = videoLayer?.playEntity?.bundle?.getLong("opening", -1) ?: 0L
            if (opening > 0) {
                val ending = (videoLayer?.playEntity?.bundle?.getLong("ending", -1) ?: -1L)
                return ending > 0
            }
        }
        return false
    }

    private fun isAspectRatioSupported(): Boolean {
        if (!mEnableResolution) {
            return false
        }
        if (actionService.isStreamLiked(streamBean)) {
            return false
        }
        return streamBean?.isWasuSdk != true
    }

    // 把当前播放的视频移到合集列表首位
    private fun moveCurrentStreamToFront() {
        streamBean = PlayProgressHelper.getStreamBean(videoLayer?.playEntity)
        val stream = streamBean ?: return
        // Identity or equality lookup comes first. If that fails, the match falls back to a shared
        // non-null video_id, so a stream with no video_id never matches by id.
        val index = categoryItem.videoList.indexOf(stream).takeIf { it != -1 }
            ?: categoryItem.videoList.indexOfFirst {
                it.video_id != null && it.video_id == stream.video_id
            }
        if (index != -1) {
            // Removing before inserting at 0 keeps the list free of duplicates, and the current
            // stream ends up first.
            categoryItem.videoList.removeAt(index)
            categoryItem.videoList.add(0, stream)
        }
        // The adapter is refreshed even when nothing moved, so it always reflects the current
        // list.
        categoryPlayList?.replaceItems(categoryItem.videoList)
    }

    private fun indexOfStream(collection: List<StreamBean?>?): Int {
        // Full-version streams are matched with isSameStream. Other streams use equality first and
        // then video_id. An empty or null list gives -1 in both branches.
        return if (isFullVersion()) collection?.indexOfFirst {
            StreamTypeUtils.isSameStream(it, streamBean)
        } ?: -1
        else collection?.takeIf { it.isNotEmpty() }?.let {
            val index = it.indexOf(streamBean)
            if (index == -1) it.indexOfFirst { it?.video_id == streamBean?.video_id }
            else index
        } ?: -1
    }

    fun isFullVersion() = streamBean?.businessModel?.videoType == 2

    override fun getControlShowType() = showType
    override fun setCurSpeed(speed: Float) {
        playHelper?.updateSpeed(speed)
    }

    override fun handleLongPressEvent(event: KeyCodeLongPressEvent?) {
        event ?: return
        keyConsumed = true
        // A long press is replayed as a single ACTION_DOWN on the progress bar. keyConsumed is set
        // first, so the press is recorded as handled.
        progressBar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, event.keyCode))
    }

    override fun setMenuShowing(shown: Boolean) {
        val drawable = if (shown) R.drawable.icon_play_control_play else R.drawable.icon_play_control_pause
        // With async loading enabled, a cached bitmap is set at once. Otherwise the bitmap is
        // decoded in a BitmapLoadTask, keyed by the resource id as a string.
        if (PluginSettings.inst().mEnableASyncShowPlayIcon.enable()) {
            val bitmap = BitmapLoadTask.getCachedBitmap(drawable.toString())
            if (bitmap != null) {
                progressIcon.setImageBitmap(bitmap)
            } else {
                BitmapLoadTask(progressIcon).execute(drawable)
            }
        } else {
            progressIcon.setImageResource(drawable)
        }
    }

    override fun setEnableSearch(enable: Boolean) {
        // The title is hidden for ad streams, when search is disabled, or when the half background
        // is off.
        if (!enable || isAdStream() || !halfBgEnabled) {
            UIUtils.setViewVisibility(titleView, View.GONE)
            return
        }
        UIUtils.setViewVisibility(titleView, View.VISIBLE)
        titleView?.alpha = 1f
        if (halfBgView.visibility==VISIBLE){
            // When the half background is fully opaque, the title is kept visible but transparent
            // so it does not show through.
            if (halfBgView.alpha==1f){
                titleView?.alpha=0f
            }
        }
    }

    /**
     * Reading this clears the flag, so only the first call after it is set returns true and later
     * calls return false.
     */
    override fun isMenuShowing() = hasShowRecommend.also { if (it) hasShowRecommend = false }

    override fun handleBackPressed() {
        if (visibility != VISIBLE) {
            refreshState()
            progressBar.requestFocus()
            // The pending message 0 is removed before a new one is scheduled, so only one
            // 10-second timeout is pending at a time.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 10_000)
        }
    }

    override fun setBlockShowTopic(blockShowTopic: Boolean) {
        // This runs only when the collected state differs from the requested state, so toggleDigg
        // flips it to match and never toggles when they already agree.
        if ((actionService.isStreamCollected(streamBean) && !blockShowTopic)
            || (!actionService.isStreamCollected(streamBean) && blockShowTopic)
        ) {
            toggleDigg()
        }
    }

    override fun setEnablePlayNext(enable: Boolean) {
        // The same mismatch rule applies to the followed state: toggleFavorite is called only when
        // it differs from the requested value.
        if ((actionService.isStreamFollowed(streamBean) && !enable)
            || (!actionService.isStreamFollowed(streamBean) && enable)
        ) {
            toggleFavorite()
        }
    }

    override fun setLongPressEnabled(enable: Boolean) {
        val aMedia = streamBean
        // A null stream returns without any action. A followed author with enable false, or an
        // unfollowed author with enable true, leads to addToFamiliar. The matching cases do
        // nothing.
        if (aMedia != null && aMedia?.user_info?.isFollow == true && !enable) {
            addToFamiliar()
            return
        }
        if (streamBean == null) {
            return
        }
        if (streamBean?.user_info?.isFollow == false && enable) {
            addToFamiliar()
        }
    }

    override fun setMenuPosition(playProgress: Int) {
        val duration = videoLayer?.videoStateInquirer?.duration ?: 0
        updateOpeningAndEnding(duration)
        val resetter = keyCodeResetter ?: return
        // Progress is pushed only when the controller allows it, for example when no key-driven
        // seek is in progress.
        if (resetter.canUpdateProgress()) {
            resetter.setPlayProgress(playProgress, true)
        }
    }

    private fun updateOpeningAndEnding(duration: Int) {
        // Once one update has run, a later call with a zero or negative duration keeps the
        // previous markers instead of dividing by that duration.
        if (duration <= 0 && isMenuReset) {
            return
        }
        val bundle = videoLayer?.playEntity?.bundle ?: Bundle()
        var curDuration = duration
        if(getStreamBean()?.businessModel?.isTrailWatch==true){
            // For trial-watch streams "real_duration" is stored in seconds, so it is scaled to
            // milliseconds to match the other durations. Example: 120 becomes 120000.
            if (bundle.getInt("real_duration", 0) > 0) curDuration = (bundle.getInt("real_duration", 0) * 1000)
        }
        // Both values are divided by the effective duration to give fractions of the bar. Example:
        // opening 5000 over duration 100000 gives 0.05. If a key is absent, -1 gives a negative
        // fraction. A zero duration gives Infinity or NaN here.
        val opening = bundle.getLong("opening", -1L) * 1f / curDuration
        val ending = bundle.getLong("ending", -1L) * 1f / curDuration
        progressBar.updateOpeningAndEnding(opening, ending)
        isMenuReset = true
    }

    override fun setBlockRecommendList(value: Boolean) {
        blockRecommendList = value
    }

    override fun setBlockJumpSearch(value: Boolean) {
        blockJumpSearch = value
    }

    override fun handleKeyEvent(event: KeyEvent?) {
        postDelayed({
            // The event is redispatched after 200 ms rather than at once.
            progressBar.dispatchKeyEvent(event)
        }, 200L)
    }

    fun getTitleMarginToScreenTop(): Int {
        val outLocation = intArrayOf(0, 0)
        focusedTitle.getLocationInWindow(outLocation)
        return outLocation[1]
    }

    override fun clearCache() {
        categoryPlayList?.selectVideo("-1")
    }

    override fun isControlShowing(): Boolean = isFillScreen

    private fun findFirstFocusableView(keyCode: Int): View? {
        var preView: View? = null
        // For DPAD_UP the author page button wins when it is visible and the stream is not already
        // an author page. Otherwise hot topic or search is chosen, or null if neither applies.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (authorService.isEnabled && streamBean?.businessModel?.is_author_page == false && btnAuthorPage.visibility == VISIBLE) {
                return btnAuthorPage
            }
            if (authorPageVisible) {
                return btnHotTopic
            } else if (searchEnabled) {
                return btnSearch
            }
        } else {
            // For any other key, the first visible child of the function row is chosen, with the
            // progress bar as a fallback.
            for(i in 0 until functionContainer.childCount){
                if (functionContainer.getChildAt(i).visibility == View.VISIBLE) {
                    return  functionContainer.getChildAt(i)
                }
            }
            return progressBar
        }
        return preView
    }

    override fun setLocked(locked: Boolean) {
        blockFlag = locked
    }

    override fun attachLayerHost(host: ILayerHost?) {
        // Stream data is unbound and the progress controller and message bus registrations are
        // dropped before a new host is used.
        unbindStreamData()
        keyCodeResetter?.unRegister()
        keyCodeResetter = null
        MessageBus.unregister(this)
    }

    override fun pausePlayback() {
        val searchData = (videoLayer as? PlayControlLayer)?.getWordData()
        val word = searchData?.word ?: ""
        val id = searchData?.id ?: ""

        if (word.isNotEmpty()) {
            this.searchWord = word
            this.searchId = id
            // A word is kept only when personal recommendation is on. Otherwise it is cleared, and
            // the default text is shown below.
            if (PersonalRecommendManager.isPersonalRecommend()) {
                btnSearch.textView.text = "相关搜索：" + this.searchWord
            } else {
                this.searchWord = ""
            }
        } else {
            this.searchWord = ""
        }

        btnSearch.textView.text = if (this.searchWord.isEmpty()) {
            resources.getString(R.string.play_control_search_default_text)
        } else {
            // The trending word is reported only when a non-empty word is shown.
            PlayControlReporter.reportTrendingWords(this.searchWord, this.searchId, 0)
            "相关搜索：" + this.searchWord
        }
    }

    override fun getCurStreamBean() = streamBean

    companion object
}
