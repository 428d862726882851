package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.library.common.ui.LinearGradientDrawable
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class UnifiedPlayControlLayout @JvmOverloads constructor(
    context: Context,
    private val enableSmoothScroll: Boolean = true // 使用平滑滚动
    ,
    private val halfBgEnabled: Boolean = true,
    private val headerHeight: Int = VUIUtils.dp2px(120F)
) : FrameLayout(context), WeakHandler.IHandler, LongVideoCallback, PlayControlView {
    private lateinit var mRecyclerView: CommonRecyclerView
    private var layoutManager: TvLinearLayoutManager? = null
    private var listener: PlayControlListAdapter? = null
    private var mGradientColors: IntArray? = null
    private var mGradientPositions: FloatArray? = null

    private lateinit var mWholeBg: View
    private lateinit var contentView2: View
    private lateinit var mFullscreenBg: View
    private lateinit var mHalfBg: View
    private var coverImage: ImageView? = null
    private lateinit var mFunctionHeaderView: View

    private var titleView: MiddleImageTextView? = null
    private var halfBgColors: IntArray? = null
    private var halfBgPositions: FloatArray? = null
    private var btnPurchase: CommonButton? = null

    // Looks up the background views, gives them gradient backgrounds and sets up the list with its headers.
    private fun initViews() {
        coverImage = findViewById(R.id.play_control_bg_pause)
        mWholeBg = findViewById(R.id.play_control_bg_full)
        mHalfBg = findViewById(R.id.play_control_bg_half)
        // The gradient arrays can still be null here if nothing assigned them before initViews
        // runs. LinearGradientDrawable gets them exactly as they are.
        mHalfBg.background = LinearGradientDrawable(halfBgColors, halfBgPositions)
        mWholeBg.background = LinearGradientDrawable(mGradientColors, mGradientPositions)
        mFullscreenBg = findViewById(R.id.play_control_bg_fullscreen)
        contentView2 = findViewById(R.id.play_control_foreground)
        mRecyclerView = this.findViewById(R.id.play_control_recycler)
        mRecyclerView.setMIsPlayControlRv(true)
        mRecyclerView.setFocusOut(false, false, false, false)
        // A view cache size of 0 means items that scroll off are not held in the cache. Going back
        // to them goes through rebinding.
        mRecyclerView.setItemViewCacheSize(0)
        mRecyclerView.setNeedHelpFocus(false)
        // The list starts pushed 900px down and off its final spot. Any code that shows it has to
        // bring translationY back, or the list stays out of view.
        mRecyclerView.translationY = 900f
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setNestedScrollingEnabled(false)
        layoutManager = TvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager?.setEnableSmoothScroll(enableSmoothScroll)
        // Smooth scrolling is set on the layout manager before it is attached, so the setting
        // applies from the first layout onward.
        mRecyclerView.setLayoutManager(layoutManager)
        layoutManager?.setFocusCenter(true)
        // Focus centering uses an offset of -18.5dp, which shifts the focused item that far up
        // from the exact center.
        layoutManager?.setCenterOffset(VUIUtils.dp2px(-18.5f))
        listener = PlayControlListAdapter(context, this)
        // With halfBgEnabled the first header is the hint layout and titleView gets set. Otherwise
        // a plain spacer of headerHeight takes that slot and titleView stays null.
        if (halfBgEnabled) {
            val headerView: View = LayoutInflater.from(context).inflate(
                R.layout.layout_play_control_header_hint, this@UnifiedPlayControlLayout, false
            )
            titleView = headerView.findViewById(R.id.menu_hint)
            listener?.addHeader(headerView)
        } else {
            val view = View(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight)
            listener?.addHeader(view)
        }
        // The function header is added after the hint or spacer header, so in the adapter it
        // always comes second, below whichever top header this layout uses.
        listener?.addHeader(mFunctionHeaderView)
        mRecyclerView.setAdapter(listener)
    }

    companion object
}
