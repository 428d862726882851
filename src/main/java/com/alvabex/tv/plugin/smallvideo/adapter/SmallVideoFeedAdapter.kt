/*
 * Fills a RecyclerView that has header and footer slots with a mixed list of cells, choosing the
 * layout and holder from each item's cellType. Binding registers each cell with an impression
 * recorder and starts "show" logging for ad cells. Recycling pauses and clears that impression and
 * logs "show_over". The page's onResume and onPause flip the shared visible and isHidden flags,
 * pause or resume every impression at once, and replay show or show_over for each ad cell still on
 * screen. Items come in through setFeedItems, prependFeedItems and appendFeedItems, which notify
 * with positions shifted past the headers.
 */
package com.alvabex.tv.plugin.smallvideo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.common.utility.collection.CollectionUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionAdapter
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.impression.ImpressionItemUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoViewHolder
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder as SmallVideoToLiveViewHolder
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.utility.recyclerview.RecyclerViewUtils

/**
 * feedContext is handed to every holder created here; the General methods take positions that
 * index feedItems directly, with no header offset.
 */
internal class SmallVideoFeedAdapter(context: Context, private val feedContext: SmallVideoPageHost) :
    AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context), IImpressionAdapter {

    /**
     * Read once when the adapter is built and passed to every small video bind, so later changes
     * to the switch bit are not seen by this adapter.
     */
    private val feedEnabled = EcomLiveLogger.isSwitchBitSet(1)
    private val feedItems = ArrayList<BaseFeedItemBean>()
    /**
     * Read once at construction and given to holders for type 321 and for live cells; type 0
     * holders always get true instead.
     */
    private val authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()

    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * Only stored and returned through its setter and getter; nothing else in this adapter reads
     * it.
     */
    private var pendingShow = false
    /**
     * False until the first onResume, so that first resume does not replay "show" for cells whose
     * bind already logged it.
     */
    private var hasShown = false
    /**
     * Set by onPause and cleared by onResume or by a bind while visible. While it is set, bind and
     * recycle skip ad logging, because onPause has already logged show_over for the on-screen
     * cells.
     */
    private var isHidden = false
    /**
     * Drives both impression visibility answers below, so after onPause no item counts as visible.
     */
    private var visible = true

    /**
     * Starts true, so pauseAllImpressions does nothing until some resume has run.
     */
    private var impressionPaused = true

    fun setPendingShow(pendingShow: Boolean) {
        this.pendingShow = pendingShow
    }

    fun isPendingShow(): Boolean {
        return this.pendingShow
    }

    // ============== AbsHeaderFooterAdapter implements ========
    // Cell types: 0 draw ad video, 5 small video to live, 321 small video, others live items
    override fun onCreateGeneralViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_small_video_item, parent, false)
                SmallVideoViewHolder2(view, feedContext, true)
            }
            5 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_qianchuan_small_video_to_live_item, parent, false)
                SmallVideoToLiveViewHolder(view, feedContext)
            }
            321 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_small_video_item, parent, false)
                SmallVideoViewHolder2(view, feedContext, authorDisplayEnabled)
            }
            else -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_live_item, parent, false)
                SmallVideoViewHolder(view, feedContext, authorDisplayEnabled)
            }
        }
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A bind while the page is visible means the list is on screen again, so recycles after
        // this point report "show_over" normally.
        if (visible) isHidden = false
        // An item with a null cellType reports -1 here and matches none of the branches below, so
        // its cell is left unbound.
        val viewType = getGeneralItemType(position)
        val itemData = getFeedItem(position)
        when (viewType) {
            0, 321 -> {
                // A bean of the wrong class for its cell type is skipped silently rather than
                // throwing.
                val smallVideoBean = itemData as? SmallVideoBean
                if (smallVideoBean != null) {
                    (holder as? SmallVideoViewHolder2)?.bindSmallVideo(smallVideoBean, position, feedEnabled)
                    val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
                    // Small video cells use groupId as the impression key and the title as its
                    // text; null values become empty strings.
                    impressionHolder.initImpression(
                        1, smallVideoBean.groupId?.toString() ?: "",
                        smallVideoBean.title ?: "", ""
                    )
                    // Resumed only after initImpression, so the recorder tracks the holder under
                    // its fresh key and not the one from a previous item.
                    resumeHolderImpression(impressionHolder)
                }
            }
            5 -> {
                val smallVideoBean = itemData as? SmallVideoBean
                if (smallVideoBean != null) {
                    (holder as? SmallVideoToLiveViewHolder)?.bind(smallVideoBean, position)
                    val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
                    impressionHolder.initImpression(
                        1, smallVideoBean.groupId?.toString() ?: "",
                        smallVideoBean.title ?: "", ""
                    )
                    resumeHolderImpression(impressionHolder)
                    // The live ad show is reported on every bind, whatever isHidden is, unlike the
                    // draw ad log below.
                    SmallVideoLiveAdReporter.instance.reportShow(smallVideoBean.liveAdBean)
                }
            }
            354 -> {
                val ecommerceLiveBean = itemData as? EcommerceLiveBean
                if (ecommerceLiveBean != null) {
                    (holder as? SmallVideoViewHolder)?.bind(ecommerceLiveBean, position)
                    val impressionHolder = ImpressionItemUtils.castImpressionHolder(holder)
                    impressionHolder.initImpression(
                        81, ecommerceLiveBean.id?.toString() ?: "",
                        ecommerceLiveBean.title ?: "", ""
                    )
                    resumeHolderImpression(impressionHolder)
                }
            }
        }

        // Only the draw ad cell (type 0) logs "show" on bind, and it stamps the start time first
        // so that onViewRecycled or onPause can compute the "show_over" duration. While the page is
        // hidden the "show" is left to onResume.
        if (viewType == 0 && !isHidden) {
            (holder as SmallVideoViewHolder2).setPlayStartTime(System.currentTimeMillis())
            AppLogCompat.onEventV3(
                "show",
                *arrayOf("tag", "draw_ad",
                    "value", holder.linkText(),
                    "log_extra", holder.linkSubText(),
                    "is_ad_event", "1",
                    "category", "umeng"
                )
            )
        }
    }

    override fun getGeneralItemCount(): Int {
        return feedItems.size
    }

    override fun getGeneralItemType(position: Int): Int {
        return feedItems[position].cellType ?: -1
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Clears any scaling left on the recycled view, so the next item bound to it starts at
        // normal size.
        holder.itemView?.scaleX = 1f
        holder.itemView?.scaleY = 1f

        // A holder that yields a non-empty list of impression holders has each one paused and
        // cleared; otherwise the holder itself is handled as a single impression.
        val multiItemList = ImpressionItemUtils.castMultiImpressionHolder(holder)
        if (!CollectionUtils.isEmpty(multiItemList)) {
            for (item in multiItemList) {
                pauseHolderImpression(item)
                item.clearImpression()
            }
        } else {
            ImpressionItemUtils.castImpressionHolder(holder)?.let {
                pauseHolderImpression(it)
                it.clearImpression()
            }
        }
        if (holder is SmallVideoViewHolder2) {
            // Duration is measured from the time stamped in onBindGeneralViewHolder or onResume,
            // e.g. start 10000 and now 13500 gives 3500; an unstamped card logs -1.
            if (holder.isAdCard && !isHidden) {
                val duration = if (holder.getPlayStartTime() > 0) {
                    System.currentTimeMillis() - holder.getPlayStartTime()
                } else {
                    -1L
                }
                // Zeroing the stamp makes a later show_over without a new show log -1 rather than
                // a stale duration.
                holder.setPlayStartTime(0)
                AppLogCompat.onEventV3(
                        "show_over",
                        *arrayOf("tag", "draw_ad",
                                "duration", duration.toString(),
                                "value", holder.linkText(),
                                "log_extra", holder.linkSubText(),
                                "is_ad_event", "1",
                                "category", "umeng"
                        )
                )
            }
        } else if (holder is SmallVideoToLiveViewHolder && !isHidden) {
            // Skipped while hidden because onPause has already reported show_over for the cells on
            // screen.
            SmallVideoLiveAdReporter.instance.reportShowOver(holder.currentLiveAdBean)
        }
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    // ========== IImpressionAdapter implement ==========
    override fun isImpressionItemVisible(position: Int, holder: ImpressionItemHolder?): Boolean {
        // Ignores position and holder: either every item counts as visible or none does.
        return visible && isImpressionListVisible()
    }

    override fun isImpressionListVisible(): Boolean {
        return visible && feedItems.isNotEmpty()
    }

    override fun getImpressionHolderList(): MutableList<ImpressionItemHolder>? {
        // Returns null while the adapter is not attached to a RecyclerView.
        val parentWidget = mOwnerRecyclerView ?: return null
        val ret = ArrayList<ImpressionItemHolder>()
        // Only the children currently attached are walked, so off-screen items are never returned.
        for (i in 0 until parentWidget.childCount) {
            val child = parentWidget.getChildAt(i)
            val holder = RecyclerViewUtils.getViewHolder(parentWidget, child)
            val holders = ImpressionItemUtils.castMultiImpressionHolder(holder)
            if (!CollectionUtils.isEmpty(holders)) {
                ret.addAll(holders)
            } else {
                ImpressionItemUtils.castImpressionHolder(holder)?.let {
                    ret.add(it)
                }
            }
        }
        return ret
    }

    // ============= Impression impl =================
    override fun getImpressionRecorder(): IImpressionRecorder? {
        if (null == impressionRecorder) {
            // Created lazily on first request and kept for the adapter's lifetime.
            impressionRecorder = ImpressionHelper.getImpressionRecorder(1, TvConstants.CATEGORY_SMALL_VIDEO)
        }
        return impressionRecorder
    }

    private fun ensureImpressionRecorder() {
        if (null == impressionRecorder) {
            impressionRecorder = getImpressionRecorder()
        }
    }

    private fun resumeHolderImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        impressionRecorder?.let {
            if (holder != null) {
                it.resumeImpression(holder)
                impressionPaused = false
            }
        }
    }

    private fun pauseHolderImpression(holder: ImpressionItemHolder?) {
        ensureImpressionRecorder()
        impressionRecorder?.let {
            // A null holder is ignored, as is the case where no recorder could be obtained.
            holder ?: return
            impressionRecorder?.pauseImpression(holder)
        }
    }

    private fun resumeAllImpressions() {
        ensureImpressionRecorder()
        impressionRecorder?.let {
            it.resumeAllImpression(this)
            impressionPaused = false
        }
    }

    private fun pauseAllImpressions() {
        // Skips the recorder call when nothing has been resumed since the last pause, so repeated
        // onPause calls pause only once.
        if (impressionPaused) {
            return
        }
        ensureImpressionRecorder()
        impressionRecorder?.let {
            it.pauseAllImpression(this)
            impressionPaused = true
        }
    }

    // ============== Page Lifecycle =================
    fun onResume() {
        isHidden = false
        visible = true
        resumeAllImpressions()
        // On the second and later resumes, visible ad cards log a new "show" and restart their
        // timers to match the show_over logged in onPause.
        if (this.hasShown) {
            reportDrawAdState(false)
        }
        this.hasShown = true
    }

    fun onPause() {
        isHidden = true
        visible = false
        pauseAllImpressions()
        reportDrawAdState(true)
    }

    // ============== Items Data =================
    fun setFeedItems(data: List<BaseFeedItemBean>?) {
        // A null or empty list leaves the current items in place; clearFeedItems is the only way
        // to empty the feed.
        if (null != data && data.isNotEmpty()) {
            feedItems.clear()
            feedItems.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun prependFeedItems(data: List<BaseFeedItemBean>?) {
        if (null != data && data.isNotEmpty()) {
            val len = data.size
            feedItems.addAll(0, data)
            // New items go before the old ones but after the headers, e.g. with 2 headers and 3
            // new items the range is positions 2 to 4.
            notifyItemRangeInserted(headersCount, len)
        }
    }

    fun appendFeedItems(data: List<BaseFeedItemBean>?) {
        if (null != data && data.isNotEmpty()) {
            // Taken before addAll so the start is the first new slot, e.g. 2 headers and 10 items
            // give start 12.
            val start = feedItems.size + headersCount
            val len = data.size
            feedItems.addAll(data)
            notifyItemRangeInserted(start, len)
        }
    }

    /**
     * Returns the backing list itself, so it reflects later changes made through this adapter.
     */
    fun getFeedItems(): List<BaseFeedItemBean> {
        return feedItems
    }

    fun clearFeedItems() {
        feedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Counts feed items only, without headers or footers.
     */
    fun getItemCount2(): Int {
        return generalItemCount
    }

    fun getFeedItem(position: Int): BaseFeedItemBean? {
        // An out-of-range position gives null instead of throwing, so the casts in
        // onBindGeneralViewHolder fall through.
        return if (position in feedItems.indices) feedItems[position] else null
    }

    // ============== Ad Report =================
    private fun reportDrawAdState(isOver: Boolean) {
        // Nothing is logged while the adapter is not attached to a RecyclerView.
        val recyclerView = mOwnerRecyclerView ?: return
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = RecyclerViewUtils.getViewHolder(recyclerView, child)
            // Only ad cards log here; other small video holders are passed over.
            if (holder is SmallVideoViewHolder2 && holder.isAdCard) {
                if (isOver) {
                    // Same duration rule as in onViewRecycled: time since the stamp, or -1 when no
                    // stamp is set.
                    val duration = if (holder.getPlayStartTime() > 0) {
                        System.currentTimeMillis() - holder.getPlayStartTime()
                    } else {
                        -1L
                    }
                    holder.setPlayStartTime(0)
                    AppLogCompat.onEventV3(
                            "show_over",
                            *arrayOf("tag", "draw_ad",
                                    "duration", duration.toString(),
                                    "value", holder.linkText(),
                                    "log_extra", holder.linkSubText(),
                                    "is_ad_event", "1",
                                    "category", "umeng"
                            )
                    )
                } else {
                    // Restarts the timer so the next show_over measures from this resume.
                    holder.setPlayStartTime(System.currentTimeMillis())
                    AppLogCompat.onEventV3(
                            "show",
                            *arrayOf("tag", "draw_ad",
                                    "value", holder.linkText(),
                                    "log_extra", holder.linkSubText(),
                                    "is_ad_event", "1",
                                    "category", "umeng"
                            )
                    )
                }
            } else if (holder is SmallVideoToLiveViewHolder) {
                if (isOver) {
                    // Live ad cells report through the shared reporter, using the bean the holder
                    // currently shows.
                    SmallVideoLiveAdReporter.instance.reportShowOver(holder.currentLiveAdBean)
                } else {
                    SmallVideoLiveAdReporter.instance.reportShow(holder.currentLiveAdBean)
                }
            }
        }
    }
}
