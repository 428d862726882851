/*
 * Lists purchased long videos as cards showing cover, title, expiry time, purchase time, channel
 * and a corner label, and opens the video's page on click. updateVideos replaces the data.
 * setTabName and setRadicalIncentive store values that are read only when a click happens. Each
 * bind attaches a new PurchaseClickListener that captures the bean, this adapter and the position.
 * On click it logs an event, then builds an intent through LongVideoService obtained from
 * PluginServiceLocator, adds extras and starts it.
 */
package com.alvabex.tv.plugin.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.mine.model.LVideoPurchaseResp.PurchaseVideoBean
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.widget.RightTopLabel

class PurchaseAdapter : RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder>(){
    /**
     * Backing list for all rows; updateVideos is the only place that changes it.
     */
    private val videos = ArrayList<PurchaseVideoBean>()
    /**
     * Read at click time, not bind time, so a later setTabName changes the tab_name logged for
     * rows that are already bound.
     */
    private var tabName = ""
    /**
     * Likewise read at click time and sent as the lv_is_radical_incentive extra.
     */
    private var radicalIncentive = false

    /**
     * 获取Tab名
     */
    fun getTabName(): String {
        return tabName
    }

    fun setTabName(name: String) {
        tabName = name
    }

    fun setRadicalIncentive(value: Boolean) {
        radicalIncentive = value
    }

    fun getRadicalIncentive(): Boolean {
        return radicalIncentive
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        bindItemView(holder, position)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * 更新视频列表
     */
    fun updateVideos(videos: List<PurchaseVideoBean>?) {
        // Null or empty input just clears the list. Otherwise the old contents are replaced by the
        // elements of the given list.
        if (videos != null && !videos.isEmpty()) {
            this.videos.clear()
            notifyDataSetChanged()
            this.videos.addAll(videos)
        } else {
            this.videos.clear()
            notifyDataSetChanged()
        }
    }

    // 获取视频信息
    private fun getVideo(index: Int): PurchaseVideoBean? {
        // Out-of-range indexes give null, so bindItemView skips the row instead of throwing.
        return if (index < 0 || index >= videos.size) {
            null
        } else videos[index]
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_long_video_purchase_item,
                parent,
                false
        )
        return PurchaseViewHolder(itemView)
    }

    fun bindItemView(holder: PurchaseViewHolder, position: Int) {
        // A missing albumInfo yields a null cover URL, a null title and a null label rather than
        // skipping the row.
        getVideo(position)?.let { purchaseVideo ->
            holder.coverView.setUrl(purchaseVideo.albumInfo?.coverUrl)
            holder.titleView.text = purchaseVideo.albumInfo?.title
            // 购买到期时间
            holder.timeDescView.text = purchaseVideo.endTimeStr
            // 购买时间
            holder.buyTimeView.text = purchaseVideo.startTimeStr
            // 购买渠道
            holder.buyChannelView.text = purchaseVideo.appNameCn

            LabelStyleHelper.applyLabelStyle(holder.cornerLabel, purchaseVideo.albumInfo?.label)

            // The listener is rebuilt on every bind, so it captures the position of this bind. Row
            // index 2 is reported as rank 3.
            holder.itemView.setOnClickListener(PurchaseClickListener(purchaseVideo, this, holder, position))
        }
    }

    class PurchaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverView: AsyncImageView = itemView.findViewById(R.id.aiv_purchase_video_cover)
        val titleView: TextView = itemView.findViewById(R.id.tv_purchase_video_title)
        val timeDescView: TextView = itemView.findViewById(R.id.tv_purchase_video_time_desc)
        val buyTimeView: TextView = itemView.findViewById(R.id.tv_purchase_video_buy_time)
        val buyChannelView: TextView = itemView.findViewById(R.id.tv_purchase_video_buy_channel)
        val cornerLabel: RightTopLabel = itemView.findViewById(R.id.corner_text)

        init {
            // Bolding is done once per holder because it never varies by row.
            titleView.paint.isFakeBoldText = true
        }
    }

    private class PurchaseClickListener(
        private val bean: PurchaseVideoBean,
        private val adapter: PurchaseAdapter,
        private val holder: PurchaseViewHolder,
        private val position: Int
    ) : View.OnClickListener {
        /**
         * The event's rank_in_block and the lv_rank_in_block extra are both 1-based, from position
         * + 1.
         */
        override fun onClick(v: View?) {
            // 我的购买页面视频点击埋点
            AppLogCompat.onEventV3("my_purchase_video_click",
                "tab_name", adapter.getTabName(),
                "album_id", bean.albumInfo?.albumId?.toString(),
                "title", bean.albumInfo?.title,
                "rank_in_block", (position + 1).toString())
            // The service's result is used directly; no null check is made.
            val service = PluginServiceLocator.obtainService(LongVideoService::class.java)
            val intent = service.buildIntent(v!!.context)
            // These extras tell the opened page which album to show, that it came from the
            // purchase list, and at what rank.
            intent.putExtra("category_name", "purchase")
            intent.putExtra("album_id", bean.albumInfo?.albumId.toString())
            intent.putExtra("lv_rank_in_block", position + 1)
            intent.putExtra("query_scene", "my_purchase")
            intent.putExtra("lv_is_radical_incentive", adapter.getRadicalIncentive())
            // Started from the clicked view's context, which is the context the row was inflated
            // with.
            v.context.startActivity(intent)
        }
    }
}
