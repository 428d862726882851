/*
 * Backs a RecyclerView of StreamBean video cards, each drawn in a ChannelCardView, with an edit
 * mode that shows delete overlays on the cards. Data comes in through setStreamBeans, which
 * replaces the list, or appendStreamBeans, which adds to the end. Binding runs
 * onBindGeneralViewHolder, then bindItemAt, then bindVideoViewHolder. That last step stores the
 * bean in currentBean so getCoverType and buildDurationLabel can read it, then bindDataBean
 * attaches a focus listener that logs events and toggles the delete overlays. setEditMode flips
 * the shared flag and rebinds every row.
 */
package com.alvabex.tv.plugin.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

class MineVideoAdapter(context: Context) : ImpressionRecyclerAdapter<StreamBean>(context) {

    /**
     * Read during every bind and every focus change, so changing it takes effect only through
     * setEditMode's full rebind or the next focus event.
     */
    private var editMode: Boolean = false
    /**
     * Set at the start of bindVideoViewHolder and read by getCoverType and buildDurationLabel, so
     * those two must run after it for the row being bound.
     */
    private var currentBean: StreamBean? = null
    private val albumViewType = 1
    private val clipViewType = 2
    private val defaultViewType = 0
    private var category = "unknown"

    init {
        items = ArrayList<StreamBean>()
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createVideoViewHolder(parent,viewType)
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemAt(holder as ImpressionRecyclerAdapter.ImpressionViewHolder,position)
    }

    /**
     * A null list leaves the current items untouched, while an empty list clears them.
     */
    fun setStreamBeans(streamBeans: List<StreamBean>?) {
        if (streamBeans == null) {
            return
        }
        items.clear()
        items.addAll(streamBeans)
        notifyDataSetChanged()
    }

    /**
     * Notifies only the new range: with 10 items and 5 appended, this calls
     * notifyItemRangeInserted(10, 5); null elements are kept and later skipped by bindItemAt.
     */
    fun appendStreamBeans(streamBeans: List<StreamBean?>?) {
        if (streamBeans == null || streamBeans.isEmpty()) {
            return
        }
        val oldCount: Int = items.size
        val addCount: Int = streamBeans.size
        items.addAll(streamBeans)
        notifyItemRangeInserted(oldCount, addCount)
    }

    /**
     * An index at or past the end is ignored.
     */
    fun removeStreamBean(index: Int) {
        if (items?.size ?: 0 > index) {
            items.removeAt(index)
        }
    }

    fun setCategory(category: String) {
        this.category = category
    }

    fun ensureImpressionRecorder(): Boolean {
        return editMode
    }

    /**
     * Rebinds every row so overlays and hints match the new mode.
     */
    fun setEditMode(edit: Boolean) {
        this.editMode = edit
        notifyDataSetChanged()
    }

    /**
     * Every view type gets the same holder and card view.
     */
    protected fun createVideoViewHolder(parent: ViewGroup, viewType: Int): ImpressionRecyclerAdapter.ImpressionViewHolder {
        return VideoViewHolder(ChannelCardView(context))
    }

    /**
     * A null bean gets only the superclass binding.
     */
    override fun bindItemAt(viewHolder: ImpressionRecyclerAdapter.ImpressionViewHolder, position: Int) {
        super.bindItemAt(viewHolder, position)
        val dataBean = items[position];
        if (dataBean == null) {
            return;
        }
        bindVideoViewHolder(viewHolder, dataBean)
    }

    override fun bindItem(viewHolder: ImpressionRecyclerAdapter.ImpressionViewHolder, dataBean: StreamBean) {

    }

    override fun getImpressionType(): Int {
        return 51
    }

    override fun getImpressionTag(): String {
        return "video"
    }

    override fun getGeneralItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * videoType 2 maps to 1, 4 maps to 2, any other or missing value maps to 0, and a position
     * past the end gives -1.
     */
    protected override fun getGeneralItemType(position: Int): Int {
        return if (position < items.size) {
            when (items[position]?.businessModel?.videoType) {
                2 -> albumViewType
                4 -> clipViewType
                else -> defaultViewType
            }
        } else {
            -1
        }
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    /**
     * cell_type 309 uses cover type 2; every other case, including no current bean, uses 1.
     */
    private fun getCoverType(): Int {
        if (currentBean != null && currentBean!!.cell_type == 309) {
            return 2
        }
        return 1
    }

    private fun buildDurationLabel(): LeftBottomLabel? {
        if (currentBean == null) {
            return null
        }
        var result: LeftBottomLabel? = null
        when (currentBean!!.cell_type) {
            // Only this type divides video_duration by 1000 before formatting, so 125000 is
            // formatted as 125.
            321 -> result = LeftBottomLabel(3, NumberFormatUtils.formatDuration(currentBean!!.video_duration / 1000))
            309 -> {
                // An episode with a non-empty businessModel label shows that label instead of a
                // duration.
                val isEpisode = currentBean!!.businessModel != null && currentBean!!.businessModel.episodeType == 1
                var text = ""
                if (!currentBean!!.businessModel?.label.isNullOrEmpty() && isEpisode) {
                    text = currentBean!!.businessModel!!.label
                } else if (currentBean?.video_duration!! > 0) {
                    text = NumberFormatUtils.formatDuration(currentBean!!.video_duration)
                }
                result = LeftBottomLabel(3, text)
            }
            // this cell type shows no bottom label
            351 -> result = null
            else -> result = LeftBottomLabel(3, NumberFormatUtils.formatDuration(currentBean!!.video_duration))
        }
        return result
    }

    private fun bindVideoViewHolder(holder: ImpressionRecyclerAdapter.ImpressionViewHolder?, g: StreamBean) {
        val viewHolder = holder as VideoViewHolder
        currentBean = g
        val view = viewHolder.itemView
        if (view is ChannelCardView) {
            // cell_type 351 takes page_title instead of title.
            val title = if (g.cell_type == 351) g.page_title else g.title
            view.applyLayout(getCoverType(), false, false)
            view.bind("", title, "", g.businessModel.rtLabel, buildDurationLabel())
            ImageBindUtils.instance.bindCover(view.mAivCover, g)
        }
        // In edit mode, the delete background is always shown, the hint reappears only if this
        // holder was marked checked, and the flag is then cleared.
        if (editMode) {
            UIUtils.setViewVisibility(viewHolder.deleteBg, View.VISIBLE)
            if (viewHolder.deleteChecked) {
                UIUtils.setViewVisibility(viewHolder.deleteHint, View.VISIBLE)
            }
            UIUtils.setViewVisibility(viewHolder.leftBottomHint, View.GONE)
            viewHolder.deleteChecked = false
        } else {
            // Records whether the delete hint was showing before it is hidden, so a later rebind
            // in edit mode can restore it.
            viewHolder.deleteChecked = viewHolder.deleteHint.visibility == View.VISIBLE
            val label = buildDurationLabel()
            // The duration hint is shown only when a label exists with non-empty text.
            UIUtils.setViewVisibility(viewHolder.leftBottomHint, if (label != null && label.text != null && label.text!!.isNotEmpty()) View.VISIBLE else View.GONE)
            UIUtils.setViewVisibility(viewHolder.deleteHint, View.GONE)
            UIUtils.setViewVisibility(viewHolder.deleteBg, View.GONE)
        }
        bindDataBean(viewHolder, g)
    }

    private fun bindDataBean(holder: VideoViewHolder, bean: StreamBean) {
        // Replaces the listener on each bind, so it always closes over the bean now bound to this
        // holder.
        holder.itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                val view = holder.itemView
                if (view is ChannelCardView) {
                    view.setSelectedState(hasFocus)
                }
                if (hasFocus) {
                    holder.itemView.isSelected = true
                    // media_source is 1 when isWasuSdk() is true and 0 otherwise.
                    val params: JSONObject = JsonUtil.buildJsonObject("position", "list",
                            "article_type", "video",
                            "item_id", bean.group_id.toString(),
                            "is_fullscreen", "0",
                            "media_source", if (bean.isWasuSdk()) "1" else "0")
                    // A group_tag event is sent on every focus gain, with an empty value when
                    // album_label is empty.
                    if (!TextUtils.isEmpty(bean.businessModel.album_label)) {
                        AppLogCompat.onEventV3("group_tag", bean.businessModel.album_label)
                    } else {
                        AppLogCompat.onEventV3("group_tag","")
                    }
                    val logPb = bean.log_pb
                    JsonUtil.putJsonField(params, "log_pb", logPb?.toJsonObject())
                    AppLogCompat.onEventV3("video_focus", params)

                    // Focus in edit mode shows the delete hint and clears the flag; outside edit
                    // mode it hides the background and sets the flag, which the next edit-mode
                    // bind uses to show the hint.
                    if (editMode) {
                        UIUtils.setViewVisibility(holder.deleteBg, View.VISIBLE)
                        UIUtils.setViewVisibility(holder.deleteHint, View.VISIBLE)
                        holder.deleteChecked = false
                    } else {
                        UIUtils.setViewVisibility(holder.deleteBg, View.GONE)
                        holder.deleteChecked = true
                    }
                } else {
                    // Losing focus always hides the hint and clears the flag.
                    holder.itemView.isSelected = false
                    UIUtils.setViewVisibility(holder.deleteHint, View.GONE)
                    holder.deleteChecked = false
                }
            }
        }
    }

    /**
     * Looks up the cover, hint and delete overlay views once, so binds reuse them.
     */
    open class VideoViewHolder(mRootView: ChannelCardView) : ImpressionRecyclerAdapter.ImpressionViewHolder(mRootView) {
        private val rootView: ChannelCardView
        val leftBottomHint: TextView
        private val coverImage: AsyncImageView
        val deleteBg: View
        val deleteHint: MiddleImageTextView
        var deleteChecked: Boolean = false

        init {
            rootView = mRootView
            coverImage = rootView.findViewById<View>(R.id.card_image) as AsyncImageView
            leftBottomHint = rootView.findViewById<View>(R.id.card_left_bottom_hint) as TextView
            deleteBg = rootView.findViewById(R.id.card_delete_bg)
            deleteHint = rootView.findViewById(R.id.card_delete_hint)
        }
    }
}
