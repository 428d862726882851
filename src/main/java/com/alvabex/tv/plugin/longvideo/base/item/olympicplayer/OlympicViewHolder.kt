/*
 * Binds a three-card Olympic row: cell 0 feeds the player element, cell 1 the medal rank view, and
 * cell 2 the subclass through bindCell. Each bind creates a main-thread coroutine scope, where the
 * async title-image load runs, and recycle cancels that scope. Impression holders are set up only
 * for cells that have a group id, and they are exposed through getImpressionHolders. Lifecycle
 * callbacks start and pause the rank view's auto-scroll. The title and UI config are applied at
 * most once per holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer

import com.alvabex.tv.plugin.library.common.widget.applyChannelBg
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.medal.MedalRankView
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 奥运会 item holder 基类，并提供数据绑定方法
 */
abstract class OlympicViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

    private val playerElement: OlympicPlayerElement = itemView.findViewById(R.id.olympic_player_element)
    private val medalRankView: MedalRankView = itemView.findViewById(R.id.medal_rank_view)

    /**
     * There is one fixed holder per card position, reused across binds; its index matches the cell
     * index passed to bindImpression.
     */
    private val impressionHolders =
        listOf(ImpressionItemHolder(), ImpressionItemHolder(), ImpressionItemHolder())
    /**
     * Holds only the holders set up in the current bind. It is cleared at the start of each bind,
     * so positions without a usable cell are not reported.
     */
    private val activeImpressionHolders = mutableListOf<ImpressionItemHolder>()
    /**
     * Set in bind and cancelled and nulled in recycle. While it is null, bindTitle's image load is
     * not launched.
     */
    private var scope: CoroutineScope? = null

    private var imageJob: Job? = null
    /**
     * Once true, later bindTitle calls return at once; nothing in this class resets it.
     */
    private var titleHandled = false
    /**
     * Works the same way for bindUiConf: only the first call applies the config.
     */
    private var uiBound = false

    // hint
    private val placeHolderView: View = itemView.findViewById(R.id.list_view_placeHolder)

    init {
        this.context = context
    }

    /**
     * 参数为 奥运 banner 所在 block
     * 其中 cell 按固定顺序存放不同类型的卡片
     */
    fun bind(cellRef: BlockCells) {
        scope = MainScope()
        activeImpressionHolders.clear()

        // Cell 0 is bound only when present, and videoCell is null otherwise.
        val videoCell = cellRef.cells?.getOrNull(0)?.apply {
            playerElement.bindData(cellRef, this, listener)
        }

        // Here apply runs on a nullable receiver. When the list is missing or too short,
        // medalRankView.bindCell and the abstract bindCell below get null.
        val rankCell = cellRef.cells?.getOrNull(1).apply {
            medalRankView.bindCell(this)
        }

        val medalCell = cellRef.cells?.getOrNull(2).apply {
            bindCell(this, cellRef.block)
        }

        // bind impression
        bindImpression(videoCell, 0)
        bindImpression(rankCell, 1)
        bindImpression(medalCell, 2)

        // bind ui conf
        bindUiConf()
    }

    /**
     * 按不同类型解析卡片数据
     */
    abstract fun bindCell(cell: LVideoCell?, block: Block?)

    /**
     * With an empty URL, the group is revealed and the text title with the local placeholder is
     * shown at once. Otherwise the image loads in scope, and the group is revealed only after the
     * load returns; if it failed, the text and placeholder are used as well. titleHandled is set
     * only after one of these paths finishes, so a second call while a load is pending launches
     * another load.
     */
    protected fun bindTitle(
        imageView: AsyncImageView,
        titleImageUrl: String?,
        textView: TextView,
        title: String?,
        rootView: ViewGroup,
        vararg views: View
    ) {
        if (titleHandled) return
        if (titleImageUrl.isNullOrEmpty()) {
            // when title url is empty, show local img
            prepareGroup(rootView, views)
            UIUtils.setTxtAndAdjustVisible(textView, title)
            imageView.setPlaceHolderImage(R.drawable.tv_bill_board_title_bg)
            titleHandled = true
            return
        }
        imageJob = scope?.launch {
            // image fail should take effect title text
            val res = ImageBinder.bindUrlAwait(imageView, titleImageUrl)
            prepareGroup(rootView, views)
            if (!res) {
                UIUtils.setTxtAndAdjustVisible(textView, title)
                imageView.setPlaceHolderImage(R.drawable.tv_bill_board_title_bg)
            }
            titleHandled = true
        }
    }

    /**
     * Makes the container focusable while its children still get focus first. It also shows the
     * given views and removes the placeholder hint.
     */
    private fun prepareGroup(group: ViewGroup, views: Array<out View>) {
        group.isFocusable = true
        group.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        views.forEach {
            UIUtils.setViewVisibility(it, View.VISIBLE)
        }
        UIUtils.setViewVisibility(placeHolderView, View.GONE)
    }

    /**
     * The channel background is applied to the rank view only when a config exists, but setUiConf
     * is called with null as well.
     */
    private fun bindUiConf() {
        if (uiBound) return
        val conf = listener.uiConf
        if (conf != null) {
            conf.applyChannelBg(medalRankView.aivBg)
        }
        setUiConf(conf)
        uiBound = true
    }

    /**
     * 按不同类型实现ui修改
     */
    abstract fun setUiConf(conf: ChannelUiConf?)

    fun showPlayer() = playerElement.showCover()

    fun hidePlayer() = playerElement.hideCover()

    /**
     * Cells without a group id are skipped. The title becomes the name, and the priority comes
     * from the listener, or 29 when none is given.
     */
    private fun bindImpression(cell: LVideoCell?, index: Int) {
        cell?.run {
            val episodeId = LongVideoCellUtils.getGroupId(this)
            if (episodeId.isNullOrEmpty()) return
            val logPb = ""
            val name = LongVideoCellUtils.getTitle(this)
            val priority = listener?.priority ?: 29
            impressionHolders[index].apply {
                initImpression(priority, episodeId, name, logPb)
                activeImpressionHolders.add(this)
            }
        }
    }

    /**
     * Returns the live list, so its contents change on the next bind.
     */
    override fun getImpressionHolders() = activeImpressionHolders

    /**
     * onStart and onStop clear and set the pause flag around auto-scroll. recycle stops scrolling
     * and image loading without changing that flag.
     */
    override fun onStart() {
        medalRankView.isPaused = false
        medalRankView.startAutoScroll()
    }

    override fun onStop() {
        medalRankView.isPaused = true
        medalRankView.stopAutoScroll()
    }

    /**
     * Cancelling the scope cancels an unfinished title load. Nulling it means bindTitle launches
     * nothing until the next bind creates a new scope.
     */
    override fun recycle() {
        medalRankView.stopAutoScroll()
        medalRankView.cancelImageLoad()
        // 取消数据绑定
        scope?.cancel()
        scope = null
    }
}
