/*
 * Hosts one live player layer as the child at index 0 and, on each bindLiveRoom, keeps it or swaps
 * it: e-commerce rooms get a LiveLayerControl, all other rooms a LiveLayer. The container
 * implements LiveLayer2 itself and forwards most calls to that inner layer. It also keeps the
 * top-bar visibility, cover, refresh and key listeners it was given, and attachLayer hands them to
 * each newly created layer. In debug builds with the matching settings on, it places a
 * LivePlayInfoLayer above the player.
 */
package com.alvabex.tv.plugin.live.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import android.widget.RelativeLayout
import com.bytedance.android.livesdk.chatroom.messageapi.bl.LiveMessage
import com.bytedance.android.livesdkapi.depend.message.MessageType
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.common.utility.UIUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.LivePlaybackListener
import com.alvabex.tv.plugin.common.business.live.callback.OnLiveSelectedListener
import com.alvabex.tv.plugin.common.business.live.callback.OnQualityChangedListener
import com.alvabex.tv.plugin.common.business.live.layer.KeyInterceptor
import com.alvabex.tv.plugin.common.business.live.layer.LayerCallback
import com.alvabex.tv.plugin.common.business.live.layer.LiveLayer2
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.live.layer2.LiveLayerControl
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.live.layer.LiveLayer
import com.alvabex.tv.plugin.live.layer.LivePlayInfoLayer
import com.alvabex.tv.plugin.ui.VUIUtils

class LiveLayerContainer(
        context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), LiveLayer2 {
    /**
     * Created only by bindLiveRoom when the debug and settings checks pass, and removed again when
     * they fail; receives live data and quality changes alongside the player.
     */
    private var playInfoLayer: LivePlayInfoLayer? = null
    /**
     * Stays null until the first bindLiveRoom, so until then the forwarding methods do nothing or
     * return false/null.
     */
    private var innerLayer: LiveLayer2? = null
    private var refreshListener: LayerCallback? = null
    private var keyListener: KeyInterceptor? = null
    private var customCover: String? = null
    private var lvCell: LVideoCell? = null
    private var liveDataListener: OnLiveSelectedListener? = null
    private var resolutionListener: OnQualityChangedListener? = null

    /**
     * Last value given to setTopLayoutVisibility, replayed by attachLayer so a layer created later
     * starts in the same state.
     */
    private var visible: Boolean = false
    /**
     * Read once at construction, so changing the setting later does not affect this container.
     */
    private val ecommerceEnabled: Boolean = PluginSettings.inst().mEnableEcommerceLayer.enable()
    // 电商房信息流消息开关
    private val newUiEnabled: Boolean = DeviceScoreHelper.getDeviceScore() >= PluginSettings.inst().mEnableInteractionMessageDeviceScore.get() &&
            PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()

    /**
     * Reuses the child at index 0 when it already has the type this room needs; otherwise it
     * pauses and removes that child, then takes a preloaded view or builds a new one, wires it up
     * and inserts it at index 0.
     */
    fun bindLiveRoom(liveParams: LivePlayParams?, listener: LivePlaybackListener? = null, enterM: String? = null) {
        // Null when the container has no children; neither type check then matches, so a new layer
        // is created and nothing is removed.
        val oldPlayer: View? = getChildAt(0)
        // Removing the old player takes the focus with it; the player swapped in takes it over below.
        val hadFocus = hasFocus()
        val liveRoomOptions = liveParams?.options
        val liveBean = liveParams?.liveBean
        // Null params or a non-LiveBean fall through to the regular LiveLayer branch.
        if (ecommerceEnabled && liveBean is LiveBean && liveBean.isEcommerceLive) {
            //过滤电商礼物消息
            if(newUiEnabled) {
                // These types are added here and removed in the other branch, so the registered
                // set follows the kind of room bound last.
                LiveMessage.addMessageType(LiveMessage.GIFT)
                LiveMessage.addMessageType(LiveMessage.ENTER)
                LiveMessage.addMessageType(LiveMessage.LIKE_MESSAGE)
            }
            innerLayer = if (oldPlayer is LiveLayerControl) {
                UIUtils.setViewVisibility(oldPlayer, View.VISIBLE)
                if (liveRoomOptions != null) {
                    // A reused layer gets false here; a newly created one gets true below.
                    oldPlayer.bindRoomListener(liveRoomOptions, false)
                }
                oldPlayer
            } else {
                if (oldPlayer is LiveLayer) {
                    oldPlayer.pause()
                    removeViewAt(0)
                }
                var liveLayerControl: LiveLayerControl
                val playerHost = PluginServiceLocator.obtainService(PlayerHost::class.java)
                // The preloaded view is keyed by the player type, or 0 without a PlayerHost;
                // anything that is not a LiveLayerControl falls back to createPlaybackView.
                val view = ViewPreLoadFacade.getView(
                        playerHost?.getPlayerType() ?: 0, this, context, false)
                if (view is LiveLayerControl) {
                    liveLayerControl = view
                } else {
                    val playerHost = PluginServiceLocator.obtainService(PlayerHost::class.java)
                    liveLayerControl = playerHost.createPlaybackView(context)
                }
                liveLayerControl.getView().isFocusable = true
                liveLayerControl.getView().isFocusableInTouchMode = true
                liveLayerControl.setEnterMethod(enterM ?: "")
                if (liveRoomOptions != null) {
                    liveLayerControl.bindRoomListener(liveRoomOptions, true)
                }
                liveLayerControl.setLifecycleViewModel(listener)
                liveLayerControl.setOnLiveDataChangeListener(liveDataListener)
                // Cached state goes in before the view is added, onLayerAttached runs once it is
                // in the hierarchy, and reset comes last. Index 0 keeps the player under the info
                // layer and where getChildAt(0) finds it on the next bind.
                attachLayer(liveLayerControl)
                addView(liveLayerControl.getView(), 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                liveLayerControl.onLayerAttached()
                liveLayerControl.reset()
                liveLayerControl
            }
        } else {
            if(newUiEnabled) {
                LiveMessage.removeMessageType(MessageType.ENTER.wsMethod)
                LiveMessage.removeMessageType(MessageType.LIKE_MESSAGE.wsMethod)
                LiveMessage.removeMessageType(MessageType.GIFT.wsMethod)
            }
            innerLayer = if (oldPlayer is LiveLayer) {
                UIUtils.setViewVisibility(oldPlayer, View.VISIBLE)
                oldPlayer
            } else {
                var oldLayer: LiveLayer
                if (oldPlayer is LiveLayerControl) {
                    oldPlayer.pause()
                    // Only a LiveLayerControl gets onLayerDetached; a LiveLayer removed in the
                    // other branch is only paused.
                    oldPlayer.onLayerDetached()
                    removeViewAt(0)
                }
                val view = ViewPreLoadFacade.getView(R.layout.async_live_layer, this, context, false)
                if (view is LiveLayer) {
                    oldLayer = view
                } else {
                    oldLayer = LiveLayer(context)
                }
                oldLayer.isFocusable = true
                oldLayer.isFocusableInTouchMode = true
                oldLayer.setOnLiveDataChangeListener(liveDataListener)
                // Only LiveLayer receives the resolution listener; LiveLayerControl never gets it.
                oldLayer.setOnResolutionClickListener(resolutionListener)
                attachLayer(oldLayer)
                addView(oldLayer, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                oldLayer.reset()
                oldLayer
            }
        }
        // Goes through the requestFocus override below, so focus lands on the new inner view when
        // it accepts it.
        if (hadFocus && !hasFocus()) {
            requestFocus()
        }

        // 信息层
        if (liveParams != null && DebugUtils.isDebugMode() && PlayerLocalDefaultSettings.isLivePlayInfoShow() && PluginSettings.inst().mEnableLivePlayInfoLayer.enable()) {
            if (playInfoLayer == null) {
                // Pins the info layer to the top-right corner, 150dp down and 10dp in from the
                // right.
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(ALIGN_PARENT_RIGHT)
                layoutParams.topMargin = VUIUtils.dp2px(150F)
                layoutParams.rightMargin = VUIUtils.dp2px(10F)
                playInfoLayer = LivePlayInfoLayer(context)
                addView(playInfoLayer, layoutParams)
            }
            // Runs on every qualifying bind, including when the layer already exists.
            playInfoLayer?.solidifiedLiveInfo(liveParams)
        } else {
            if(playInfoLayer != null) {
                removeView(playInfoLayer)
                playInfoLayer = null
            }
        }
    }

    /**
     * Stored even while there is no inner layer, so the next attached layer picks it up.
     */
    override fun setTopLayoutVisibility(visible: Boolean, animated: Boolean, force: Boolean) {
        this.visible = visible
        innerLayer?.setTopLayoutVisibility(visible, animated, force)
    }

    override fun getView(): View {
        return this
    }

    fun getInnerLayerView(): View? = innerLayer?.getView()

    override fun setCustomCover(cover: String?) {
        customCover = cover
        if (innerLayer != null) {
            innerLayer?.setCustomCover(cover)
        }
    }

    /**
     * Only stored here; onLiveDataChanged pushes it to the inner layer before each data update.
     */
    override fun setLvCell(cell: LVideoCell?) {
        lvCell = cell
    }

    override fun onLiveDataChanged(dataType: DataType, data: Any) {
        innerLayer?.setLvCell(lvCell)
        innerLayer?.onLiveDataChanged(dataType, data)
        playInfoLayer?.onMessage(dataType, data)
    }


    override fun setLiveBean(bean: LiveBean?) {
        innerLayer?.setLiveBean(bean)
    }

    /**
     * Kept so a layer swapped in later receives the same callback through attachLayer.
     */
    override fun setOnRefreshClickListener(listener: LayerCallback?) {
        refreshListener = listener
        innerLayer?.setOnRefreshClickListener(refreshListener)
    }

    override fun setCustomOnKeyListener(keyListener: KeyInterceptor?) {
        this.keyListener = keyListener
        innerLayer?.setCustomOnKeyListener(keyListener)
    }

    /**
     * Returns the cached interceptor, not the inner layer's.
     */
    override fun getCustomOnKeyListener(): KeyInterceptor? {
        return keyListener
    }

    override fun bindLive(bean: LiveBean?, from: String?, enterFrom: String?, needAnim: Boolean, play: Boolean) {
        innerLayer?.bindLive(bean, from, enterFrom, needAnim, play)
    }

    override fun setVideoSize(width: Int, height: Int) {
        innerLayer?.setVideoSize(width, height)
    }

    override fun reset() {
        innerLayer?.reset()
    }

    override fun isLandscape(): Boolean = innerLayer?.isLandscape() ?: false

    override fun release() {
        val stopMessage = "$innerLayer onStop"
        innerLayer?.release()
    }

    override fun getCoverUrl(): String? {
        return innerLayer?.getCoverUrl()
    }

    /**
     * Only stored: it reaches a layer only when bindLiveRoom creates one, so a reused layer keeps
     * whatever listener it got before.
     */
    override fun setOnLiveDataChangeListener(listener: OnLiveSelectedListener?) {
        liveDataListener = listener
    }

    fun setOnResolutionClickListener(listener: OnQualityChangedListener?) {
        resolutionListener = listener
    }

    /**
     * Every key event goes to the inner view, bypassing this container's own handling; super is
     * used only when there is no inner layer.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val view = innerLayer?.getView()
        return if (view != null) view.dispatchKeyEvent(event) else super.dispatchKeyEvent(event)
    }

    override fun isCoverShowing(): Boolean {
        return innerLayer?.isCoverShowing() ?: false
    }

    override fun onKeyEvent(event: KeyEvent?): Boolean {
        return innerLayer?.onKeyEvent(event) ?: false
    }

    fun notifyParent(topLayerVisible: Boolean) {
        val parent: ViewParent? = getParent()
        // Does nothing unless the direct parent is a LiveVideoView.
        if (parent is LiveVideoView) {
            parent.setChildVisible(topLayerVisible)
        }
    }

    override fun setSelectedQuality(quality: LiveCoreSDKData.Quality) {
        innerLayer?.setSelectedQuality(quality)
        playInfoLayer?.quality(quality)
    }

    /**
     * Focus goes to the inner view first; if there is none or it refuses focus, the container
     * tries to take focus itself.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val view = innerLayer?.getView()
        if (view == null || !view.requestFocus(direction, previouslyFocusedRect)) {
            return super.requestFocus(direction, previouslyFocusedRect)
        }
        return true
    }

    /**
     * Passes the container's cached visibility (without animation), refresh listener, key
     * interceptor and cover to a newly created layer.
     */
    private fun attachLayer(layer: LiveLayer2) {
        layer.setTopLayoutVisibility(visible, false)
        layer.setOnRefreshClickListener(refreshListener)
        layer.setCustomOnKeyListener(keyListener)
        layer.setCustomCover(customCover)
    }

}
