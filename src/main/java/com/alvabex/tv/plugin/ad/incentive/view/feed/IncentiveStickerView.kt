/*
 * Shows an overlay on a feed video during trial watching that offers either a continue-watch
 * action or a replay action, and reports each show and click. show() backs up and forces the
 * VideoContext focus mode, sets the button text and listener, fades the view in, and in replay
 * mode arms a 5-second auto-hide. hide() restores the backed-up focus mode and tells the layer to
 * cancel its pop. Key events are handled here: back and escape hide the view, left and right
 * presses become long presses after 600 ms, and other key releases go to the VideoContext. Delayed
 * work runs through a WeakHandler that calls handleMsg.
 */
package com.alvabex.tv.plugin.ad.incentive.view.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent

/*
 * <p> 信息流试看贴图 </p>
 */
class IncentiveStickerView constructor(private val layer: TrailWatchStickerLayer, context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), WeakHandler.IHandler {
    private val contentText: TextView
    private val actionButton: TextView

    private var videoContext: VideoContext? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    /**
     * Focus mode as it was before the first show(); null means there is nothing to restore. It is
     * only recorded when null, so repeated show() calls do not overwrite the original value with
     * true.
     */
    private var focusModeBackup: Boolean? = null
    private var lastContinueState: Boolean? = null

    /**
     * Message codes sent through the handler; handleMsg branches on them.
     */
    private val longPressWhat = 1
    private val hideWhat = 2
    private val handler = WeakHandler(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_iad_feed_trail_watch_sticker, this)
        contentText = findViewById(R.id.content)
        actionButton = findViewById(R.id.btn)
        updateBackground()
    }

    /**
     * 按钮背景为渐变
     */
    fun updateBackground() {
        actionButton.background = DrawableUtils.makeGradientRectShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_end_normal),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_bg_start_normal),
            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt(),
            GradientDrawable.Orientation.BR_TL
        )
    }

    fun show(isContinue: Boolean, tip: String?) {
        // Drops any pending auto-hide, so a new show() restarts the 5 s timer in replay mode, or
        // cancels it in continue mode.
        handler.removeMessages(hideWhat)
        // 非继续试看时，5秒后自动隐藏
        if (!isContinue) {
            handler.sendMessageDelayed(handler.obtainMessage(hideWhat), 5000L)
        }
        getVideoContext()?.let {
            if (focusModeBackup == null) {
                focusModeBackup = it.isFocusMode
            }
            it.setFocusModeState(true)
        }
        // Posted so the focus request runs after this method has set the view VISIBLE; a GONE view
        // cannot take focus.
        actionButton.post {
            actionButton.requestFocus()
        }
        updateTexts(isContinue, tip)

        // Stops a fade-out that is in progress and restores full opacity. The listener's cancelled
        // flag keeps the cancelled fade-out from calling hide().
        if (hideAnimator?.isRunning == true) {
            hideAnimator?.cancel()
            alpha = 1f
        }
        // Fades in only when coming from hidden. On lower devices getShowAnimator() returns null,
        // so the view appears at once.
        if (visibility != View.VISIBLE) {
            showAnimator?.cancel()
            getShowAnimator()?.let {
                alpha = 0f
                it.start()
            }
            visibility = View.VISIBLE
        }
        if (isContinue) {
            IncentiveAdEventReporter.reportUsingQuotaShow(getStreamBean(), "", IncentiveAdHelper.resolveStatus(IncentiveAdController.AdStatsRecorder.currentStatus()))
        } else {
            IncentiveAdEventReporter.reportResetPlayGuideShow(getStreamBean())
        }
    }

    /**
     * Each listener is built once and reused across updateTexts() calls; NONE mode skips locking,
     * so these must be read from one thread.
     */
    private val continueWatchListenerLazy: OnClickListener by lazy(LazyThreadSafetyMode.NONE) {
        getContinueWatchClickListener()
    }
    private val replayListenerLazy: OnClickListener by lazy(LazyThreadSafetyMode.NONE) {
        getReplayClickListener()
    }

    private fun updateTexts(isContinue: Boolean, tip: String?) {

        if (lastContinueState == isContinue) {
            return
        }
        val mins = (PluginServiceLocator.obtainService(AdService::class.java)?.adType
            ?: -1) / 60

        if (isContinue) {
            // 继续试看
            actionButton.setOnClickListener(continueWatchListenerLazy)
            actionButton.text =
                AbsPluginApplication.getInst().resources.getString(R.string.iad_in_feed_sticker_continue_watch)
            contentText.text =
                AbsPluginApplication.getInst().resources.getString(R.string.iad_in_feed_sticker_trail_watch_will_end_default)
        } else {
            // 重新播放
            actionButton.setOnClickListener(replayListenerLazy)
            actionButton.text =
                AbsPluginApplication.getInst().resources.getString(R.string.iad_in_feed_sticker_replay)
            // 提示为空时用缺省提示
            if (tip.isNullOrEmpty()) {
                contentText.text =
                    AbsPluginApplication.getInst().resources.getString(R.string.iad_in_feed_sticker_use_free_time_default)
            } else {
                contentText.text = tip
            }
        }
    }

    /**
     * Hides at once rather than fading, then passes the same code to the layer as an event and as
     * a command before reporting the click.
     */
    private fun getContinueWatchClickListener() = object : OnClickListener {
        override fun onClick(v: View?) {
            hide()
            layer.notifyEvent(CommonLayerEvent(10150))
            layer.execCommand(BaseLayerCommand(10150))
            IncentiveAdEventReporter.reportUsingQuotaClick(getStreamBean(), "continue", IncentiveAdHelper.resolveStatus(IncentiveAdController.AdStatsRecorder.currentStatus()))
        }
    }

    /**
     * Fades out and restarts playback from position 0.
     */
    private fun getReplayClickListener() = object : OnClickListener {
        override fun onClick(v: View?) {
            animateHide()
            getVideoContext()?.seekTo(0)
            IncentiveAdEventReporter.reportResetPlayGuideClick(getStreamBean())
        }
    }

    /**
     * Does nothing when not visible. Focus mode is only written back if it differs, and the backup
     * is cleared so the next show() records a fresh value.
     */
    fun hide() {
        if (visibility == View.VISIBLE) {
            focusModeBackup?.let {
                getVideoContext()?.let { context ->
                    if (it != context.isFocusMode) {
                        context.setFocusModeState(it)
                    }
                }
                focusModeBackup = null
            }
            visibility = View.GONE
            showAnimator?.cancel()
            layer.cancelPop()
        }
    }

    /**
     * Does nothing if a fade-out is already running. Without an animator (lower devices) it falls
     * back to an immediate hide().
     */
    private fun animateHide() {
        if (visibility == View.VISIBLE) {
            if (hideAnimator?.isRunning == true) {
                return
            }
            showAnimator?.cancel()
            getHideAnimator()?.start() ?: hide()
        }
    }

    /**
     * Back and escape: the down event is consumed, and on release the view hides, forwards the
     * click and calls super. Other keys: a release cancels the long-press timer and forwards the
     * key unless it is center or enter, which reach the button through super. A first left or
     * right press starts a 600 ms timer. For example, releasing RIGHT after 200 ms removes the
     * timer and sends a click; holding it past 600 ms fires the long press instead.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean { return if (event != null) {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action != KeyEvent.ACTION_UP) {
                return true
            }
            // 隐藏
            hide()
            getVideoContext()?.dispatchKeyCodeClick(event.keyCode)
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_UP) {
            handler.removeMessages(longPressWhat)
            if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && event.keyCode != KeyEvent.KEYCODE_ENTER) {
                getVideoContext()?.dispatchKeyCodeClick(event.keyCode)
            }
        } else {
            if (isSeekKey(event) && !handler.hasMessages(longPressWhat)) {
                handler.sendMessageDelayed(handler.obtainMessage(longPressWhat).also { msg ->
                    msg.arg1 = event.keyCode
                }, 600)
            }
        }
        super.dispatchKeyEvent(event)
    } else {
        false
    } }

    /**
     * repeatCount <= 0 limits this to the first ACTION_DOWN, so auto-repeat events do not re-arm
     * the long-press timer.
     */
    private fun isSeekKey(event: KeyEvent?) =
        event != null && event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.repeatCount <= 0


    /**
     * Cached after the first successful lookup. A null result is not cached, so the lookup is
     * retried on the next call.
     */
    private fun getVideoContext(): VideoContext? {
        if (videoContext == null) {
            videoContext = VideoContext.findVideoContext(context)
        }
        return videoContext
    }

    /**
     * Returns null on lower devices, and callers then skip the animation. Otherwise one animator
     * is created and reused.
     */
    private fun getShowAnimator(): ObjectAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice())
            return null
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).also {
                it.duration = 300
            }
        }
        return showAnimator
    }

    private fun getHideAnimator(): ObjectAnimator? {
        if (PlayerLocalDefaultSettings.isLowerDevice())
            return null
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).also {
                it.duration = 300
                it.addListener(object : AnimatorListenerAdapter() {
                    // cancel() also triggers onAnimationEnd. This flag, reset on each start, keeps
                    // a cancelled fade-out from hiding the view that show() just restored.
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        cancelled = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (!cancelled) {
                            hide()
                        }
                    }
                })
            }
        }
        return hideAnimator
    }


    /**
     * Long press: the view hides, then the key code stored in arg1 is forwarded to the
     * VideoContext as a long press.
     */
    override fun handleMsg(msg: Message?) {
        if (msg != null && msg.what == longPressWhat) {
            handler.removeMessages(longPressWhat)
            hide()
            getVideoContext()?.dispatchKeyCodeLongPress(msg.arg1)
            return
        }
        // The replay-mode auto-hide timeout fades the view out.
        if (msg?.what == hideWhat) {
            animateHide()
            return
        }

    }

    /**
     * Reads the stream bean from the play entity's bundle; returns null if the entity, bundle or
     * key is missing, or if the value is another type.
     */
    private fun getStreamBean(): StreamBean? =
        layer.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
}
