/*
 * Binds one long-video search result into a card: the cover image at 204×285 dp, the title, and,
 * when the bean has a non-empty album list, detail rows built from the first album entry. The
 * click and focus listeners are installed once in init, but they read the bean, position, subType,
 * reportTime and isAlbum that the most recent bind stored. A recycled holder therefore reports
 * against its latest item only after bind has run. Album cards report with type 1, their subType,
 * the "album_tag" tag and reportTime, while other cards report with type 0.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

class LongVideoViewHolder(itemView: View, callback: SearchCardCallback?) : RecyclerView.ViewHolder(itemView) {

    private val lvCoverLayout = itemView.findViewById(R.id.lv_cover_Layout) as ShadowRelativeLayout
    private val lvCoverImage = itemView.findViewById(R.id.aiv_item_img) as AsyncImageView
    private val lvCornerText = itemView.findViewById(R.id.corner_text) as RightTopLabel
    private val lvCoverInfo = itemView.findViewById(R.id.tv_cover_info) as TextView
    private val lvTitle = itemView.findViewById(R.id.tv_long_title) as TextView
    private val lvBaseInfo = itemView.findViewById(R.id.tv_long_base_info) as TextView
    private val lvFirstDetail = itemView.findViewById(R.id.tv_long_first_detail) as TextView
    private val lvSecondDetail = itemView.findViewById(R.id.tv_long_second_detail) as TextView
    private val lvTagInfo = itemView.findViewById(R.id.tv_long_tag_info) as TextView

    /**
     * Per-item state written by each bind call and read by the listeners in init; it stays null
     * and zero until the first bind.
     */
    private var longVideoBean: SearchLongVideoBean? = null
    private var position: Int = 0
    private var subType: Int = 0
    private var reportTime: Long = 0L
    private var isAlbum = false
    /**
     * Reused buffer for getLocationOnScreen, with x at index 0 and y at index 1, so focus changes
     * do not allocate a new array.
     */
    private val location = IntArray(2)

    fun getTitleView(): TextView = lvTitle

    init {
        lvCoverInfo.paint.isFakeBoldText = true
        itemView.setOnClickListener {
            // openLongVideo sits outside the let, so it is called with whatever bean is stored,
            // null included; the stay and click logs below run only once a bean is bound.
            callback?.openLongVideo(longVideoBean)
            longVideoBean?.let { longVideo ->
                if (isAlbum) {
                    SearchTimer.reportSearchStayResult(callback, position, longVideo as ResultItem, 1, subType, "album_tag", reportTime)
                    callback?.reportClickLog(position, longVideo, 1, subType, "album_tag", "detail", reportTime)
                } else {
                    SearchTimer.reportSearchStayResult(callback, position, longVideo as ResultItem, 0)
                    callback?.reportClickLog(position, longVideo, 0, 0, "", "", 0L)
                }
            }
        }

        itemView.setOnFocusChangeListener { view, focused ->
            itemView.isSelected = focused
            // The title is drawn fake-bold only while the card holds focus, and the flag is
            // cleared again on focus loss.
            lvTitle.paint.isFakeBoldText = focused
            if (focused) {
                SearchTimer.markSearchStart()
                // 专辑卡片：把卡片垂直中心的屏幕位置交给 presenter
                if (isAlbum) {
                    itemView.getLocationOnScreen(location)
                    // The vertical centre of the card on screen: a card whose top is at y 300 with
                    // height 400 gives 300 + 200 = 500.
                    val y = location[1] + itemView.height / 2
                    callback?.setSelectedTab(y)
                }
            } else {
                if (isAlbum) {
                    // The nullable cast lets a focus loss before any bind pass a null item to the
                    // stay report.
                    SearchTimer.reportSearchStayResult(callback, position, longVideoBean as ResultItem?, 1, subType, "album_tag", reportTime)
                } else {
                    SearchTimer.reportSearchStayResult(callback, position, longVideoBean as ResultItem?, 0)
                }
            }
        }
    }

    fun bind(longVideoBean: SearchLongVideoBean, context: Context, position: Int, subType: Int = 0, reportTime: Long = 0L, isAlbum: Boolean = false) {
        this.longVideoBean = longVideoBean
        this.position = position
        this.subType = subType
        this.reportTime = reportTime
        this.isAlbum = isAlbum
        SearchImageBinder.bindLongVideo(longVideoBean, lvCoverImage, VUIUtils.dp2px(context, 204.0f), VUIUtils.dp2px(context, 285.0f))
        val title = longVideoBean.display?.name ?: ""
        lvTitle.text = title

        val albumList = longVideoBean.display?.albumContent
        // Every optional view is reset to GONE first because holders are recycled; without this, a
        // card with no albums could keep rows from an earlier album card.
        lvBaseInfo.visibility = View.GONE
        lvFirstDetail.visibility = View.GONE
        lvSecondDetail.visibility = View.GONE
        lvTagInfo.visibility = View.GONE
        lvCornerText.visibility = View.GONE
        lvCoverInfo.visibility = View.GONE
        albumList?.let {
            // A null or empty album list leaves the detail rows, corner label and cover info hidden.
            if (it.isNullOrEmpty()) return@let
            // Only the first album entry feeds the label, the detail rows and the cover mark.
            val albumItem = it[0]
            lvBaseInfo.visibility = View.VISIBLE
            lvFirstDetail.visibility = View.VISIBLE
            lvSecondDetail.visibility = View.VISIBLE
            lvTagInfo.visibility = View.VISIBLE
            lvCornerText.visibility = View.VISIBLE
            lvCoverInfo.visibility = View.VISIBLE

            LabelStyleHelper.applyLabelStyle(lvCornerText, albumItem.label)
            // 基础信息
            val baseInfo = SearchViewUtils.buildAlbumInfo(albumItem)
            // Each builder returns null when it has nothing to show, and then only that row is
            // hidden while the other rows stay visible.
            if (baseInfo == null) {
                lvBaseInfo.visibility = View.GONE
            } else {
                lvBaseInfo.text = baseInfo
            }
            // 主创
            val presenter = SearchViewUtils.buildPresenterText(albumItem)
            if (presenter == null) {
                lvFirstDetail.visibility = View.GONE
            } else {
                lvFirstDetail.text = presenter
            }
            // 主演
            val cast = SearchViewUtils.buildCastText(albumItem)
            if (cast == null) {
                lvSecondDetail.visibility = View.GONE
            } else {
                lvSecondDetail.text = cast
            }
            // 标签
            val tags = SearchViewUtils.buildTypeText(albumItem?.tagList)
            if (tags == null) {
                lvTagInfo.visibility = View.GONE
            } else {
                lvTagInfo.text = tags
            }

            // The bottom label on the cover comes from the corner mark built from the same first
            // album entry.
            LabelStyleHelper.bindBottomLabel(lvCoverInfo, SearchViewUtils.createCornerMark(albumItem))
        }
    }
}
