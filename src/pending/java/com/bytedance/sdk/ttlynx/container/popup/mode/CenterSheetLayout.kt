/*
 * Hosts a given view inside a rounded frame that fills the screen, positions that frame by
 * keyboard state and places an optional close view below it. wrap is the entry point, and config
 * must come before prepareUI, which reads mConfig for size, radius, keyboard styles and the close
 * view. The cancel callback is attached afterwards and runs when the outer container is tapped
 * while cancelable, or when dismissForever is called. hideAndWaitResume and resumeWhenBack only
 * switch visibility between INVISIBLE and VISIBLE.
 */
package com.bytedance.sdk.ttlynx.container.popup.mode

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.ttlynx.container.popup.round.RoundFrameLayout
import com.bytedance.sdk.ttlynx.container.utils.UIUtils
import com.alvabex.tv.plugin.R

class CenterSheetLayout @JvmOverloads constructor(

    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr), KeyBoardController,TriggerOriginController {

    /**
     * Holds the defaults until config() replaces it.
     */
    private var mConfig: CenterSheetConfig = CenterSheetConfig()

    /**
     * When null, taps and dismissForever do nothing.
     */
    private var mCallback: (() -> Unit)? = null


    private fun prepareUI(context: Context, view: View) {
        LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.ttlynx_layout_common_center_sheet, this)

        this.findViewById<FrameLayout>(R.id.container_center_sheet).setOnClickListener {
            // A null provider counts as not cancelable, since only an explicit true passes.
            if (mConfig.cancelableProvider?.isCancelable() == true) {
                onDragDown()
            }
        }

        //宽高设计
        val contentView = this.findViewById<RoundFrameLayout>(R.id.content_center_sheet)
        // A width or height of zero or less falls back to MATCH_PARENT. For example, height 0
        // makes the frame fill its parent vertically.
        contentView.layoutParams?.apply {
            this.height = if (mConfig.height > 0) mConfig.height else LayoutParams.MATCH_PARENT
            this.width = if (mConfig.width > 0) mConfig.width else LayoutParams.MATCH_PARENT
        }
        this.findViewById<RoundFrameLayout>(R.id.content_center_sheet).apply {
            this.setRadius(mConfig.radius)
        }
        this.findViewById<RoundFrameLayout>(R.id.content_center_sheet).addView(view)

        // 初始化为非键盘状态
        onKeyBoardChange(false,0);

        // renderClose reads the content frame's bottom edge, a value filled in by layout, so it is
        // deferred instead of run during setup.
        this.post() {
            renderClose()
        }
    }

    private fun renderClose() {
        findViewById<View>(R.id.container_center_sheet_close).visibility =
            if (mConfig.showClose) View.VISIBLE else View.GONE

        val layoutParams =
            findViewById<View>(R.id.container_center_sheet_close).layoutParams as? LayoutParams
        // The close view sits 24 dp below the frame's bottom. For example, a bottom at 800 px with
        // 24 dp converting to 48 px gives a top margin of 848 px.
        layoutParams?.also {
            (it as? MarginLayoutParams)?.topMargin =
                findViewById<RoundFrameLayout>(R.id.content_center_sheet).bottom + UIUtils.dpToPx(24, context)
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
    }


    private fun onDragDown() {
        mCallback?.also {
            it.invoke()
        }
    }

    fun config(config: CenterSheetConfig) {
        mConfig = config
    }

    fun onCancel(callback: (() -> Unit)?) {
        mCallback = callback
    }

    override fun onKeyBoardChange(isKeyboardOn: Boolean, paddingBottom: Int) {
        val style = if (isKeyboardOn) {
            mConfig.keyboardOnStyle
        } else {
            mConfig.keyboardOffStyle
        }
        findViewById<RoundFrameLayout>(R.id.content_center_sheet).let { centerSheetView ->
            (centerSheetView.layoutParams as? LayoutParams)?.let { params ->
                when (style.mode) {
                    "center" -> {
                        params.gravity = Gravity.CENTER
                        params.topMargin = 0
                        params.bottomMargin = 0
                    }
                    "top" -> {
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        params.topMargin = style.distance
                    }
                    "bottom" -> {
                        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        params.bottomMargin = style.distance
                    }
                }
            }
        }
        // 处理 IME patch
        setPadding(0, 0, 0, paddingBottom)
        // Needed so the new gravity, margins and padding take effect.
        requestLayout()
    }

    override fun resumeWhenBack() {
        visibility = View.VISIBLE
    }

    override fun dismissForever() {
        // Uses the same callback as a cancelable tap.
        mCallback?.let {
            it.invoke()
        }
    }

    override fun hideAndWaitResume() {
        visibility = View.INVISIBLE
    }


    companion object {
        fun wrap(
            context: Context,
            view: View,
            bottomSheetConfig: CenterSheetConfig = CenterSheetConfig(),
            onCancel: (() -> Unit)?
        ): CenterSheetLayout {
            // The order matters, because prepareUI reads mConfig. The full-size layout params are
            // set last, so the wrapper covers its parent.
            return CenterSheetLayout(context).apply {
                config(bottomSheetConfig)
                prepareUI(context, view)
                onCancel(onCancel)
                layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
        }
    }

}
