/*
 * Shows a confirmation dialog with either one button or a left/right pair, built on
 * AbsAnimationDialog with the ui_dialog layout. init() reads the public configuration fields once
 * to bind text, type, size and background, so those fields must be set before it runs. listener,
 * autoDismiss and resumeVideo are read later, when events happen. Every key event first passes
 * through the companion's dispatchKeyEvent, which swallows keys during DayDreamManager's delay
 * state. Showing and dismissing pause and resume the VideoContext video when resumeVideo is set.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.widget.TextViewHelper
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext

/**
 * 确认/取消对话框，可显示单个按钮或左右两个按钮
 */
class CommonConfirmDialog(context: Context) : AbsAnimationDialog(context) {

    /**
     * Every callback has an empty default body, so a caller overrides only the ones it needs.
     */
    interface ButtonListener {
        fun onDialogDismissed(){

        }
        fun onBackPressed() {}
        fun onLeftButtonClick(view: View?) {}
        fun onRightButtonClick(view: View?) {}
        fun onSingleButtonClick(view: View?) {}
        fun onDialogShown(){

        }
    }

    private var leftButton: TvAutoScaleTextView? = null
    private var rightButton: TvAutoScaleTextView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var twoButtonLayout: LinearLayout? = null
    private var oneButtonView: TvAutoScaleTextView? = null

    /**
     * Read when a button is clicked, a key arrives, or the dialog shows or dismisses, so it may be
     * replaced at any time.
     */
    var listener: ButtonListener? = null

    var title: String? = null
    var content: String? = null
    var leftText: String? = null
    var rightText: String? = null
    var singleText: String? = null

    var dialogLayoutParams: LinearLayout.LayoutParams? = null
    /**
     * Applied in init; only DialogType.LARGE has any effect.
     */
    var type: DialogType? = null
    var oneButton: Boolean = false
    var backgroundColorRes: Int? = null
    var resumeVideo: Boolean = false
    var autoDismiss = true
    /**
     * Combined with the low-device check in init; while it stays true, the animation is disabled
     * on every device.
     */
    var forceDisableAnimation = true // 默认让动画不起作用
    private lateinit var mRootView: LinearLayout
    private lateinit var mDialogView: LinearLayout

    companion object Factory {

        /**
         * dreamState 为 DREAM_ING_DELAY 时拦截按键事件，否则交给 handleKeyEvent 处理
         */
        private fun dispatchKeyEvent(dialog: Window.Callback, event: KeyEvent):Boolean {
            // While the state is DREAM_ING_DELAY, every key is consumed and never reaches the
            // dialog. An ACTION_UP also schedules resetDreamStateTask on the main thread after
            // reviseDreamDelayTime milliseconds.
            if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
                if (event.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=$dialog ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                    GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                }else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=$dialog ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=$dialog ,dreamState=${DayDreamManager.dreamState},keyEvent=$event")
            // The cast holds because the only caller passes this dialog.
            return  (dialog as CommonConfirmDialog).handleKeyEvent(event)
        }

        @JvmStatic
        fun create(context: Context): ConfirmDialogBuilder {
            return ConfirmDialogBuilder(context)
        }
    }

    override fun show() {
        super.show()
        listener?.onDialogShown()
    }

    override fun dismiss() {
        // onDialogDismissed runs after super.dismiss(), in addition to the dismiss listener set in init.
        super.dismiss()
        listener?.onDialogDismissed()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchKeyEvent(this,event)
    }

    fun setClickListener(listener: ButtonListener?) {
        this.listener = listener
    }

    override fun init() {
        super.init()
        val transColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)
        setDialogBackground(ColorDrawable(transColor))
        // The double-bang makes a missing root or background view fail here, rather than later in
        // applyType or getAnimationView.
        mRootView = findViewById(R.id.root_container)!!
        mDialogView = findViewById(R.id.view_logout_background)!!
        leftButton = findViewById(R.id.btn_left)
        rightButton = findViewById(R.id.btn_right)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        oneButtonView = findViewById(R.id.layout_one_btn)
        twoButtonLayout = findViewById(R.id.layout_two_btn)
        // applyType runs before applyLayoutParams because LARGE fills in a default
        // dialogLayoutParams that the later call then applies. Both need mDialogView, so they must
        // follow the findViewById lookups.
        applyType(type)
        updateButtonVisibility(oneButton)
        bindTitle(title)
        bindContent(content)
        bindButtons(leftText, rightText, singleText)
        applyLayoutParams(dialogLayoutParams)
        applyBackgroundColor(backgroundColorRes)
        disableAnimation = forceDisableAnimation || DeviceUtils.checkLowDevice()

        // A Dialog keeps only one dismiss listener, so a caller setting its own later replaces
        // this video resume; dismiss() still calls onDialogDismissed either way.
        setOnDismissListener {
            val videoContext = VideoContext.getVideoContext(context)
            // Playback resumes only if a video context exists, is paused and resumeVideo is set,
            // mirroring the pause in the show listener.
            if (videoContext != null && !videoContext.isPlaying && resumeVideo) {
                videoContext.play()
            }
        }

        setOnShowListener {
            val videoContext = VideoContext.getVideoContext(context)
            if (videoContext != null && videoContext.isPlaying && resumeVideo) {
                videoContext.pause()
            }
        }

        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
            // Initial focus goes to whichever button group updateButtonVisibility left visible.
            if (oneButton) {
                oneButtonView?.requestFocus()
            } else {
                leftButton?.requestFocus()
            }
        }

        // Each button notifies the listener first and only then dismisses, so with autoDismiss
        // false the listener must close the dialog itself.
        leftButton?.setOnClickListener { view ->
            listener?.onLeftButtonClick(view)
            dismissIfAutoDismiss()
        }
        rightButton?.setOnClickListener { view ->
            listener?.onRightButtonClick(view)
            dismissIfAutoDismiss()
        }
        oneButtonView?.setOnClickListener { view ->
            listener?.onSingleButtonClick(view)
            dismissIfAutoDismiss()
        }
    }

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // A back key on ACTION_DOWN notifies the listener, but the event is still passed to the
        // base dispatch, so the dialog's normal back handling also runs.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            listener?.onBackPressed()
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getAnimationView(): View? {
        // Requires init to have run, since mRootView is lateinit.
        return mRootView
    }

    override fun getLayout(): Int {
        return R.layout.ui_dialog
    }

    fun bindTitle(title: String?) {
        TextViewHelper.setTextOrHide(titleView, title, true)
    }

    fun bindContent(content: String?) {
        TextViewHelper.setTextOrHide(contentView, content, false)
        // For null or empty text the content view's top margin is set to 0; non-empty text keeps
        // the inflated margin.
        if (content.isNullOrEmpty()) {
            val layoutParams = contentView?.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.topMargin = 0
            contentView?.layoutParams = layoutParams
        }
    }

    fun bindButtons(left: String?, right: String?, single: String?) {
        TextViewHelper.setTextWithFocus(leftButton, left)
        TextViewHelper.setTextWithFocus(rightButton, right)
        TextViewHelper.setTextWithFocus(oneButtonView, single)
    }

    fun dismissIfAutoDismiss() {
        if (autoDismiss) {
            dismiss()
        }
    }

    fun updateButtonVisibility(oneButton: Boolean) {
        // Exactly one of the single button and the two-button row is visible.
        if (oneButton) {
            UIUtils.setViewVisibility(oneButtonView, View.VISIBLE)
            UIUtils.setViewVisibility(twoButtonLayout, View.GONE)
        } else {
            UIUtils.setViewVisibility(twoButtonLayout, View.VISIBLE)
            UIUtils.setViewVisibility(oneButtonView, View.GONE)
        }
    }

    fun applyType(type: DialogType?) {
        if (type != null) {
            when (type) {
                DialogType.LARGE -> {
                    // A caller-supplied dialogLayoutParams takes precedence; otherwise LARGE uses
                    // a width of 722dp with wrapped height.
                    if (this.dialogLayoutParams == null) {
                        this.dialogLayoutParams =
                                LinearLayout.LayoutParams(VUIUtils.dp2px(722f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    mDialogView.setPadding(
                            VUIUtils.dp2px(50f),
                            VUIUtils.dp2px(36f),
                            VUIUtils.dp2px(50f),
                            VUIUtils.dp2px(36f))
                    contentView?.setPadding(VUIUtils.dp2px(0f), VUIUtils.dp2px(10f), VUIUtils.dp2px(0f), VUIUtils.dp2px(0f))
                    contentView?.setLineSpacing(5.5f, 1f)
                    contentView?.setIncludeFontPadding(false)
                    contentView?.textSize = 14f
                    contentView?.gravity = Gravity.LEFT
                    // Both buttons become 204x48dp with 9dp margins on their facing sides, leaving
                    // an 18dp gap between them.
                    val leftButtonParams = leftButton?.layoutParams as LinearLayout.LayoutParams
                    val rightButtonParams = rightButton?.layoutParams as LinearLayout.LayoutParams
                    leftButtonParams.width = VUIUtils.dp2px(204f)
                    leftButtonParams.height = VUIUtils.dp2px(48f)
                    leftButtonParams.marginEnd = VUIUtils.dp2px(9f)
                    leftButton?.layoutParams = leftButtonParams

                    rightButtonParams.width = VUIUtils.dp2px(204f)
                    rightButtonParams.height = VUIUtils.dp2px(48f)
                    rightButtonParams.marginStart = VUIUtils.dp2px(9f)
                    rightButton?.layoutParams = rightButtonParams
                }
                else -> {
                }
            }
        }
    }

    fun applyLayoutParams(layoutParams: LinearLayout.LayoutParams?) {
        if (layoutParams != null) {
            // Replaces the background view's params wholesale; null leaves the inflated ones in
            // place.
            mDialogView.layoutParams = layoutParams
        }
    }

    fun applyBackgroundColor(backgroundColorRes: Int?) {
        if (backgroundColorRes != null) {
            // backgroundColorRes is a color resource id, resolved here and painted on the root
            // container, separately from the dialog background mask set in init.
            mRootView.setBackgroundColor(context.resources.getColor(backgroundColorRes))
        }
    }
}
