/*
 * Renders each shelf top-bar tab as a TabTextView whose title, state colours and per-state icon
 * come from an LVideoCell's page cell. Creating a holder fixes size, padding, text colours and an
 * unfocused background. A full bind sets the title and reports a tab-enter event once per page id.
 * Every bind then syncs the state through ShelfTabController and starts an icon load. The load
 * builds icons from the disk cache off the main thread, and if the current state's icon is missing
 * it downloads and retries. The companion's maps are shared by all instances and hold icons, the
 * latest load job per holder, and which pages were already reported.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab

import com.alvabex.tv.plugin.library.common.widget.setGray
import android.content.res.ColorStateList
import android.net.Uri
import android.support.v17.leanback.widget.Presenter
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.State.FOCUSED
import com.alvabex.tv.plugin.library.common.model.State.SELECTED
import com.alvabex.tv.plugin.library.common.model.State.UNFOCUSED
import com.alvabex.tv.plugin.library.common.model.TvPageCell
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.WeakHashMap

/**
 * @description 货架顶部栏的 Presenter
 */
class ShelfTabPresenter : Presenter() {

    /**
     * Created on first use and never cancelled as a whole, so each load coroutine starts on the
     * main thread and is stopped only through its own job in jobMap.
     */
    private val scope by lazy { MainScope() }
    /**
     * Read only while an icon load builds its drawables, so changing it greys or un-greys icons
     * only on the next load.
     */
    var focusLocked: Boolean = false
    /**
     * The first LayoutParams argument is the width, so defaultHeight (MATCH_PARENT) fills the
     * parent's width while tabHeight gives a 30dp height.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(TabTextView(parent.context).apply {
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            val defaultHeight = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = FrameLayout.LayoutParams(defaultHeight, tabHeight).apply {
                gravity = Gravity.CENTER
                // FrameLayout.LayoutParams has no setTextSize, so this call resolves to the outer
                // TabTextView receiver and sets a 14dp text size in pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, VUIUtils.dp2px(14F).toFloat())
                leftMargin = VUIUtils.dp2px(5F)
                rightMargin = VUIUtils.dp2px(5F)
            }

            setPadding(VUIUtils.dp2px(12F), 0, VUIUtils.dp2px(12F), 0)
            // The argument order is normal, selected, focused: white_50 when idle, white_90 when
            // selected, and common_font_black when focused.
            setTextColor(
                createTextColorStateList(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_50
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_90
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.common_font_black
                    )
                )
            )
            background = ShelfTabController.getTabBackground(UNFOCUSED)
        })
    }

    /**
     * pageShownMap has no entry for an unseen page, and null != false, so the first bind reports
     * and then marks the page. Later binds stay silent until clearCaches. tabOrder is zero-based,
     * so rankInBlock 3 reports 2.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val view = viewHolder.view
        val textView = view as? TabTextView
        val lvCell = item as? LVideoCell
        if (textView != null && lvCell != null) {
            lvCell.pageCell?.let {
                textView.text = it.title
                textView.setTag(R.id.new_shelf_tab_text, it.title)

                if (pageShownMap[it.pageId] != false) {
                    EcommerceEventTracker.reportSecondTabEnter(
                        pageCell = it,
                        categoryName = ShelfTabController.currentCategory,
                        tabOrder = lvCell.rankInBlock - 1,
                        enterFrom = 0
                    )
                    pageShownMap[it.pageId] = false
                }
            }
        }

    }

    /**
     * payload 为空时先执行完整绑定
     */
    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        item: Any,
        payload: MutableList<Any>?
    ) {
        // With no payload, the full bind runs first and the state and icon steps below still
        // follow. A non-empty payload skips the title and report step.
        if (payload == null || payload.isEmpty()) {
            onBindViewHolder(viewHolder, item)
        }
        val view = viewHolder.view
        val textView = view as? TabTextView
        val lvCell = item as? LVideoCell
        lvCell?.pageCell?.let {
            if (it.state != null && textView != null) {
                // A null state leaves the current look untouched.
                ShelfTabController.updateTabState(textView, it.state)
            }
            if (textView != null) {
                // Runs on every bind, so each rebind replaces any load still running for this
                // holder.
                loadTabIcon(viewHolder, textView, it)
            }
            textView?.setTag(R.id.new_shelf_tab_text, it.title)
        }

    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        viewHolder?.let {
            // Cancelling also stops a pending two-second retry, since delay is cancellable.
            jobMap[viewHolder]?.cancel()
        }

    }

    /**
     * This works only on cached disk files. Each state uses only the first image of its list, and
     * a missing URL, missing file or failed decode leaves that state's drawable null.
     */
    private fun loadTabIcon(viewHolder: ViewHolder, textView: TabTextView?, pageCell: TvPageCell) {
        if (textView != null) {
            val job = scope.launch {
                val focusedUrl = pageCell.focusImageList?.getOrNull(0)?.url
                val unFocusedUrl = pageCell.defaultImageList?.getOrNull(0)?.url
                val selectedUrl = pageCell.selectImageList?.getOrNull(0)?.url

                val stateDrawable = withContext(Dispatchers.IO) {
                    val focusedImageFile = if (focusedUrl.isNullOrEmpty()) {
                        null
                    } else {
                        FrescoUtils.getCachedImageOnDisk(Uri.parse(focusedUrl))
                    }
                    val unFocusedImageFile = if (unFocusedUrl.isNullOrEmpty()) {
                        null
                    } else {
                        FrescoUtils.getCachedImageOnDisk(Uri.parse(unFocusedUrl))
                    }
                    val selectedImageFile = if (selectedUrl.isNullOrEmpty()) {
                        null
                    } else {
                        FrescoUtils.getCachedImageOnDisk(Uri.parse(selectedUrl))
                    }
                    val focusIcon =
                        DrawableUtils.makeTabIconDrawable(focusedImageFile?.absolutePath)
                            ?.let { it.setGray(focusLocked) }
                    val unfocusIcon =
                        DrawableUtils.makeTabIconDrawable(unFocusedImageFile?.absolutePath)
                            ?.let { it.setGray(focusLocked) }
                    val selectIcon =
                        DrawableUtils.makeTabIconDrawable(selectedImageFile?.absolutePath)
                            ?.let { it.setGray(focusLocked) }
                    ShelfTabStateDrawable(
                        focusDrawable = focusIcon,
                        unFocusDrawable = unfocusIcon,
                        selectDrawable = selectIcon
                    )
                }
                // The map has weak keys, so an icon stays cached only while this title String
                // object is still referenced elsewhere.
                pageIconCache[pageCell.title] = stateDrawable
                // A null or other state yields null and takes the download branch. hasStateImage
                // returns false for it, so there is no retry.
                val iconDrawable = when (pageCell.state) {
                    FOCUSED -> stateDrawable.focusDrawable
                    UNFOCUSED -> stateDrawable.unFocusDrawable
                    SELECTED -> stateDrawable.selectDrawable
                    else -> null
                }
                if (iconDrawable != null) {
                    // The icons are only stored in pageIconCache, not applied to the view here.
                    // The state update is what runs once the current state has an icon.
                    ShelfTabController.updateTabState(textView, pageCell.state)
                } else {
                    withContext(Dispatchers.IO) {
                        FrescoUtils.download(
                            AbsPluginApplication.getInst(),
                            focusedUrl ?: ""
                        )
                        // All three URLs are downloaded even when only one state lacks its icon.
                        FrescoUtils.download(
                            AbsPluginApplication.getInst(),
                            unFocusedUrl ?: ""
                        )
                        FrescoUtils.download(
                            AbsPluginApplication.getInst(),
                            selectedUrl ?: ""
                        )
                    }
                    // 当前状态有图片地址时，等待下载后重新加载
                    val shouldReload = hasStateImage(pageCell)
                    // The retry repeats every two seconds while the current state's list is
                    // non-empty but no icon can be built. It stops once an icon appears or the
                    // holder's job is cancelled.
                    if (shouldReload) {
                        delay(2000L)
                        // The nested call launches a new job and cancels this running one through
                        // jobMap. This does no harm because nothing follows the call.
                        loadTabIcon(viewHolder, textView, pageCell)
                    }
                }
            }
            // Only the most recent job per holder is kept; an earlier job for the same holder is
            // cancelled here.
            ShelfTabPresenter.jobMap.put(viewHolder, job)?.cancel()
        }
    }

    /**
     * Decides whether a retry is worthwhile: true only when the list for the page's current state
     * has at least one entry.
     */
    private fun hasStateImage(pageCell: TvPageCell): Boolean {
        return when (pageCell.state) {
            FOCUSED -> !pageCell.focusImageList.isNullOrEmpty()
            SELECTED -> !pageCell.selectImageList.isNullOrEmpty()
            UNFOCUSED -> !pageCell.defaultImageList.isNullOrEmpty()
            else -> false
        }
    }

    /**
     * Shared across every presenter instance for the life of the process.
     */
    companion object CacheAccess {
        val pageIconCache = WeakHashMap<String, ShelfTabStateDrawable>()
        /**
         * Weak keys let recycled-away holders drop out, and put returns the job it replaced so
         * that job can be cancelled.
         */
        val jobMap = WeakHashMap<ViewHolder, Job>()
        /**
         * The map uses strong keys per page id, so entries remain until clearCaches.
         */
        val pageShownMap = HashMap<Long,Boolean>()
        /**
         * Clearing jobMap drops the job references without cancelling them, and clearing
         * pageShownMap makes every page report its tab-enter again.
         */
        fun clearCaches() {
            jobMap.clear()
            pageIconCache.clear()
            pageShownMap.clear()
        }
        /**
         * Computed once when the companion is first loaded.
         */
        val tabHeight = VUIUtils.dp2px(30F)
    }

    /**
     * 创建文本颜色选择器
     */
    private fun createTextColorStateList(
        normalColor: Int,
        selectedColor: Int,
        focusedColor: Int
    ): ColorStateList {
        // ColorStateList uses the first matching row, so order matters. A focused and selected tab
        // matches row one and turns black, while a selected tab without focus gets white_90.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused), // 获得焦点
            intArrayOf(-android.R.attr.state_focused, android.R.attr.state_selected), // 选中状态
            intArrayOf(
                -android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_activated
            ), // 未选中
            intArrayOf(0) // 默认状态
        )

        // The colours are matched to the states array by index, so both arrays must keep the same
        // length and order.
        val colors = intArrayOf(
            focusedColor,  // 焦点状态使用焦点色（黑色）
            selectedColor, // 选中状态使用选中色（白色）
            normalColor,   // 未选中状态使用普通色（灰色）
            normalColor    // 默认状态
        )

        return ColorStateList(states, colors)
    }
}
