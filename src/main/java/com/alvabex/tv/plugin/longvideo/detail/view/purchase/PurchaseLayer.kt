/*
 * Renders purchase overlays on top of a long-video player: a blocked-playback panel, a
 * trial-finished panel with buy and replay buttons, and a small corner hint. Each one is built
 * lazily from tip entries keyed by string ids. Tip data arrives through onPlayInfoLoaded or
 * loadTips. The show methods (onStreamChanged, onReset, setLoading) read tipMap to decide which
 * panel to inflate, fill and reveal. Remote keys arrive through onSizeChanged, which picks the
 * visible panel, moves a focus flag kept in each button's tag, and dispatches the click handlers;
 * touch clicks go through clickListener. Each handler logs an analytics event, restyles its button
 * and posts the routing call 120 ms later.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.commonui.click.ClickIntervalChecker
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoPlayerView
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.utils.TimeUtils

import org.json.JSONObject

/**
 * Every child panel is added to this RelativeLayout lazily, so any view field below may still be
 * null, and all access goes through safe calls.
 */
class PurchaseLayer(context: Context?) : RelativeLayout(context), LongVideoPlayerView {

    /**
     * Target handed to PurchaseRouter when buy is pressed on the trial-finished panel; it is set
     * from a "buy" button entry in setLoading and stays null until then.
     */
    private var complete_buy_schema: String? = null
    /**
     * Focused-look gradient shared by all buttons; the same instance is set as the background on
     * several views.
     */
    private val focusedBackground: GradientDrawable
    private val normalBackground: GradientDrawable

    private var countDownText: String?
    private var currentStreamBean: StreamBean? = null
    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order and init reads this value.
     */
    private val cornerRadius =
        resources.getDimension(R.dimen.ui_corner_radius_normal)
    /**
     * Selects the third branch of setLoading's small-player path, where the cover overlay and hint
     * row are removed instead of the panel being laid out.
     */
    private var customChannel: Boolean = false
    private var disableBuyButton: CommonButton? = null
    private var disableBuySchema: String? = null
    private var disableContentText: TextView? = null
    private var disableCover: AsyncImageView? = null
    private var disableDescText: TextView? = null
    private var disablePlayView: FrameLayout? = null
    /**
     * Base analytics parameters from onPlayInfoLoaded; each event passes it through
     * JsonUtil.copyJson before appending its own keys.
     */
    private var extraJson: JSONObject? = null
    private var playUrl: String? = null
    private var firstLineText: TextView? = null
    /**
     * Tip entries keyed by tip id; the panels look up fixed keys ("5000" hint, "5003"
     * disabled-play panel, "5001" or "5006" trial-finished panel), and the whole map is replaced
     * by onPlayInfoLoaded and by loadTips.
     */
    private val tipMap = HashMap<String, TipListBean>()
    private var hintLayout: LinearLayout? = null
    private var buyButton: CommonButton? = null
    /**
     * Set through setPlayerBorderStatus and used as the replay button's focus state when the
     * small-player trial-finished panel is laid out.
     */
    private var playerBorderStatus = false
    private var coverUrl: String? = null
    private var playCompletedView: FrameLayout? = null
    private var completeCover: AsyncImageView? = null
    private var buttonRoot: LinearLayout? = null
    private var secondLineText: TextView? = null
    private var payText: String?
    private var replayButton: CommonButton? = null
    /**
     * Passed unchanged, together with source, to PurchaseRouter.handleUrl by each click handler.
     */
    private var scene: String? = null
    private var source: String? = null
    /**
     * Elapsed-realtime stamp taken in onHide; handleBuyClick reports the time since then as
     * stay_time, or 0 while it is still null.
     */
    private var startTime: Long? = null
    private var titleContainer: RelativeLayout? = null
    private var titleText: TvAutoScaleTextView? = null
    private var vipText: String?
    private var completeReplaySchema: String? = null
    private var hintView: TextView? = null
    /**
     * Stored by setStreamBean and read only by openCheckoutCounter, which binds it to the checkout
     * counter layer.
     */
    private var pendingStreamBean: StreamBean? = null

    /**
     * Both gradients are built once here and reused by every apply*Style method, so switching
     * looks never allocates a drawable.
     */
    init {
        // A ViewGroup skips onDraw by default; clearing this flag lets the layer draw itself.
        setWillNotDraw(false)
        payText = PluginSettings.inst().mPurchaseEpisodePayText.get() as String?
        vipText = PluginSettings.inst().mPurchaseEpisodeVIPText.get() as String?
        countDownText = PluginSettings.inst().mPurchaseEpisodeCountDownText.get() as String?
        focusedBackground = DrawableUtils.makeGradientRectShape(
            Color.TRANSPARENT,
            "#FFEBD7",
            "#FEBC8D",
            cornerRadius.toInt(),
            GradientDrawable.Orientation.TL_BR
        )
        normalBackground = DrawableUtils.makeGradientRectShape(
            Color.TRANSPARENT,
            "#22ffffff",
            "#33ffffff",
            cornerRadius.toInt(),
            GradientDrawable.Orientation.TL_BR
        )
    }

    /**
     * Only the replay button reacts to a VIP change; true gives it the focused look, which also
     * marks it as selected through its tag.
     */
    override fun onVipChanged(vipStatus: Boolean) {
        applyReplayButtonStyle(vipStatus)
    }

    /**
     * Refreshes tips from the new stream, then shows the disabled-play panel when a "5003" tip
     * exists and hides it otherwise. isFullScreen picks the text sizes and decides whether the buy
     * button can appear. setFullscreenState calls this with a null stream only to relayout, and in
     * that case loadTips leaves tipMap untouched.
     */
    override fun onStreamChanged(isFullScreen: Boolean, playAt: StreamBean?) {
        loadTips(playAt)
        // Plain or short videos hide the panel first; if such a stream had no tip list, loadTips
        // has already emptied tipMap, so the lookup below misses as well.
        if (StreamTypeUtils.isVideoOrSmallVideo(playAt)) {
            onRelease()
        }
        val disabledTip: TipListBean? = tipMap["5003"]
        if (disabledTip != null) {
            // Inflated on first use and kept afterwards; later calls only refill text, sizes and
            // visibility.
            if (disablePlayView == null) {
                disablePlayView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_layer_purchase_disable_play, this, false)
                        as FrameLayout
                // -1 and -1 are MATCH_PARENT, so the panel covers the whole layer.
                addView(disablePlayView, RelativeLayout.LayoutParams(-1, -1))
                disableCover =
                    disablePlayView?.findViewById(R.id.aiv_disable_play_cover) as AsyncImageView?
                disableContentText =
                    disablePlayView?.findViewById(R.id.tv_purchase_disable_content) as TextView?
                disableDescText =
                    disablePlayView?.findViewById(R.id.tv_purchase_disable_desc) as TextView?
                val hierarchy = disableCover?.hierarchy
                // The overlay shape is drawn over the cover image using the normal corner radius.
                if (hierarchy != null) {
                    (hierarchy as GenericDraweeHierarchy).setOverlayImage(
                        DrawableUtils.makeShape(
                            Color.TRANSPARENT,
                            "#cc000000",
                            AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt()
                        )
                    )
                }
                disableBuyButton =
                    disablePlayView?.findViewById(R.id.btn_buy_now) as CommonButton?
                disableBuyButton?.isFocusable = false
                disableBuyButton?.setFocusableInTouchMode(false)
                disableBuyButton?.setOnClickListener(clickListener)
            }
            if (isFullScreen) {
                disableContentText?.setTextSize(24f)
                disableDescText?.setTextSize(17.5f)
                // Each "buy" entry overwrites the schema and label, so with several such entries
                // the last one wins; null content falls back to the built-in default label.
                if (!disabledTip.buttonList.isNullOrEmpty()) {
                    for (bean in disabledTip.buttonList) {
                        if ("buy" == bean.tagName) {
                            val contentInfo = bean.contentInfo
                            disableBuySchema = contentInfo?.schema
                            disableBuyButton?.setDescString(contentInfo?.content ?: "立即购买")
                            UIUtils.setViewVisibility(disableBuyButton, VISIBLE)
                            applyDisableBuyStyle(true)
                        }
                    }
                } else {
                    // With no button list the buy button is hidden, which makes isPaused false, so
                    // onSizeChanged no longer sends Enter to the checkout path.
                    UIUtils.setViewVisibility(disableBuyButton, GONE)
                }
            } else {
                disableContentText?.setTextSize(20f)
                disableDescText?.setTextSize(15f)
                // In the small player the buy button is always hidden here, so isPaused stays
                // false and Enter is not routed to checkout.
                UIUtils.setViewVisibility(disableBuyButton, GONE)
            }
            disableCover?.setUrl(coverUrl)
            UIUtils.setTxtAndAdjustVisible(disableContentText, disabledTip.description?.content)
            UIUtils.setTxtAndAdjustVisible(disableDescText, disabledTip.description?.descText)
            UIUtils.setViewVisibility(disablePlayView, View.VISIBLE)
            // Reports this layer type with size 0 to SizeHolder; each of the three show paths in
            // this class makes this call before returning.
            SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal, 0)
            return
        }
        UIUtils.setViewVisibility(disablePlayView, View.GONE)
    }

    /**
     * Starts the stay_time clock and puts back the hint row and the square overlay on the
     * completed cover, both of which setLoading's custom-channel branch removes.
     */
    override fun onHide() {
        startTime = SystemClock.elapsedRealtime()
        UIUtils.setViewVisibility(hintLayout, View.VISIBLE)
        (completeCover?.getHierarchy() as GenericDraweeHierarchy?)?.setOverlayImage(
            DrawableUtils.makeShape(
                Color.TRANSPARENT,
                "#cc000000",
                0
            )
        )
    }

    /**
     * True only while the title hint or the trial-finished panel is visible and the device is not
     * in touch mode; a null view counts as not visible.
     */
    override fun isPlaying(): Boolean {
        val isPurchaseDialogHintShowing: Boolean =
            titleContainer?.getVisibility() == VISIBLE && titleText?.getVisibility() == VISIBLE
        val isPlayCompletedVisible = playCompletedView?.getVisibility() == VISIBLE
        return (isPurchaseDialogHintShowing || isPlayCompletedVisible) && !isInTouchMode()
    }

    /**
     * Shows the corner hint from the "5000" tip, creating the TextView on first use; without that
     * tip the hint is hidden.
     */
    override fun onReset() {
        val hintTip = tipMap["5000"]
        if (hintTip != null) {
            if (hintView == null) {
                hintView = TextView(context)
                hintView?.setTextSize(16f)
                hintView?.setGravity(Gravity.CENTER_VERTICAL)
                hintView?.setIncludeFontPadding(false)
                hintView?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_70))
                // -2 is WRAP_CONTENT for the width, and the height is fixed at 22.5dp.
                val layoutParams = RelativeLayout.LayoutParams(-2, VUIUtils.dp2px(22.5f))
                // The hint sits in the bottom-right corner with 12dp margins.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
                layoutParams.bottomMargin = VUIUtils.dp2px(12f)
                layoutParams.rightMargin = VUIUtils.dp2px(12f)
                addView(hintView, layoutParams)
            }
            UIUtils.setTxtAndAdjustVisible(hintView, hintTip.description?.content)
            SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal, 0)
            return
        }
        UIUtils.setViewVisibility(hintView, GONE)
    }

    /**
     * Turns off keep-screen-on, then shows the trial-finished panel when the tip for the current
     * mode exists and the player is not full screen; otherwise the panel is hidden.
     */
    override fun setLoading(isFullScreen: Boolean) {
        // Keep-screen-on is dropped before any tip check, so this happens even when no panel ends
        // up shown.
        DayDreamManager.setSurfaceKeepScreenOn(false)
        val completedTip: TipListBean?
        if (isFullScreen) {
            completedTip = tipMap["5006"]
        } else {
            completedTip = tipMap["5001"]
        }
        if (completedTip != null && !isFullScreen) {
            // Inflated on first use; afterwards only text, sizes, styles and visibility are
            // refreshed.
            if (playCompletedView == null) {
                playCompletedView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_layer_purchase_play_completed, this, false)
                        as FrameLayout
                addView(playCompletedView, RelativeLayout.LayoutParams(-1, -1))
                hintLayout = playCompletedView?.findViewById(R.id.tv_purchase_hint) as LinearLayout?
                firstLineText =
                    playCompletedView?.findViewById(R.id.tv_purchase_first_line) as TextView?
                secondLineText =
                    playCompletedView?.findViewById(R.id.tv_purchase_second_line) as TextView?
                completeCover =
                    playCompletedView?.findViewById(R.id.aiv_play_complete_cover) as AsyncImageView?
                buttonRoot =
                    playCompletedView?.findViewById(R.id.ll_purchase_btn_root) as LinearLayout?
                buyButton = playCompletedView?.findViewById(R.id.btn_buy_now) as CommonButton?
                replayButton =
                    playCompletedView?.findViewById(R.id.btn_watch_again) as CommonButton?
                (completeCover?.getHierarchy() as GenericDraweeHierarchy?)?.setOverlayImage(
                    DrawableUtils.makeShape(
                        Color.TRANSPARENT,
                        "#cc000000",
                        0
                    )
                )
                // The buttons stay non-focusable. The focused state lives in each button's tag,
                // which isButtonSelected reads and the apply*Style methods switch.
                buyButton?.isFocusable = false
                buttonRoot?.setFocusableInTouchMode(false)
                replayButton?.isFocusable = false
                replayButton?.setFocusableInTouchMode(false)
                replayButton?.setOnClickListener(clickListener)
                buyButton?.setOnClickListener(clickListener)
            }
            // An empty cover URL leaves whatever image was loaded before.
            if (!TextUtils.isEmpty(coverUrl)) {
                completeCover?.setUrl(coverUrl)
            }
            // Builds trial_over_show from a copy of extraJson plus alternating key/value strings,
            // for example position=screen and is_fullscreen="0" in the small player.
            val json = JsonUtil.copyJson(extraJson)
            val paramsArr = mutableListOf<String>()
            paramsArr.add("position")
            paramsArr.add("screen")
            paramsArr.add("is_fullscreen")
            paramsArr.add(if (isFullScreen) "1" else "0")
            AppLogCompat.onEventV3("trial_over_show", JsonUtil.appendJson(json, *paramsArr.toTypedArray()))
            // Full-screen styling uses larger text and margins, and marks buy as focused and
            // replay as unfocused, so Enter acts on buy first.
            if (isFullScreen) {
                firstLineText?.setTextSize(24f)
                secondLineText?.setTextSize(18f)
                if (secondLineText?.getLayoutParams() is MarginLayoutParams) {
                    (secondLineText?.getLayoutParams() as MarginLayoutParams)?.topMargin = VUIUtils.dp2px(12f)
                }
                if (buttonRoot?.getLayoutParams() is MarginLayoutParams) {
                    (buttonRoot?.getLayoutParams() as MarginLayoutParams)?.topMargin =
                        VUIUtils.dp2px(26f)
                }
                if (replayButton?.getLayoutParams() != null) {
                    replayButton?.getLayoutParams()?.height = VUIUtils.dp2px(48f)
                    replayButton?.getLayoutParams()?.width = VUIUtils.dp2px(130f)
                }
                if (replayButton?.getIconView()?.getLayoutParams() != null) {
                    replayButton?.getIconView()?.getLayoutParams()?.height =
                        VUIUtils.dp2px(24f)
                    replayButton?.getIconView()?.getLayoutParams()?.width =
                        VUIUtils.dp2px(24f)
                }
                replayButton?.getTextView()?.setTextSize(18f)
                UIUtils.setViewVisibility(buyButton, View.VISIBLE)
                applyBuyButtonStyle(true)
                applyReplayButtonStyle(false)
                UIUtils.setTxtAndAdjustVisible(firstLineText, completedTip.description?.content)
                UIUtils.setTxtAndAdjustVisible(secondLineText, completedTip.description?.descText)
                // A button is shown for each "buy" or "replay" entry, each with its own schema.
                // Entries with any other tag name are ignored, and an empty list hides both
                // buttons.
                if (!completedTip.buttonList.isNullOrEmpty()) {
                    for (bean in completedTip.buttonList) {
                        val contentInfo = bean.contentInfo
                        if ("buy" == bean.tagName) {
                            complete_buy_schema = contentInfo?.schema
                            buyButton?.setDescString(contentInfo?.content ?: "立即购买")
                            UIUtils.setViewVisibility(buyButton, VISIBLE)
                        } else if ("replay" == bean.tagName) {
                            completeReplaySchema = contentInfo?.schema
                            replayButton?.setDescString(
                                contentInfo?.content ?: "重新播放"
                            )
                            UIUtils.setViewVisibility(replayButton, VISIBLE)
                        }
                    }
                } else {
                    UIUtils.setViewVisibility(replayButton, GONE)
                    UIUtils.setViewVisibility(buyButton, GONE)
                }
                UIUtils.setViewVisibility(playCompletedView, VISIBLE)
            } else if (!isFullScreen && !customChannel) {
                val videoContext = VideoContext.getVideoContext(context)
                if (videoContext != null && videoContext.isPlaying) {
                    UIUtils.setViewVisibility(playCompletedView, View.GONE)
                    return
                }
                UIUtils.setViewVisibility(playCompletedView, View.VISIBLE)
                firstLineText?.setTextSize(20f)
                secondLineText?.setTextSize(15f)
                if (secondLineText?.getLayoutParams() is MarginLayoutParams) {
                    (secondLineText?.getLayoutParams() as MarginLayoutParams)?.topMargin = VUIUtils.dp2px(6f)
                }
                if (buttonRoot?.getLayoutParams() is MarginLayoutParams) {
                    (buttonRoot?.getLayoutParams() as MarginLayoutParams)?.topMargin = VUIUtils.dp2px(10f)
                }
                if (replayButton?.getLayoutParams() != null) {
                    replayButton?.getLayoutParams()?.height = VUIUtils.dp2px(48f)
                    replayButton?.getLayoutParams()?.width = VUIUtils.dp2px(130f)
                }
                if (replayButton?.getIconView()?.getLayoutParams() != null) {
                    replayButton?.getIconView()?.getLayoutParams()?.height = VUIUtils.dp2px(24f)
                    replayButton?.getIconView()?.getLayoutParams()?.width = VUIUtils.dp2px(24f)
                }
                replayButton?.getTextView()?.setTextSize(18f)
                // Only replay is offered here. Buy is hidden, and replay's focus look comes from
                // playerBorderStatus.
                UIUtils.setViewVisibility(buyButton, GONE)
                applyBuyButtonStyle(false)
                applyReplayButtonStyle(playerBorderStatus)
                // Without a description both text lines are hidden, so no text is left over from
                // an earlier tip.
                if (completedTip.description != null) {
                    UIUtils.setTxtAndAdjustVisible(firstLineText, completedTip.description?.content)
                    UIUtils.setTxtAndAdjustVisible(secondLineText, completedTip.description?.descText)
                } else {
                    UIUtils.setViewVisibility(firstLineText, GONE)
                    UIUtils.setViewVisibility(secondLineText, GONE)
                }
                // The label is taken from the first button entry whatever its tag; this branch
                // does not touch completeReplaySchema.
                if (!CollectionUtils2.isEmpty(completedTip.buttonList)) {
                    replayButton?.setDescString(
                        completedTip.buttonList?.getOrNull(0)?.contentInfo?.content
                            ?: "重新播放"
                    )
                } else {
                    UIUtils.setViewVisibility(replayButton, GONE)
                    UIUtils.setViewVisibility(buyButton, GONE)
                }
            } else if (!isFullScreen && customChannel) {
                (completeCover?.getHierarchy() as GenericDraweeHierarchy?)?.setOverlayImage(null)
                UIUtils.setViewVisibility(hintLayout, GONE)
            }
            SizeHolder.instance.postSize(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal, 0)
            return
        }
        // No tip for this mode, or the player is full screen: hide the panel.
        UIUtils.setViewVisibility(playCompletedView, View.GONE)
    }

    /**
     * Handles remote keys: keyCode and action are KeyEvent values. The first matching panel wins,
     * checked in this order: the title hint, then the trial-finished panel with a visible button,
     * then the disabled-play panel with its buy button.
     */
    override fun onSizeChanged(keyCode: Int, action: Int) {
        if (isTitleVisible()) {
            val videoContext = VideoContext.getVideoContext(context)
            if (videoContext != null) {
                // Enter and D-pad center behave alike. ACTION_DOWN sends event 10098. An ACTION_UP
                // that arrives before ClickIntervalChecker's interval has passed only restyles the
                // title. Any other case runs the buy flow and logs the guide click.
                when(keyCode) {
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER ->
                        if (action == KeyEvent.ACTION_DOWN) {
                            videoContext.notifyEvent(CommonLayerEvent(10098))
                        } else if (action == KeyEvent.ACTION_UP && !ClickIntervalChecker.isClickIntervalPassed()) {
                            applyTitleStyle(true)
                        } else {
                            handleBuyClick()
                            // Status 1 selects buy_video_guide_click in reportBuyGuide.
                            reportBuyGuide(1)
                            videoContext.notifyEvent(CommonLayerEvent(10099))
                        }
                }
            }
        } else if (isPlayCompletedVisible()) {
            when (keyCode) {
                // Left moves the simulated focus from buy to replay; it does nothing when replay
                // already has it.
                KeyEvent.KEYCODE_DPAD_LEFT ->
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (isButtonSelected(buyButton)) {
                            applyBuyButtonStyle(false)
                            applyReplayButtonStyle(true)
                        }
                    }
                // Right moves the simulated focus from replay back to buy.
                KeyEvent.KEYCODE_DPAD_RIGHT ->
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (isButtonSelected(replayButton)) {
                            applyBuyButtonStyle(true)
                            applyReplayButtonStyle(false)
                        }
                    }
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER ->
                    if (isButtonSelected(replayButton) || replayButton?.isPressing() == true) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            applyReplayButtonStyle(false)
                            replayButton?.setPressing(true)
                        } else if (action == KeyEvent.ACTION_UP && !ClickIntervalChecker.isClickIntervalPassed()) {
                            applyReplayButtonStyle(true)
                            replayButton?.setPressing(false)
                        } else {
                            handleReplayClick()
                        }
                    } else {
                        // Buy has no interval check here: any action other than ACTION_DOWN runs
                        // the finished-buy flow.
                        if (isButtonSelected(buyButton) || buyButton?.isPressing() == true) {
                            if (action == KeyEvent.ACTION_DOWN) {
                                applyBuyButtonStyle(false)
                                buyButton?.setPressing(true)
                            } else {
                                handleFinishedBuyClick()
                            }
                        }
                    }
            }
        } else if (isPaused()) {
            // ACTION_DOWN shows the unfocused, pressed look. A release within the click interval
            // only restores the look; any other action restores it and opens the checkout.
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER ->
                    if (action == KeyEvent.ACTION_DOWN) {
                        applyDisableBuyStyle(false)
                    } else if (action == KeyEvent.ACTION_UP && !ClickIntervalChecker.isClickIntervalPassed()) {
                        applyDisableBuyStyle(true)
                    } else {
                        applyDisableBuyStyle(true)
                        handleCheckoutClick()
                    }
            }
        }
    }

    /**
     * Logs buy_video_click with watch progress and stay time, restyles the title, then routes
     * playUrl. For example, startTime 1000 ms and a current elapsed time of 4500 ms give stay_time
     * "3500"; before any onHide the value is "0".
     */
    private fun handleBuyClick() {
        val videoContext: VideoContext? =
            VideoContext.findVideoContext(context)
        val videoStateInquirer: VideoStateInquirer? =
            videoContext?.getVideoStateInquirer()
        JsonUtil.buildJsonObject()
        AppLogCompat.onEventV3(
            "buy_video_click",
            JsonUtil.appendJson(
                JsonUtil.copyJson(extraJson),
                *arrayOf(
                    "position", "screen",
                    "is_fullscreen", "1",
                    "is_finish", "0",
                    "duration", (videoStateInquirer?.getWatchedDuration() ?: 0L).toString(),
                    "stay_time", (if (startTime != null) SystemClock.elapsedRealtime() - startTime!! else 0L).toString(),
                    "percent", TimeUtils.timeToFloatPercent(videoStateInquirer?.getCurrentPosition() ?: 0, videoStateInquirer?.getDuration() ?: 0).toString()
                )
            )
        )
        applyTitleStyle(true)
        // Routing runs 120 ms later on the main thread, after this method has returned and the
        // style change above is in place.
        GlobalHandler.getMainHandler().postDelayed(Runnable {
            PurchaseRouter.handleUrl(
                context,
                playUrl,
                source,
                scene
            )
        }, 120)
    }

    /**
     * Same pattern as handleBuyClick, but is_finish is "1" and there are no progress fields. The
     * buy button is reset to focused and not pressing, then complete_buy_schema is routed after
     * 120 ms.
     */
    private fun handleFinishedBuyClick() {
        AppLogCompat.onEventV3(
            "buy_video_click",
            JsonUtil.appendJson(
                JsonUtil.copyJson(extraJson),
                *arrayOf(
                    "position", "screen",
                    "is_fullscreen", "1",
                    "is_finish", "1"
                )
            )
        )
        applyBuyButtonStyle(true)
        buyButton?.setPressing(false)
        GlobalHandler.getMainHandler().postDelayed(Runnable {
            PurchaseRouter.handleUrl(
                context,
                complete_buy_schema,
                source,
                scene
            )
        }, 120L)
    }

    /**
     * Logs the replay click and resets the replay button to focused and not pressing. The delayed
     * task sends command 10120 to the purchase layer when no replay schema was stored, then calls
     * PurchaseRouter with completeReplaySchema.
     */
    private fun handleReplayClick() {
        AppLogCompat.onEventV3(
            "replay_unpaid_video_click", JsonUtil.appendJson(
                JsonUtil.copyJson(extraJson),
                *arrayOf(
                    "position", "screen",
                    "is_fullscreen", "1"
                )
            )
        )
        applyReplayButtonStyle(true)
        replayButton?.setPressing(false)
        GlobalHandler.getMainHandler().postDelayed(Runnable {
            if (TextUtils.isEmpty(completeReplaySchema)) {
                this@PurchaseLayer.execPurchaseLayerCommand()
            }
            PurchaseRouter.handleUrl(
                context,
                completeReplaySchema,
                source,
                scene
            )
        }, 120)
    }

    /**
     * Only defers openCheckoutCounter by 120 ms; this path logs no analytics event.
     */
    private fun handleCheckoutClick() {
        GlobalHandler.getMainHandler().postDelayed(Runnable {
            openCheckoutCounter()
        }, 120)
    }

    /**
     * If the disabled-play panel is showing, it is just relaid out for the new mode through
     * onStreamChanged(isShow, null). Otherwise the corner hint is hidden in full screen and
     * re-evaluated in the small player. Then the trial-finished panel is shown through setLoading
     * when show is true and the current stream is not an immersive-page play, or hidden through
     * onShow.
     */
    override fun setFullscreenState(isShow: Boolean, show: Boolean) {
        // 0 is View.VISIBLE.
        if (disablePlayView != null && disablePlayView?.visibility == 0) {
            onStreamChanged(isShow, null)
        } else {
            if (isShow) {
                hideHint()
            } else {
                onReset()
            }
            if (show && currentStreamBean != null && !currentStreamBean!!.isImmersivePagePlay) {
                setLoading(isShow)
                return
            }
            onShow()
        }
    }

    override fun setPlayerBorderStatus(isBorder: Boolean) {
        playerBorderStatus = isBorder
    }

    fun hideHint() {
        // 8 is View.GONE.
        UIUtils.setViewVisibility(hintView, 8)
    }

    override fun setStreamBean(streamBean: StreamBean?) {
        // Only stores the stream for openCheckoutCounter; currentStreamBean is not updated here.
        pendingStreamBean = streamBean
    }

    /**
     * Replaces all play-level state at once, and clears tipMap before copying so tips from an
     * earlier item do not survive. Nothing is shown here; the show methods read this state on
     * their next call.
     */
    override fun onPlayInfoLoaded(
        scene: String,
        coverUrl: String?,
        tips: Map<String, TipListBean>,
        jsonObject: JSONObject,
        source: String?
    ) {
        this.scene = scene
        this.coverUrl = coverUrl
        this.tipMap.clear()
        this.tipMap.putAll(tips)
        this.extraJson = jsonObject
        this.source = source
    }

    /**
     * Hides the disabled-play panel; onStreamChanged calls this for plain or short videos.
     */
    override fun onRelease() {
        UIUtils.setViewVisibility(disablePlayView, View.GONE)
    }

    /**
     * Hides the trial-finished panel; setFullscreenState calls this when that panel should not be
     * shown.
     */
    override fun onShow() {
        UIUtils.setViewVisibility(playCompletedView, View.GONE)
    }

    /**
     * Switches the background, icon, text colour and bold flag together, and stores isFocused in
     * the tag. isButtonSelected reads that tag, so this method is what moves the simulated focus.
     */
    fun applyReplayButtonStyle(isFocused: Boolean) {
        replayButton?.setBackground(if (isFocused) focusedBackground else normalBackground)
        replayButton?.getIconView()?.setImageDrawable(
            resources.getDrawable(
                if (isFocused) R.drawable.ic_complete_replay_focused else R.drawable.ic_complete_replay_normal
            )
        )
        replayButton?.getTextView()?.setTextColor(if (isFocused) TEXT_COLOR_DARK else Color.WHITE)
        replayButton?.getTextView()?.getPaint()?.setFakeBoldText(isFocused)
        replayButton?.setTag(isFocused)
    }

    /**
     * Both the container and the text must be visible; a null view compares unequal to VISIBLE and
     * so counts as hidden.
     */
    fun isTitleVisible(): Boolean {
        return titleContainer?.getVisibility() == VISIBLE && titleText?.getVisibility() == VISIBLE
    }

    /**
     * A visible panel is not enough: at least one of its buttons must also be visible, so a panel
     * whose buttons are all hidden ignores keys.
     */
    private fun isPlayCompletedVisible(): Boolean {
        return playCompletedView?.getVisibility() == VISIBLE && (replayButton?.visibility == VISIBLE || buyButton?.visibility == VISIBLE)
    }

    /**
     * True only while the disabled-play panel and its buy button are both visible; onSizeChanged
     * uses this to send Enter to checkout.
     */
    override fun isPaused(): Boolean {
        return disablePlayView?.getVisibility() == VISIBLE && disableBuyButton?.visibility == VISIBLE
    }

    /**
     * Same as applyReplayButtonStyle, except the icon comes from getStateIcon using the style of
     * tip "5006".
     */
    private fun applyBuyButtonStyle(isFocused: Boolean) {
        buyButton?.setBackground(if (isFocused) focusedBackground else normalBackground)
        buyButton?.getIconView()?.setImageDrawable(getStateIcon(isFocused, "5006"))
        buyButton?.getTextView()?.setTextColor(if (isFocused) TEXT_COLOR_DARK else Color.WHITE)
        buyButton?.getTextView()?.getPaint()?.setFakeBoldText(isFocused)
        buyButton?.setTag(isFocused)
    }

    /**
     * Same as applyBuyButtonStyle for the disabled-play panel's button, with the icon taken from
     * the style of tip "5003".
     */
    private fun applyDisableBuyStyle(isFocused: Boolean) {
        disableBuyButton?.setBackground(if (isFocused) focusedBackground else normalBackground)
        disableBuyButton?.getIconView()?.setImageDrawable(getStateIcon(isFocused, "5003"))
        disableBuyButton?.getTextView()?.setTextColor(if (isFocused) TEXT_COLOR_DARK else Color.WHITE)
        disableBuyButton?.getTextView()?.getPaint()?.setFakeBoldText(isFocused)
        disableBuyButton?.setTag(isFocused)
    }

    /**
     * Asks the PlayerOverlayHost service for a drawable resource id, using the given tip's style
     * (0 when the tip or its style is missing) and the focus flag, then loads that drawable.
     */
    private fun getStateIcon(isFocused: Boolean, tagId: String): Drawable {
        val overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
        val res = overlayHost.getProgressOffset(
            tipMap[tagId]?.style ?: 0L, isFocused)
        val drawable = resources.getDrawable(res)
        return drawable
    }

    /**
     * The colour is always the dark text colour; only the bold flag follows isFocused.
     */
    private fun applyTitleStyle(isFocused: Boolean) {
        titleText?.setTextColor(TEXT_COLOR_DARK)
        titleText?.getPaint()?.setFakeBoldText(isFocused)
    }

    /**
     * Selection means the Boolean tag set by the apply*Style methods is true. A button with no
     * tag, a false tag or hidden visibility is not selected.
     */
    private fun isButtonSelected(btn: View?): Boolean {
        return btn != null && btn.getVisibility() == VISIBLE && btn.getTag() == true
    }

    override fun setCustomChannel(customChannel: Boolean?) {
        // A null argument counts as false.
        this.customChannel = customChannel == true
    }

    /**
     * When the video context is released, the checkout counter layer is bound to pendingStreamBean
     * through PlayerOverlayHost; otherwise event 10107 is sent to the context. With no context at
     * all, the safe call in the else branch does nothing.
     */
    private fun openCheckoutCounter() {
        val videoContext = VideoContext.getVideoContext(context)
        if (videoContext != null && videoContext.isReleased()) {
            PluginServiceLocator.obtainService(PlayerOverlayHost::class.java).bindLayerStream(
                VideoContext.getVideoContext(context)?.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal),
                pendingStreamBean
            )
        } else {
            VideoContext.getVideoContext(context)
                ?.notifyEvent(CommonLayerEvent(10107))
        }
    }

    /**
     * Sends command 10120 to the purchase layer registered in the video context; it does nothing
     * when the context or the layer is absent.
     */
    private fun execPurchaseLayerCommand() {
        VideoContext.getVideoContext(context)?.getLayer(
            IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal
        )?.execCommand(BaseLayerCommand(10120))
    }

    /**
     * True when this layer is visible and at least one direct child is visible; for example, the
     * corner hint alone is enough.
     */
    override fun isLive(): Boolean {
        if (visibility != VISIBLE) {
            return false
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt != null && childAt.visibility == VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * A null stream changes nothing. A tip list replaces tipMap keyed by tipId, and a later
     * duplicate id overwrites an earlier one. A missing list clears tipMap only for plain or short
     * videos, so other streams keep the tips from onPlayInfoLoaded.
     */
    fun loadTips(playAt: StreamBean?) {
        if (playAt != null) {
            val tipList: List<TipListBean>? =
                playAt.businessModel?.episode?.tip_list
            if (tipList != null) {
                tipMap.clear()
                for (bean in tipList) {
                    tipMap[bean.tipId] = bean
                }
            } else if (StreamTypeUtils.isVideoOrSmallVideo(playAt)) {
                tipMap.clear()
            }
        }
    }

    /**
     * Status 0 logs buy_video_guide_show and any other value logs the click event. The parameters
     * are alternating key/value entries read from currentStreamBean, and a value is null when the
     * stream or that field is absent.
     */
    fun reportBuyGuide(status: Int) {
        val event = if (status == 0) "buy_video_guide_show" else "buy_video_guide_click"

        val paramArr = mutableListOf<String?>()
        // 基础字段
        paramArr.add("enter_from")
        // enter_from is resolved from the category name, with an empty string passed when none is
        // known, so the service is called either way.
        paramArr.add(
            PluginServiceLocator.obtainService(PlayerComponentFactory::class.java)
                .resolveUrl(currentStreamBean?.businessModel?.category_name ?: "")
        )
        paramArr.add("category_name")
        paramArr.add(currentStreamBean?.businessModel?.category_name)

        // 专辑相关字段
        paramArr.add("group_source")
        paramArr.add(currentStreamBean?.group_source?.toString())
        paramArr.add("album_id")
        paramArr.add(currentStreamBean?.businessModel?.album_id?.toString())
        paramArr.add("album_title")
        paramArr.add(currentStreamBean?.businessModel?.album_title)

        // 单集相关字段
        paramArr.add("episode_id")
        paramArr.add(currentStreamBean?.businessModel?.episode_id?.toString())

        // group_source 为 24 时 group_id 取 album_id，否则取 episode_id
        paramArr.add("group_id")
        val businessModel = currentStreamBean?.businessModel
        paramArr.add(if (currentStreamBean?.group_source == 24)
            businessModel?.album_id?.toString() else businessModel?.episode_id?.toString()
        )

        paramArr.add("highlight_id")
        // highlight_id reuses the episode id.
        paramArr.add(currentStreamBean?.businessModel?.episode_id?.toString())

        paramArr.add("is_highlight")
        // is_highlight is "1" for series episodes and "2" otherwise.
        paramArr.add(if (StreamTypeUtils.isSeriesEpisode(currentStreamBean)) "1" else "2")

        paramArr.add("is_trial_watch")
        paramArr.add(if (!StreamTypeUtils.isPaidContent(currentStreamBean)) "0" else "1")

        paramArr.add("access_way")
        // Bit 2 is checked before bit 18, so an album with both bits set reports "single".
        paramArr.add(
            if (AlbumAttributeUtils.hasAttributeBit2(currentStreamBean?.businessModel?.lv_attribute))
                "single"
            else if (AlbumAttributeUtils.hasAttributeBit18(currentStreamBean?.businessModel?.lv_attribute))
                "vip"
            else
                "free"
        )

        // 固定字段
        paramArr.add("position")
        paramArr.add("detail")

        paramArr.add("impr_type")
        paramArr.add(currentStreamBean?.log_pb?.impr_type)

        paramArr.add("impr_id")
        paramArr.add(currentStreamBean?.log_pb?.impr_id)

        // 发送事件
        AppLogCompat.onEventV3(event, *paramArr.toTypedArray())
    }

    /**
     * Touch path only: clicks are ignored outside touch mode, because remote keys are handled in
     * onSizeChanged. Each branch sets the focus look the same way the key path does, then calls
     * the same handler.
     */
    private val clickListener =
        OnClickListener { v: View ->
            if (isInTouchMode()) {
                if (v === titleText) {
                    applyTitleStyle(true)
                    handleBuyClick()
                } else if (v === buyButton) {
                    applyBuyButtonStyle(true)
                    applyReplayButtonStyle(false)
                    handleFinishedBuyClick()
                } else if (v === replayButton) {
                    applyBuyButtonStyle(false)
                    applyReplayButtonStyle(true)
                    handleReplayClick()
                } else if (v === disableBuyButton) {
                    applyDisableBuyStyle(true)
                    handleCheckoutClick()
                }
            }
        }

    companion object {
        /**
         * Dark text colour shared by every focused button and by the title.
         */
        private val TEXT_COLOR_DARK = Color.parseColor("#281400")
    }
}
