/*
 * Binds a list of StreamBean items into a header/footer RecyclerView adapter, filling each row's
 * title, like count and cover image, and registers every bound row with an impression recorder.
 * Rows are paused and cleared from impression tracking when recycled. Each row's holder also acts
 * as PlayerControls: playback callbacks move the row between a dimmed, info-visible resting state
 * and a full-opacity, scaled-up state, and report play state and position to the shared
 * SmallVideoFeedCallback. The list, the listener and a lazily created recorder are adapter state
 * shared by all rows.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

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
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.smallvideo.SmallVideoFeedCallback
import com.alvabex.tv.plugin.smallvideo.utils.AnimatorUtils
import com.alvabex.tv.plugin.smallvideo.view.PlayerControls
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.recyclerview.RecyclerViewUtils

/**
 * Description: 小视频列表适配器
 */
class SmallVideoAdapter(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context), IImpressionAdapter {
    /**
     * The setter ignores null or empty input, so the list can never be cleared through this
     * property; setting an empty list keeps the previous items on screen.
     */
    var streamList: List<StreamBean>? = null
        set(streamList) {
            if (streamList != null && !streamList.isEmpty()) {
                field = streamList
                notifyDataSetChanged()
            }
        }
    /**
     * Handed to each holder during binding, so a new listener reaches a row only once that row is
     * bound again.
     */
    private var listener: SmallVideoFeedCallback? = null
    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * Read by both impression visibility checks; nothing shown here sets it to false.
     */
    private var impressionVisible = true
    private var impressionPaused = true
    private var impressionEnabled = true
    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItemView(holder as SmallVideoViewHolder?, position)
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * Every general item reports type 0, so all rows share the single holder built by
     * createItemHolder.
     */
    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    fun setListener(listener: SmallVideoFeedCallback?) {
        this.listener = listener
    }

    protected fun createItemHolder(parent: ViewGroup?, viewType: Int): SmallVideoViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val smallVideoView = inflater.inflate(R.layout.layout_author_small_video_item, parent, false)
        return SmallVideoViewHolder(smallVideoView)
    }

    /**
     * Positions with no matching bean leave the holder untouched. The like count falls back to 0
     * when the bean has no action data, and the formatted number gets a Chinese "people liked"
     * suffix.
     */
    protected fun bindItemView(holder: SmallVideoViewHolder?, position: Int) {
        val bean = getStreamBean(position)
        if (bean == null) {
            return
        }
        holder?.bean = bean
        holder?.setListener(listener)
        UIUtils.setTxtAndAdjustVisible(holder?.titleView, bean.title)
        UIUtils.setTxtAndAdjustVisible(holder?.playCountView, NumberFormatUtils.formatCountChinese(bean.getAction()?.digg_count ?: 0L) + "人点赞")
        ImageBindUtils.bindSmallVideoImage(bean, holder?.coverView, 1, 1)
        // A group_id of 0 and a null title both become empty strings, so the impression key never
        // carries "0" or null.
        val groupId = if (bean.group_id != 0L) java.lang.Long.toString(bean.group_id) else ""
        val title = if (bean.title != null) bean.title else ""
        val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
        // Re-initialising and resuming on every bind restarts tracking for whichever bean the
        // recycled holder now shows.
        impressionHolder.initImpression(1, groupId, title, "")
        resumeImpression(impressionHolder)
    }

    override fun getGeneralItemCount(): Int {
        return if (streamList != null) {
            streamList!!.size
        } else 0
    }

    /**
     * The row is reset to full info visibility and scale 1 so a reused view does not keep the
     * enlarged or hidden-info state of its previous item. Holders that expose several impression
     * holders have each one paused and cleared; otherwise the single holder is.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? SmallVideoViewHolder)?.showInfo()
        holder.itemView?.setScaleX(1f)
        holder.itemView?.setScaleY(1f)
        val impressionHolders = ImpressionItemUtils.castMultiImpressionHolder(holder)
        if (!CollectionUtils.isEmpty(impressionHolders)) {
            for (impressionHolder in impressionHolders!!) {
                pauseImpression(impressionHolder)
                impressionHolder.clearImpression()
            }
        } else {
            val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
            if (impressionHolder != null) {
                pauseImpression(impressionHolder)
                impressionHolder.clearImpression()
            }
        }
    }

    /**
     * Ignores the position and holder, so all rows count as visible exactly when the list as a
     * whole does.
     */
    override fun isImpressionItemVisible(position: Int, holder: ImpressionItemHolder): Boolean {
        return impressionVisible && isImpressionListVisible()
    }

    override fun isImpressionListVisible(): Boolean {
        return impressionVisible && streamList != null && !streamList!!.isEmpty()
    }

    /**
     * Collects impression holders only from views currently attached to the owning RecyclerView,
     * and returns null before the adapter is attached to one.
     */
    override fun getImpressionHolderList(): List<ImpressionItemHolder>? {
        val recyclerView = mOwnerRecyclerView ?: return null
        val holderList: MutableList<ImpressionItemHolder> = ArrayList<ImpressionItemHolder>()
        val count = recyclerView.childCount
        for (i in 0 until count) {
            val holder = RecyclerViewUtils.getViewHolder(recyclerView, recyclerView.getChildAt(i))
            val holders = ImpressionItemUtils.castMultiImpressionHolder(holder)
            if (!CollectionUtils.isEmpty(holders)) {
                holderList.addAll(holders!!)
            } else {
                val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
                if (impressionHolder != null) {
                    holderList.add(impressionHolder)
                }
            }
        }
        return holderList
    }

    /**
     * Created once with type 1 and the small-video category, then cached in impressionRecorder for
     * every later resume and pause.
     */
    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (impressionRecorder == null) {
            impressionRecorder = ImpressionHelper.getImpressionRecorder(1, TvConstants.CATEGORY_SMALL_VIDEO)
        }
        return impressionRecorder
    }

    /**
     * Delegates to the getter, so both paths share the same cached instance.
     */
    private fun ensureImpressionRecorder() {
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder()
        }
    }

    /**
     * Marks the adapter as not paused on the first successful resume; pauseImpression never sets
     * it back.
     */
    private fun resumeImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder != null && holder != null) {
            impressionRecorder!!.resumeImpression(holder)
            impressionPaused = false
        }
    }

    private fun pauseImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        if (impressionRecorder != null && holder != null) {
            impressionRecorder!!.pauseImpression(holder)
        }
    }

    /**
     * Negative positions, positions past the end, and a null list all yield null instead of
     * throwing.
     */
    fun getStreamBean(position: Int): StreamBean? {
        return if (position >= 0 && streamList != null && position < streamList!!.size) streamList!![position] else null
    }

    class SmallVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IImpressionItem, PlayerControls {
        lateinit var playCountView: TextView
        lateinit var titleView: TextView
        val coverView: AsyncImageView
        private val itemCoverView: View
        lateinit var infoBgView: View
        private val willPlayAnimator: ObjectAnimator
        var bean: StreamBean? = null
        private var listener: SmallVideoFeedCallback? = null
        fun setListener(listener: SmallVideoFeedCallback?) {
            this.listener = listener
        }

        /**
         * Play state goes to the listener along with the bean. The info overlay is then set to
         * hide after 3 seconds whether playback started or stopped. A row with no bean yet ignores
         * the call.
         */
        override fun setPlaying(playing: Boolean) {
            val bean = this.bean
            if (bean == null) {
                return
            }
            listener?.onStreamChanged(bean, playing)
            scheduleHideInfo()
        }

        /**
         * INVISIBLE keeps both views' layout space, so the row does not reflow while the video
         * surface shows through.
         */
        override fun hideControls() {
            UIUtils.setViewVisibility(itemCoverView, View.INVISIBLE)
            UIUtils.setViewVisibility(coverView, View.INVISIBLE)
        }

        /**
         * Uses -1 as the position reported to the listener and snaps scale straight back to 1
         * without animating.
         */
        override fun showControls() {
            restoreItem(-1)
            itemView.setScaleX(1f)
            itemView.setScaleY(1f)
        }

        /**
         * After restoring the resting state, animates back to scale 1 only if the row is still
         * enlarged.
         */
        override fun setProgress(progress: Int) {
            restoreItem(progress)
            if (itemView.getScaleX() != 1f || itemView.getScaleY() != 1f) {
                willPauseAnimator.start()
            }
        }

        /**
         * Cancelling both animators last stops any running scale change from overriding the
         * resting state that was just applied: 0.3 alpha, visible info and a 12 sp title with no
         * extra line spacing.
         */
        private fun restoreItem(progress: Int) {
            listener?.onPositionChanged(progress)
            showInfo()
            itemView.setAlpha(0.3f)
            (itemView.findViewById<View>(R.id.tv_video_title) as TextView).textSize = 12f
            (itemView.findViewById<View>(R.id.tv_video_title) as TextView).setLineSpacing(0f, 1.0f)
            UIUtils.setViewVisibility(itemCoverView, View.VISIBLE)
            UIUtils.setViewVisibility(coverView, View.VISIBLE)
            willPlayAnimator.cancel()
            willPauseAnimator.cancel()
        }

        /**
         * Removes the cover entirely, restores full opacity and a larger 15 sp title with 4 px
         * extra spacing, then starts the scale-up animation unless the scale already equals the
         * compared values.
         */
        override fun onVideoEnd() {
            willPlayAnimator.cancel()
            willPauseAnimator.cancel()
            UIUtils.setViewVisibility(itemCoverView, View.GONE)
            itemView.setAlpha(1f)
            (itemView.findViewById<View>(R.id.tv_video_title) as TextView).textSize = 15f
            (itemView.findViewById<View>(R.id.tv_video_title) as TextView).setLineSpacing(4f, 1.0f)
            if (itemView.getScaleX() != 1.13f || itemView.getScaleY() != 1.113f) {
                willPlayAnimator.start()
            }
        }

        /**
         * Cancels any pending hide first, so an earlier scheduleHideInfo cannot blank the info
         * after it has been shown again.
         */
        fun showInfo() {
            itemView.removeCallbacks(hideInfoRunnable)
            playCountView.setVisibility(View.VISIBLE)
            titleView.setVisibility(View.VISIBLE)
            infoBgView.setVisibility(View.VISIBLE)
        }

        /**
         * Removing before posting makes repeated calls restart the 3000 ms countdown rather than
         * queueing several hides.
         */
        fun scheduleHideInfo() {
            itemView.removeCallbacks(hideInfoRunnable)
            itemView.postDelayed(hideInfoRunnable, 3000L)
        }

        /**
         * Lazy creation gives one Runnable instance, which removeCallbacks needs in order to match
         * the one that was posted.
         */
        private val hideInfoRunnable by lazy { Runnable {
            playCountView.setVisibility(View.GONE)
            titleView.setVisibility(View.GONE)
            infoBgView.setVisibility(View.GONE)
        } }
        private val willPauseAnimator: ObjectAnimator
        private var impressionHolder: ImpressionItemHolder? = null

        /**
         * Created on first request and then reused, so each view holder keeps one impression
         * holder across binds.
         */
        override fun getImpressionHolder(): ImpressionItemHolder? {
            if (impressionHolder == null) {
                impressionHolder = ImpressionItemHolder()
            }
            return impressionHolder
        }

        /**
         * Both animators run for 200 ms with the same cubic-bezier curve. On API 18 and above,
         * auto-cancel makes starting one ObjectAnimator cancel any other running on the same
         * target and properties, so scale-up and reset cannot fight. The play count is drawn in
         * fake bold.
         */
        init {
            playCountView = itemView.findViewById<View>(R.id.tv_video_play_count) as TextView
            titleView = itemView.findViewById<View>(R.id.tv_video_title) as TextView
            coverView = itemView.findViewById<View>(R.id.aiv_video_cover) as AsyncImageView
            infoBgView = itemView.findViewById(R.id.view_video_info_bg)
            itemCoverView = itemView.findViewById(R.id.item_cover)
            willPlayAnimator = AnimatorUtils.createOvershootScale(itemView, 1.128f, 1.132883f)
            willPauseAnimator = AnimatorUtils.resetScale(itemView)
            willPlayAnimator.setDuration(200L)
            willPauseAnimator.setDuration(200L)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                willPlayAnimator.setAutoCancel(true)
                willPauseAnimator.setAutoCancel(true)
            }
            val paint = playCountView.paint
            paint.setFakeBoldText(true)
            willPlayAnimator.setInterpolator(CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f))
            willPauseAnimator.setInterpolator(CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f))
        }
    }
}
