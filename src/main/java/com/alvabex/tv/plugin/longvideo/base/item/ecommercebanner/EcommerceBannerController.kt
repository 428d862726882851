/*
 * Holds a single shared banner pager, its cell list and the live beans pulled from those cells,
 * and answers questions about the page currently shown. setCells fills the cell and bean lists,
 * and bindPager attaches the pager and re-applies any page listener set earlier. Queries read the
 * current cell through the adapter's current view, while the scroll methods turn a list index into
 * a pager position using PageScaleHelper.getCountFactor. Each page selection calls onReset at once
 * and onItemChanged after 300 ms, dropping the pending call when another selection comes first.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner

import android.support.v4.view.ViewPager
import com.alvabex.tv.plugin.common.business.live.LiveEventListener
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.BannerPageTransformer
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.BannerPagerAdapter
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.LooperViewPager
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageEventListener
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.PageScaleHelper

object EcommerceBannerController {
    private var pager: ViewPager? = null
    private var pagerCallback: BannerPageTransformer? = null
    private var cells: List<LVideoCell>? = null
    /**
     * Latest delayed onItemChanged post, kept so the next page selection can remove it before
     * posting its own.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Rebuilt by setCells from cells that carry a live bean; cells without one are skipped, so an
     * index here can differ from the same item's index in cells.
     */
    private val liveBeans = mutableListOf<LiveBean>()

    private var pageListener: PageEventListener? = null

    var liveRoomListener: LiveEventListener? = null

    fun bindPager(pager: ViewPager, pagerCallback: BannerPageTransformer) {
        this.pager = pager
        this.pagerCallback = pagerCallback

        // Lets a listener set before any pager was bound reach the pager once it is bound.
        if (pageListener != null) {
            setPageListener(pageListener)
        }
    }

    fun setCells(cells: List<LVideoCell>?) {
        this.cells = cells
        // Cleared even when the new list is null or empty, so the bean list never outlives its
        // cells.
        this.liveBeans.clear()
        if (!CollectionUtils2.isEmpty(cells)) {
            cells?.forEach {
                it.liveCell?.streamBean?.liveBean?.let {
                    this.liveBeans.add(it)
                }
            }
        }
    }

    fun requestPagerFocus() {
        pager?.requestFocus()
    }

    fun getLiveBeans(): MutableList<LiveBean> {
        return liveBeans
    }

    fun getCellList(): List<LVideoCell>? {
        return cells
    }

    fun getCurrentIndex(): Int {
        // Gives -1 when there is no current view, it has no live data, or no cell matches.
        return indexOfCell(getPrimaryItemView()?.getLiveData(), getCellList())
    }

    // Looks the cell up by identity first, then by room id or anchor id.
    private fun indexOfCell(cell: LVideoCell?, list: List<LVideoCell>?): Int {
        if (!CollectionUtils2.isEmpty(list) && cell != null) {
            // indexOf matches by equality; the loop below runs only when that finds nothing.
            var index = list?.indexOf(cell) ?: -1
            if (index != -1) {
                return index
            }

            val size = list!!.size
            // The first element whose room id or anchor id equals the cell's wins; two cells
            // without live beans both have null ids and so count as equal.
            for (i in 0 until size) {
                if (list[i]?.liveCell?.streamBean?.liveBean?.roomId == cell.liveCell?.streamBean?.liveBean?.roomId) {
                    return i
                } else if (list[i]?.liveCell?.streamBean?.liveBean?.anchorId == cell.liveCell?.streamBean?.liveBean?.anchorId) {
                    return i
                }
            }
        }
        return -1
    }

    fun getPrimaryItemView(): EcommerceBannerHolder? {
        return (pager?.adapter as? BannerPagerAdapter)?.getCurrentView() as? EcommerceBannerHolder
    }

    fun getSecondaryItemView(): EcommerceBannerHolder? {
        return (pager?.adapter as? BannerPagerAdapter)?.getPreviousView() as? EcommerceBannerHolder
    }

    fun getScaledItemWidth(): Int {
        // A 200-pixel-wide view with needScaleXSize 1.5 gives 300; with no current view the result
        // is 0.
        return getPrimaryItemView()?.run {
            if (isScaleEnabled()) {
                (width * needScaleXSize).toInt()
            } else {
                this.width
            }
        } ?: 0
    }

    fun getScaledItemHeight(): Int {
        return getPrimaryItemView()?.run {
            if (isScaleEnabled()) {
                (height * needScaleYSize).toInt()
            } else {
                this.height
            }
        } ?: 0
    }

    fun getItemWidth(): Int {
        return getPrimaryItemView()?.width ?: 0
    }

    fun getItemHeight(): Int {
        return getPrimaryItemView()?.height ?: 0
    }

    fun getItemTranslationX(): Float {
        return getPrimaryItemView()?.translationX ?: 0F
    }

    fun setPageListener(listener: PageEventListener?) {
        // Only drops the reference; a runnable already posted is not removed here.
        pendingRunnable = null
        pageListener = listener

        // A LooperViewPager gets the listener directly as well, and a new PageChangeListener is
        // added on every call.
        pager?.run {
            if (this is LooperViewPager) {
                setPageListener(pageListener)
            }
            addOnPageChangeListener(PageChangeListener(listener))
        }
        PageScaleHelper.setListener(listener)
    }

    fun scrollToNext() {
        pager?.setCurrentItem(pager!!.currentItem + 1, true)
    }

    fun scrollToPrevious() {
        pager?.setCurrentItem(pager!!.currentItem - 1, true)
    }

    fun isCurrentLive(cell: LVideoCell?): Boolean = isCurrentLive(cell?.liveCell?.streamBean?.liveBean)

    /**
     * True when either the room id or the anchor id matches the current cell's, so two different
     * rooms of the same anchor count as current.
     */
    fun isCurrentLive(bean: LiveBean?): Boolean {
        val cell = getPrimaryItemView()?.getLiveData()
        if (cell?.liveCell?.streamBean?.liveBean?.roomId == bean?.roomId) {
            return true
        }
        if (cell?.liveCell?.streamBean?.liveBean?.anchorId == bean?.anchorId) {
            return true
        }

        return false
    }

    /**
     * Compares by room id or anchor id, not by equality.
     */
    fun scrollToLive(bean: LiveBean?) {
        if (bean != null) {
            for (liveItem in liveBeans) {
                if (liveItem.roomId == bean.roomId || liveItem.anchorId == bean.anchorId) {
                    val currentIndex = liveBeans.indexOf(liveItem)
                    // Division comes before multiplication: with 4 beans, a match at index 1 and a
                    // count factor of 10 this gives 1 + 5 * 4 - 4 = 17. The loop does not stop at
                    // a match, so the last matching bean sets the final target.
                    val scrollToIndex = currentIndex + PageScaleHelper.getCountFactor(liveBeans) / 2 * liveBeans.size - liveBeans.size
                    pager?.setCurrentItem(scrollToIndex, true)
                }
            }
        }
    }

    /**
     * Sets lineOrder to the index of the first matching bean and leaves it unchanged when nothing
     * matches.
     */
    fun assignLineOrder(bean: LiveBean?) {
        if (bean != null) {
            for (i in 0 until liveBeans.size) {
                if (liveBeans[i].roomId == bean.roomId || liveBeans[i].anchorId == bean.anchorId) {
                    bean.lineOrder = i
                    break
                }
            }
        }
    }

    fun setLooping(enabled: Boolean) {
        PageScaleHelper.enabled = enabled
    }

    fun resetToStart() {
        if (cells != null) {
            // One cell gives 0, three give 1, five or more give half the size (seven give 3), and
            // two or four fall to 1.
            val adjust =
                when {
                    cells!!.size == 3 -> 1
                    cells!!.size >= 5 -> cells!!.size / 2
                    cells!!.size == 1 -> 0
                    else -> 1
                }

            pager?.run {
                // Multiplication comes before division here: five cells, adjust 2 and a count
                // factor of 10 give 2 + 50 / 2 - 5 = 22.
                val scrollToIndex = adjust + cells!!.size * PageScaleHelper.getCountFactor(cells!!) / 2 - cells!!.size
                pager?.setCurrentItem(scrollToIndex, true)
            }
            // Looping is turned back on before the scale animation starts.
            setLooping(true)
            PageScaleHelper.animateScale(pager, true)
        }
    }

    fun isPagerFocused(): Boolean {
        return pager?.hasFocus() == true
    }

    // Whether the cell is one of the items shown next to the current one.
    fun isCellInPreviewRange(cell: LVideoCell?): Boolean {
        // Sizes 1, 2 and 4 match no branch and stay false, as does a cell that is not in cells.
        var result = false

        if (cell != null) {
            val current = getPrimaryItemView()?.getLiveData()
            if (current != null) {
                val index = cells?.indexOf(current)
                val cellIndex = cells?.indexOf(cell)
                if (index != -1 && cellIndex != -1) {
                    val size = cells?.size ?: 0
                    // With five or more cells the range is the two cells before the current one,
                    // wrapping past the start: at index 0 of 6 they are 5 and 4, at index 4 they
                    // are 3 and 2. With three cells it is only the one before, so 0 maps to 2.
                    when (index) {
                        0 -> {
                            when {
                                size == 3 -> return cellIndex == 2
                                size >= 5 -> return cellIndex == size - 1 || cellIndex == (size - 2)
                            }
                        }
                        1 -> {
                            when {
                                size == 3 -> return cellIndex == 0
                                size >= 5 -> return cellIndex == 0 || cellIndex == size - 1
                            }
                        }
                        2 -> {
                            when {
                                size == 3 -> return cellIndex == 1
                                size >= 5 -> return cellIndex == 0 || cellIndex == 1
                            }
                        }
                        3 -> {
                            when {
                                size >= 5 -> return cellIndex == 1 || cellIndex == 2
                            }
                        }
                        else -> {
                            if (size >= 5 && index != null) {
                                result = cellIndex == index - 1 || cellIndex == index - 2
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    fun isCellBefore(cell: LVideoCell?, compared: LVideoCell?): Boolean {
        if (cell == null || compared == null) {
            return false
        }

        val current = getPrimaryItemView()?.getLiveData()
        if (current == null) {
            return false
        }
        var currentIndex = cells?.indexOf(current) ?: -1
        var cellIndex = cells?.indexOf(cell) ?: -1
        var comparedIndex = cells?.indexOf(compared) ?: -1
        if (currentIndex != -1 && cellIndex != -1 && comparedIndex != -1) {
            val size = cells?.size ?: 0
            val cellInPreviewRange = isCellInPreviewRange(cell)
            val comparedInPreviewRange = isCellInPreviewRange(compared)
            // Both in range: lower index comes first, except when the current index is 1, where
            // the wrapped last cell precedes index 0.
            if (cellInPreviewRange && comparedInPreviewRange) {
                return if (currentIndex == 1) {
                    cellIndex > comparedIndex
                } else {
                    cellIndex < comparedIndex
                }
            } else if (cellInPreviewRange && !comparedInPreviewRange) {
                return true
            } else if (!cellInPreviewRange && !comparedInPreviewRange) {
                // Current indexes above 4 and index 1 with sizes other than 3 or 5 and up match no
                // rule and return false.
                when (currentIndex) {
                    0 -> return cellIndex < comparedIndex
                    1 -> if (size == 3) return cellIndex > comparedIndex
                    else if (size >= 5) return cellIndex < comparedIndex
                    2 -> return cellIndex < comparedIndex
                    3 -> return cellIndex > comparedIndex
                    4 -> return cellIndex < comparedIndex
                }
            }
        }
        return false
    }

    fun setItemsFadeVisible(visible: Boolean) {
        // Showing cancels any running fade on both views before restoring full opacity, so an
        // unfinished fade cannot end at 0 afterwards.
        if (visible) {
            getSecondaryItemView()?.animate()?.cancel()
            getPrimaryItemView()?.animate()?.cancel()

            getSecondaryItemView()?.alpha = 1.0F
            getPrimaryItemView()?.alpha = 1.0F
        } else {
            // Hiding fades only the primary view, to 0 over 300 ms.
            getPrimaryItemView()?.animate()?.let {
                it.alpha(0F)
                it.duration = 300
                it.start()
            }
        }
    }

    fun stopAutoScroll() {
        (pager as? LooperViewPager)?.release()
    }

    /**
     * Being nested in an object, it reads the controller's pager, cells and pendingRunnable
     * directly.
     */
    class PageChangeListener(private val listener: PageEventListener?) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // A scale of 2 or more keeps one page on each side off screen; otherwise more than
            // three cells keep two, and fewer leave the limit unchanged.
            if ((getPrimaryItemView()?.needScaleXSize ?: 1F) >= 2F) {
                pager?.setOffscreenPageLimit(1)
            } else if ((cells?.size ?: 0) > 3) {
                pager?.setOffscreenPageLimit(2)
            }
        }

        override fun onPageSelected(position: Int) {
            // onReset runs for every selection, but rapid selections within 300 ms lead to a
            // single onItemChanged for the last position.
            listener?.onReset()
            pager?.removeCallbacks(pendingRunnable)
            pendingRunnable = Runnable {
                listener?.onItemChanged(position)
            }
            pager?.postDelayed(pendingRunnable, 300L)
        }
    }
}
