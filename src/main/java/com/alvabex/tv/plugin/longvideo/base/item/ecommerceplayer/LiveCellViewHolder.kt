/*
 * Shows a horizontal, focus-centred row of cells with an overlay holding an icon, a title and a
 * subtitle. bindCells and setCellCount supply the row. setListener then scrolls the row to a
 * requested or focused position and reports playback start. setLiveInfo only stores the overlay
 * text, and showLiveInfo draws it; showLiveInfo and hideLiveInfo switch the overlay with two
 * shared 300 ms alpha animators, or instantly on lower-end devices. Both overlay methods keep the
 * overlay gone while its settings flag is off.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ImageBinder
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class LiveCellViewHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {
    private val cellList: CommonRecyclerView
    private lateinit var liveInfoView: View
    private val iconView: AsyncImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val adapter: CategoryAdapter
    private val layoutManager: TvLinearLayoutManager
    /**
     * All three lazies use LazyThreadSafetyMode.NONE, so they must only be touched from one
     * thread.
     */
    private val iconSizeLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { VUIUtils.dp2px(24.0f) }

    /**
     * Created on first use, after init has assigned liveInfoView. It always runs alpha from 0 to
     * 1, whatever the current alpha is.
     */
    private val fadeInAnimLazy: Lazy<ObjectAnimator> = lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(liveInfoView, "alpha", 0f, 1f).apply {
            duration = 300
            interpolator = EaseInterpolator(EaseInterpolator.OUT)
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel. Without the cancelled flag, a fade-out
     * cancelled by showLiveInfo would set the overlay GONE just after it was made visible.
     */
    private val fadeOutAnimLazy: Lazy<ObjectAnimator> = lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(liveInfoView, "alpha", 1f, 0f).apply {
            duration = 300
            interpolator = EaseInterpolator(EaseInterpolator.OUT)
            addListener(object : AnimatorListenerAdapter() {
                // Reset on each start, so a cancel in an earlier run does not block hiding in the
                // next one.
                private var cancelled = false

                override fun onAnimationStart(animator: Animator) {
                    cancelled = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    cancelled = true
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!cancelled) {
                        UIUtils.setViewVisibility(liveInfoView, View.GONE)
                    }
                }
            })
        }
    }

    private var imageUrl: String? = null
    private var titleText: String? = null
    private var subtitleText: String? = null
    /**
     * The upper bound setListener uses to clamp the 1-based position. It stays 0 until
     * setCellCount is called.
     */
    private var cellCount = 0
    init {
        this.context = context
        cellList = itemView.findViewById(R.id.cell_list)
        liveInfoView = itemView.findViewById(R.id.live_info)
        iconView = itemView.findViewById(R.id.icon)
        titleView = itemView.findViewById<TextView>(R.id.title).apply {
            paint.isFakeBoldText = true
        }
        subtitleView = itemView.findViewById(R.id.sub_title)

        adapter = CategoryAdapter()

        layoutManager = TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        layoutManager.setFocusCenter(true)
        cellList.adapter = adapter
        cellList.layoutManager = layoutManager
        cellList.setFocusOut(false, true, false, true)
        cellList.setShakeWhenReachBorder(true)
        liveInfoView.background = DrawableUtils.makeShape(CornerStyle.ALL.style,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_30),
                VUIUtils.dp2px(45.5f)
        )
    }

    /**
     * If neither listener.position2 nor the focused position is above 0, no scroll happens and
     * onPlaybackStart is not called.
     */
    override fun setListener(listener: ItemActionListener?) {
        super.setListener(listener)
        var position: Int? = listener?.position2
        var flag = true
        // Without a given position, fall back to the currently focused cell
        if (position == null || position <= 0) {
            position = cellList.currentFocusPosition
            flag = false
        }
        // Example with cellCount 10: position 5 gives p 5, adaptPos 4 and lastPos 3. Position 12
        // is out of range, becomes p 1 and adaptPos 0, and makes no jump.
        if (position > 0) {
            var p = position
            if (p < 1 || p > cellCount) {
                p = 1
            }
            var adaptPos = p - 1
            if (adaptPos > cellCount) {
                adaptPos = 1
            }
            // Jumping to the cell before the target brings that region into layout before the
            // posted task looks the target view up.
            val lastPos = adaptPos - 1
            if (lastPos > 0) {
                cellList.layoutManager!!.scrollToPosition(lastPos)
            }
            // Runs later on the view's message queue. flag is true only when the position came
            // from the listener.
            cellList.post(
                    Runnable {
                        val view = layoutManager.findViewByPosition(adaptPos)
                        layoutManager.scrollToCenter(
                                cellList, view, flag)
                    })
            listener?.onPlaybackStart()
        }
    }

    /**
     * The adapter gets the listener current at this call; later setListener calls do not forward a
     * new one to it.
     */
    fun bindCells(cellRef: BlockCells) {
        val cells = cellRef.cells
        adapter.setData(cellRef, cells, listener)
    }

    /**
     * Only stores the values; the screen changes when showLiveInfo runs.
     */
    fun setLiveInfo(imageUrl: String?, titleText: String?, subtitleText: String?) {
        this.imageUrl = imageUrl
        this.titleText = titleText
        this.subtitleText = subtitleText
    }

    /**
     * Unlike setLiveInfo, this writes the subtitle to its view at once and also keeps it for the
     * next showLiveInfo.
     */
    fun setSubtitle(subtitle: String?) {
        this.subtitleText = subtitle
        subtitleView.text = subtitleText
    }

    fun showLiveInfo() {
        if (!PluginSettings.inst().mLvTopLiveInfo.enable()) {
            UIUtils.setViewVisibility(liveInfoView, View.GONE)
            return
        }
        // Already fully shown: no animation, just fall through to refresh the text and icon.
        if (liveInfoView.visibility == View.VISIBLE && liveInfoView.alpha == 1f) {
            // Only the content below is refreshed.
        } else if (PlayerLocalDefaultSettings.isLowerDevice()) {
            liveInfoView.alpha = 1f
            UIUtils.setViewVisibility(liveInfoView, View.VISIBLE)
        } else {
            // Cancelling the fade-out stops its end callback from hiding the view. A fade-in
            // already running is left to finish rather than restart from alpha 0.
            if (mLiveInfoFadeOutAnim.isRunning) {
                mLiveInfoFadeOutAnim.cancel()
            }
            if (!mLiveInfoFadeInAnim.isRunning) {
                liveInfoView.alpha = 0f
                UIUtils.setViewVisibility(liveInfoView, View.VISIBLE)
                mLiveInfoFadeInAnim.start()
            }
        }

        // Subtitle visibility and title size change together: size 14 with the subtitle, 15
        // without it.
        val enableLvUserCount = PluginSettings.inst().mLvTopLiveUserCount.enable()
        if (enableLvUserCount) {
            UIUtils.setViewVisibility(subtitleView, View.VISIBLE)
            titleView.textSize = 14f
        } else {
            UIUtils.setViewVisibility(subtitleView, View.GONE)
            titleView.textSize = 15f
        }
        titleView.text = titleText
        subtitleView.text = subtitleText

        UIUtils.setViewVisibility(iconView, View.VISIBLE)
        val url = imageUrl
        // A null or empty URL leaves the icon's previous image in place. The image is requested at
        // 24 dp in both dimensions.
        if (url?.isNotEmpty() == true) {
            ImageBinder.bindDirectUrl(iconView, url,
                    mAuthorIconSize, mAuthorIconSize, false, false)
        }
    }

    fun hideLiveInfo() {
        if (!PluginSettings.inst().mLvTopLiveInfo.enable()) {
            UIUtils.setViewVisibility(liveInfoView, View.GONE)
            return
        }
        // Lower-end devices hide at once. Elsewhere only a visible overlay is faded, and the
        // fade-out listener sets it GONE on completion.
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            UIUtils.setViewVisibility(liveInfoView, View.GONE)
        } else {
            if (liveInfoView.visibility == View.VISIBLE) {
                if (mLiveInfoFadeInAnim.isRunning) {
                    mLiveInfoFadeInAnim.cancel()
                }
                if (!mLiveInfoFadeOutAnim.isRunning) {
                    // The fade-out starts from alpha 1, so an overlay caught mid fade-in jumps to
                    // opaque first.
                    mLiveInfoFadeOutAnim.start()
                }
            }
        }
    }

    /**
     * Skipped on lower-end devices, where show and hide never start the animators; this also
     * avoids creating them through the lazy getters.
     */
    override fun recycle() {
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            if (mLiveInfoFadeOutAnim.isRunning) {
                mLiveInfoFadeOutAnim.cancel()
            }
            if (mLiveInfoFadeInAnim.isRunning) {
                mLiveInfoFadeInAnim.cancel()
            }
        }
    }

    override fun onStart() {
        adapter.show()
    }

    override fun onStop() {
        adapter.hide()
    }

    /**
     * Call this before setListener so the position clamp sees the current cell count.
     */
    fun setCellCount(count: Int) {
        this.cellCount = count
    }

    private val mAuthorIconSize
        get() = iconSizeLazy.value

    private val mLiveInfoFadeInAnim
        get() = fadeInAnimLazy.value

    private val mLiveInfoFadeOutAnim
        get() = fadeOutAnimLazy.value

}
