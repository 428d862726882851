/*
 * Builds a medal table in code: a full-size background image under a padded vertical column
 * holding the title, China's rank and a scroll view of team rows. bindCell rebuilds every row from
 * the cell and rewinds to the top. startAutoScroll posts scrollTask, which moves down one row
 * every three seconds and reposts itself while the view is not paused. stopAutoScroll removes the
 * pending task. isPaused is shared state: once the task sees it set, it stops reposting, so
 * scrolling resumes only through another startAutoScroll.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.medal

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.MedalRank
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * Medal table of the Olympic block: background image, title, China's rank and the team rows
 * (rank, name, gold, silver, bronze, total). While the block is on screen and not paused the rows
 * scroll up one at a time and start over after the last.
 */
class MedalRankView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    val aivBg = AsyncImageView(context)
    var isPaused = false
    private val titleView = TextView(context)
    private val chinaRankView = ChinaRankView(context)
    private val rows = LinearLayout(context)
    private val scroller = ScrollView(context)
    /**
     * Each row is laid out at exactly this height, which lets scrollTask turn a row index into a
     * scroll offset.
     */
    private val rowHeight = VUIUtils.dp2px(36f)
    private var scrollRow = 0

    private val scrollTask = object : Runnable {
        override fun run() {
            if (isPaused || rows.childCount == 0) return
            // Wraps after the last row: with 5 rows, scrollRow 4 goes back to 0 and the list
            // scrolls to offset 0; otherwise row n scrolls to n * rowHeight.
            scrollRow = if (scrollRow + 1 >= rows.childCount) 0 else scrollRow + 1
            scroller.smoothScrollTo(0, scrollRow * rowHeight)
            postDelayed(this, SCROLL_INTERVAL_MS)
        }
    }

    init {
        addView(aivBg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val padding = VUIUtils.dp2px(16f)
        column.setPadding(padding, padding, padding, padding)
        titleView.setTextColor(Color.WHITE)
        titleView.paint.isFakeBoldText = true
        column.addView(titleView)
        column.addView(chinaRankView)
        rows.orientation = LinearLayout.VERTICAL
        scroller.isVerticalScrollBarEnabled = false
        scroller.addView(rows)
        // Height 0 with weight 1 gives the scroller whatever height the title and China rank leave
        // in the column.
        column.addView(scroller, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** A null cell or one without a medal table clears the view. */
    fun bindCell(cell: LVideoCell?) {
        val medalRank = cell?.medalRank
        titleView.text = medalRank?.title.orEmpty()
        chinaRankView.setTeamMedalInfo(medalRank?.chinaInfo?.teamMedalInfo)
        aivBg.setUrl(medalRank?.bgImage?.firstOrNull()?.url)
        // Old rows are dropped before the new list is added; ranks are numbered from 1 in list
        // order rather than read from the team data.
        rows.removeAllViews()
        medalRank?.teamList?.forEachIndexed { index, team -> rows.addView(createRow(index + 1, team), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)) }
        scrollRow = 0
        scroller.scrollTo(0, 0)
    }

    fun startAutoScroll() {
        // Removing first keeps repeated calls from queuing a second copy of the task.
        removeCallbacks(scrollTask)
        if (!isPaused) {
            postDelayed(scrollTask, SCROLL_INTERVAL_MS)
        }
    }

    fun stopAutoScroll() {
        removeCallbacks(scrollTask)
    }

    fun cancelImageLoad() {
        aivBg.setUrl(null)
    }

    private fun createRow(rank: Int, team: MedalRank.TeamInfo): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val medals = team.teamMedalInfo
        // Weights 1, 3, 1, 1, 1, 1 split the row into eighths: the name takes 3/8 and each number
        // takes 1/8.
        row.addView(cellText(rank.toString()), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(cellText(team.cnName.orEmpty()), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f))
        // A missing medal object or count is shown as 0.
        listOf(medals?.goldMedal, medals?.silverMedal, medals?.bronzeMedal, medals?.totalMedal).forEach {
            row.addView(cellText((it ?: 0).toString()), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        return row
    }

    private fun cellText(text: String): TextView = MedalTextView(context).also {
        it.text = text
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER
    }

    companion object {
        private const val SCROLL_INTERVAL_MS = 3000L
    }
}
