/*
 * Overlay for a video layer that shows two text toasts and a 4K test prompt. Whether each text
 * toast is visible depends on playback and immersive state. The owner sets the toast text, then
 * calls updateToastVisibility. hideToasts, or releasing the back or escape key, hides the text
 * toasts and clears them. show4KToast hides the text toasts, shows the prompt and wires its
 * button: a click closes the prompt, logs a click event, registers a benchmark callback that
 * reports through m4KNotifyListener, and opens the benchmark activity. show4KToast and hide4KToast
 * switch the prompt and focus mode together.
 */
package com.alvabex.tv.plugin.videolayer.toast

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import org.json.JSONObject

/**
 * toast层 目前支持4K检测toast和center_bottom toast
 */
class ToastLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    layer: BaseVideoLayer? = null
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Source of the play entity whose bundle supplies the "streamBean" used for immersive checks
     * and event fields. It may be null, in which case those reads yield null.
     */
    private var videoLayer: BaseVideoLayer? = layer

    var mFullScreenCenterBottomToast: TextView? = null
    var mHalfScreenCenterParentToast: TextView? = null

    var m4KTestLayout: TvKeyEventRelativeLayout? = null
    var m4KTestButton: CommonButton? = null

    /**
     * Called by the benchmark callback set in show4KToast when both reported values equal 1.
     * Nothing is called while it is null.
     */
    var m4KNotifyListener: M4KNotifyListener? = null

    /**
     * This runs before benchMarkManager below is assigned, because Kotlin initializes in
     * declaration order, so initViews must not use that field.
     */
    init {
        initViews()
    }

    private val benchMarkManager: MineBenchMarkManager = PluginServiceLocator.obtainService(IMineService::class.java).getBenchMarkManager()

    /**
     * The full-screen toast is shown only during playback or immersive play, and the half-screen
     * toast only outside them; each is shown only when its text is non-empty. Example: with
     * isPlaybackState false, not immersive and half-screen text set, the full-screen toast is GONE
     * and the half-screen toast is VISIBLE.
     */
    fun updateToastVisibility(isPlaybackState: Boolean) {
        val centerVisible = if (isPlaybackState || isImmersivePlay()) {
            if (TextUtils.isEmpty(mFullScreenCenterBottomToast?.text)) View.GONE else View.VISIBLE
        } else {
            View.GONE
        }
        UIUtils.setViewVisibility(mFullScreenCenterBottomToast, centerVisible)
        val halfVisible = if (isPlaybackState || isImmersivePlay()) {
            View.GONE
        } else {
            if (TextUtils.isEmpty(mHalfScreenCenterParentToast?.text)) View.GONE else View.VISIBLE
        }
        UIUtils.setViewVisibility(mHalfScreenCenterParentToast, halfVisible)
    }

    /**
     * Clearing the text also stops a later updateToastVisibility or hasVisibleToast from treating
     * the old toasts as visible.
     */
    fun hideToasts() {
        UIUtils.setViewVisibility(mFullScreenCenterBottomToast, View.GONE)
        UIUtils.setViewVisibility(mHalfScreenCenterParentToast, View.GONE)
        clearToastText()
    }

    /**
     * 显示4k检测toast
     * 并使当前页面进入focus state
     */
    fun show4KToast() {
        Logger.d("ToastLayout", "show4KToast")
        VideoContext.getVideoContext(context).setFocusModeState(true)
        UIUtils.setViewVisibility(mFullScreenCenterBottomToast, View.GONE)
        UIUtils.setViewVisibility(mHalfScreenCenterParentToast, View.GONE)
        m4KTestButton?.requestFocus()
        UIUtils.setViewVisibility(m4KTestLayout, View.VISIBLE)
        // Each call replaces the previous click listener, so repeated shows do not stack handlers.
        m4KTestButton?.setOnClickListener {
            hide4KToast()
            val jsonObject = JSONObject()
            // If no StreamBean is found, category_name is null and gid becomes the string "null",
            // because toString is called on a nullable value.
            JsonUtils2.putPairs(
                jsonObject, "category_name",
                (videoLayer?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean)?.businessModel?.category_name,
                "gid",
                (videoLayer?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean)?.group_id.toString(),
                "resolution",
                "1080p"
            )
            AppLogCompat.onEventV3("player_test_guide_click", jsonObject)
            // Success is reported only when runScore and fps both equal 1. Every value change,
            // whatever its numbers, then calls startBenchMark.
            benchMarkManager.setListener(object : MineValueCallback {
                override fun onValueChanged(runScore: Int, fps: Int) {
                    if (runScore == 1 && fps == 1) {
                        m4KNotifyListener?.onSuccess()
                    }
                    benchMarkManager.startBenchMark()
                }
            })
            val intent = Intent(
                context, PluginServiceLocator.obtainService(IMineService::class.java).getBenchMarkActivityClass()
            )
            // These extras are read by the benchmark activity class returned by the mine service.
            intent.putExtra("detect_type", 1)
            intent.putExtra("detect_from", "guide")
            context.startActivity(intent)
        }
    }

    /**
     * 隐藏4k检测toast
     * 并使当前页面退出focus state
     */
    fun hide4KToast() {
        VideoContext.getVideoContext(context).setFocusModeState(false)
        UIUtils.setViewVisibility(m4KTestLayout, View.GONE)
    }

    /**
     * Only the release of BACK or ESCAPE is consumed: it hides and clears the text toasts and
     * closes the 4K prompt if it is shown. The key press and every other key go to the default
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event!!.action == KeyEvent.ACTION_UP
            && ((event.keyCode == KeyEvent.KEYCODE_BACK) || (event.keyCode == KeyEvent.KEYCODE_ESCAPE))
        ) {
            hideToasts()
            if (m4KTestLayout?.visibility == View.VISIBLE) {
                hide4KToast()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun clearToastText() {
        mFullScreenCenterBottomToast?.text = ""
        mHalfScreenCenterParentToast?.text = ""
    }

    /**
     * A text toast counts only when it is visible and its text is non-empty. The 4K prompt counts
     * by visibility alone.
     */
    fun hasVisibleToast(): Boolean {
        if (mFullScreenCenterBottomToast?.visibility == View.VISIBLE &&
            !TextUtils.isEmpty(mFullScreenCenterBottomToast?.text)) {
            return true
        }
        if (mHalfScreenCenterParentToast?.visibility == View.VISIBLE &&
            !TextUtils.isEmpty(mHalfScreenCenterParentToast?.text)) {
            return true
        }
        if (m4KTestLayout?.visibility == View.VISIBLE) {
            return true
        }
        return false
    }

    /**
     * The inflated layout must contain these ids. A missing id leaves its field null, and the
     * null-safe calls elsewhere then skip that view.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_layer_toast, this)
        mFullScreenCenterBottomToast = findViewById(R.id.toast_full_screen_center_bottom)
        mHalfScreenCenterParentToast = findViewById(R.id.toast_half_screen_center_parent)
        m4KTestLayout = findViewById(R.id.toast_4k_layout)
        m4KTestButton = findViewById(R.id.btn_start_test)
        m4KTestButton?.setActivated(false)
        m4KTestButton?.setIgnoreAni(true)
    }

    /**
     * Returns false when the layer, entity, bundle or StreamBean is missing, or when the stored
     * value is of another type.
     */
    private fun isImmersivePlay(): Boolean {
        val streamBean = videoLayer?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        return streamBean?.isImmersivePagePlay == true
    }

    interface M4KNotifyListener {
        fun onSuccess()
    }
}
