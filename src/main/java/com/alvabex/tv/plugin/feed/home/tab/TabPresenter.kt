/*
 * Presents category tabs, each a TabTextView that shows either the category name as text or, once
 * the category's three state images are cached on disk, a state-list icon drawable built from
 * them. Binding reuses a drawable already cached for the CategoryBean; otherwise it shows text and
 * starts loadCategoryImages. That method reads the images on the IO dispatcher or, if any is
 * missing, downloads them and retries five seconds later. Built drawables go into drawableCache
 * and each holder's coroutine scope into iconJobs, so unbinding can cancel pending loads. Each
 * bind and each successful icon load flips selectionState, which callers observe through
 * getSelectionLiveData.
 */
package com.alvabex.tv.plugin.feed.home.tab

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.support.v17.leanback.widget.Presenter
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.CategoryBean
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withMultiState
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

import java.util.WeakHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TabPresenter : Presenter() {

    /**
     * Height of an icon tab; applyIconLayout derives the matching width from the drawable's aspect
     * ratio.
     */
    private val iconHeight = VUIUtils.dp2px(64F)
    /**
     * Height and vertical margin for text tabs used by applyTextLayout; they match the dp values
     * hardcoded in onCreateViewHolder.
     */
    private val textHeight = VUIUtils.dp2px(31F)
    private val verticalMargin = VUIUtils.dp2px(16.5F)
    /**
     * Vertical margin for icon tabs; nothing in this class assigns it, so icon tabs always get
     * zero top and bottom margin.
     */
    private var iconMargin = 0

    /**
     * Built icon drawables keyed by category, created lazily on the first successful load; entries
     * vanish once the CategoryBean key is no longer strongly reachable.
     */
    private var drawableCache: WeakHashMap<CategoryBean, Drawable>? = null
    /**
     * Latest load scope per holder; a retry for the same holder replaces the entry, so only the
     * newest scope can be cancelled from here.
     */
    private var iconJobs: WeakHashMap<ViewHolder, CoroutineScope>? = null
    /**
     * Toggled rather than set so that every event yields a value different from the previous one;
     * the initial null counts as false.
     */
    private val selectionState = MutableLiveData<Boolean>()

    private class TabViewHolder(view: View) : ViewHolder(view) {
        // The cast fails if the created view has no TabTextView with id tv_top_tab, so both
        // creation paths must provide one.
        val textView: TabTextView = view.findViewById(R.id.tv_top_tab) as TabTextView
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // A settings flag chooses between building the view in code and taking a preloaded layout.
        val view = if (PluginSettings.inst().mViewInflateOpt.enable()) {
            TabTextView(parent.context).apply {
                id = R.id.tv_top_tab
                gravity = android.view.Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    VUIUtils.dp2px(31F)
                ).apply {
                    gravity = android.view.Gravity.CENTER
                    leftMargin = VUIUtils.dp2px(5F)
                    rightMargin = VUIUtils.dp2px(5F)
                    topMargin = VUIUtils.dp2px(16.5F)
                    bottomMargin = VUIUtils.dp2px(16.5F)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, VUIUtils.dp2px(18F).toFloat())
                setPadding(VUIUtils.dp2px(11F), 0, VUIUtils.dp2px(11F), 0)
                isClickable = true
                isFocusable = true
                isFocusableInTouchMode = true
                // Remote-control focus moves down into the content pager and up to the status bar.
                nextFocusDownId = R.id.content_viewpager
                nextFocusUpId = R.id.status_bar
            }
        } else {
            // The size, text and margin overrides below apply only when the preloaded root itself
            // is a TabTextView.
            ViewPreLoadFacade.getView(R.layout.item_tab_new, parent, parent.context, false).apply {
                if (this is TabTextView) {
                    layoutParams.height = VUIUtils.dp2px(31F)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, VUIUtils.dp2px(18F).toFloat())
                    setPadding(VUIUtils.dp2px(11F), 0, VUIUtils.dp2px(11F), 0)
                    // Sets the margins to the same 5dp and 16.5dp values used by the code-built
                    // path.
                    UIUtils.updateLayoutMargin(this, VUIUtils.dp2px(5F), VUIUtils.dp2px(16.5F), VUIUtils.dp2px(5F), VUIUtils.dp2px(16.5F))
                }
            }
        }
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item is CategoryBean && viewHolder is TabViewHolder) {
            // A cache hit shows the icon at once and clears the text, so no image loading is
            // started.
            var drawable: Drawable? = drawableCache?.get(item)
            var drawableSet = false
            drawable?.let {
                applyIconLayout(viewHolder.textView, it)
                viewHolder.textView.background = it
                viewHolder.textView.text = null
                viewHolder.textView.setMwBgStyle(0)
                drawableSet = true
            }
            // Without a cached icon the tab shows text first, so it is never blank while images
            // load.
            if (!drawableSet) {
                bindTabText(viewHolder.textView, item.name, item.categoryUiConf)
            }
            // Loading needs a UI config; loadCategoryImages then additionally requires all three
            // image URLs.
            if (!drawableSet && null != item.categoryUiConf) {
                loadCategoryImages(viewHolder, item)
            }
            // Colors are resolved from the application context on every bind.
            val defaultColor = ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_70
            )
            val selectColor = ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_90
            )
            val focusColor = ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.common_font_black
            )
            val states: ColorStateList = createTextColors(defaultColor, selectColor, focusColor)
            viewHolder.textView.setTextColor(states)
            // Signals observers that a tab was bound.
            selectionState.value = !(selectionState.value ?: false)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // Clears alpha and selection so a recycled view does not carry the previous tab's state.
        viewHolder?.view?.alpha = 1f
        viewHolder?.view?.isSelected = false
        // Cancelling the holder's MainScope also cancels a pending five-second delay and therefore
        // the retry.
        iconJobs?.let {
            it[viewHolder]?.cancel()
        }
        if (viewHolder is TabViewHolder) {
            viewHolder.textView.needSetDefaultDrawable = true
        }
    }

    /**
     * Switches a tab to text mode: sets the text, restores text layout and picks a grey default
     * focus drawable when the config asks for it.
     */
    private fun bindTabText(
        textView: TabTextView,
        text: String,
        categoryUiConf: ChannelUiConf?
    ) {
        UIUtils.setTxtAndAdjustVisible(textView, text)
        applyTextLayout(textView)
        textView.setDefaultFocusDrawable(categoryUiConf != null && categoryUiConf.needGrey)
    }

    /**
     * Runs one load attempt per call; on failure it schedules the next attempt itself, so attempts
     * repeat until the images are found or the scope is cancelled.
     */
    private fun loadCategoryImages(viewHolder: TabViewHolder, item: CategoryBean) {
        item.categoryUiConf?.run {
            // If any of the three URLs is null or empty, nothing is loaded and the tab stays as
            // text.
            if (!categoryImg.isNullOrEmpty() && !categorySelectImg.isNullOrEmpty() &&
                !categoryFocusImg.isNullOrEmpty()
            ) {
                val textView = viewHolder.textView
                // A fresh main-thread scope per attempt, so view updates after the IO work happen
                // on the UI thread.
                val coroutineScope = MainScope()
                coroutineScope.launch {
                    // Checked again because another holder bound to an equal item may have filled
                    // the cache after this bind started.
                    var drawable: Drawable? = drawableCache?.get(item)
                    if (null == drawable) {
                        drawable = withContext(Dispatchers.IO) {
                            var stateListDrawable: StateListDrawable? = null
                            // The nested lets leave stateListDrawable null unless all three images
                            // are already in Fresco's disk cache.
                            FrescoUtils.getCachedImageOnDisk(Uri.parse(categoryImg))
                                ?.let { defaultImgFile ->
                                    FrescoUtils.getCachedImageOnDisk(
                                        Uri.parse(
                                            categorySelectImg
                                        )
                                    )?.let { selectImgFile ->
                                        FrescoUtils.getCachedImageOnDisk(Uri.parse(categoryFocusImg))
                                            ?.let { focusImgFile ->
                                                val needGrey: Boolean = needGrey
                                                var drawable =
                                                    DrawableUtils.makeTabIconDrawable(
                                                        defaultImgFile.absolutePath
                                                    )
                                                val defaultDrawable =
                                                    ChannelStyleUtils.setDrawableGray(
                                                        drawable,
                                                        needGrey
                                                    )
                                                drawable =
                                                    DrawableUtils.makeTabIconDrawable(
                                                        selectImgFile.absolutePath
                                                    )
                                                val selectDrawable =
                                                    ChannelStyleUtils.setDrawableGray(
                                                        drawable,
                                                        needGrey
                                                    )
                                                drawable =
                                                    DrawableUtils.makeTabIconDrawable(
                                                        focusImgFile.absolutePath
                                                    )
                                                val focusDrawable =
                                                    ChannelStyleUtils.setDrawableGray(
                                                        drawable,
                                                        needGrey
                                                    )
                                                // This fourth drawable is decoded again from the
                                                // default image, so the unfocused, unselected,
                                                // not-activated state looks like the normal state.
                                                drawable =
                                                    DrawableUtils.makeTabIconDrawable(
                                                        defaultImgFile.absolutePath
                                                    )
                                                val focusSelectedDrawable =
                                                    ChannelStyleUtils.setDrawableGray(
                                                        drawable, needGrey
                                                    )
                                                // Entries are added in this order and a
                                                // StateListDrawable uses the first entry whose
                                                // states match, so the focused image is listed
                                                // before the unfocused-and-selected one.
                                                stateListDrawable = StateListDrawable()
                                                    .withFocused(focusDrawable)
                                                    .withMultiState(
                                                        selectDrawable,
                                                        intArrayOf(
                                                            -android.R.attr.state_focused,
                                                            android.R.attr.state_selected
                                                        )
                                                    )
                                                    .withMultiState(
                                                        focusSelectedDrawable, intArrayOf(
                                                            -android.R.attr.state_focused,
                                                            -android.R.attr.state_selected,
                                                            -android.R.attr.state_activated
                                                        )
                                                    )
                                                    .withNormal(defaultDrawable)
                                            }
                                    }
                                }
                            stateListDrawable
                        }
                    }
                    // Success path: switch the tab to icon mode and cache the result for later
                    // binds.
                    if (null != drawable) {
                        selectionState.value = !(selectionState.value ?: false)
                        isTabImageDownloaded = true
                        // The not-null assertion is needed because drawable is a var captured by
                        // the coroutine.
                        applyIconLayout(textView, drawable!!)
                        textView.background = drawable
                        textView.setMwBgStyle(0)
                        textView.text = null
                        if (null == drawableCache) {
                            drawableCache = WeakHashMap()
                        }
                        drawableCache?.put(item, drawable)
                    } else {
                        // Images are not cached yet: show the text, download them and try again later
                        isTabImageDownloaded = false
                        bindTabText(textView, item.name, item.categoryUiConf)
                        // Fetches all three images on the IO dispatcher before the next attempt.
                        withContext(Dispatchers.IO) {
                            FrescoUtils.download(
                                AbsPluginApplication.getInst(),
                                categoryImg
                            )
                            FrescoUtils.download(
                                AbsPluginApplication.getInst(),
                                categorySelectImg
                            )
                            FrescoUtils.download(
                                AbsPluginApplication.getInst(),
                                categoryFocusImg
                            )
                        }
                        // Waits five seconds, then calls loadCategoryImages again, which creates a
                        // new scope and replaces this holder's entry in iconJobs.
                        delay(5000)
                        loadCategoryImages(viewHolder, item)
                    }
                }
                // Dispatchers.Main queues the launched coroutine instead of running it at once, so
                // the scope is registered before the load body runs.
                if (null == iconJobs) {
                    iconJobs = WeakHashMap()
                }
                iconJobs?.put(viewHolder, coroutineScope)
            }
        }
    }

    /**
     * ColorStateList uses the first matching spec. A focused tab gets focusColor even when
     * selected, and an unfocused selected tab gets selectColor. An unfocused, unselected,
     * activated tab matches neither the second nor the third spec and falls to the last spec,
     * where the 0 entry matches any state and yields defaultColor.
     */
    private fun createTextColors(
        defaultColor: Int,
        selectColor: Int,
        focusColor: Int
    ): ColorStateList {
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_focused
            ),
            intArrayOf(
                -android.R.attr.state_focused,
                android.R.attr.state_selected
            ),
            intArrayOf(
                -android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_activated
            ),
            intArrayOf(0)
        )
        val colors = intArrayOf(
            focusColor,
            selectColor,
            defaultColor,
            defaultColor
        )
        return ColorStateList(states, colors)
    }

    /**
     * Writes layout params only when size differs, so rebinding an unchanged text tab does not
     * trigger a new layout request.
     */
    private fun applyTextLayout(textView: TabTextView) {
        val lp = textView.layoutParams
        if (lp.height != textHeight || lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = textHeight
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Margins are changed only for params that support them; other params types keep their
            // own.
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = verticalMargin
                lp.bottomMargin = verticalMargin
            }
            textView.layoutParams = lp
        }
    }

    private fun applyIconLayout(textView: TabTextView, drawable: Drawable) {
        val lp = textView.layoutParams
        // Width keeps the image's aspect ratio at iconHeight; for example, a 128x64 intrinsic
        // image gives a width of twice iconHeight.
        val width = (iconHeight * (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)).toInt()
        // As in applyTextLayout, params are reassigned only when the size actually changes.
        if (lp.height != iconHeight || lp.width != width) {
            lp.height = iconHeight
            lp.width = width
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = iconMargin
                lp.bottomMargin = iconMargin
            }
            textView.layoutParams = lp
        }
    }

    /**
     * Exposes the toggle as read-only LiveData so observers cannot change it.
     */
    fun getSelectionLiveData(): LiveData<Boolean> {
        return selectionState
    }
}
