/*
 * Shows a login sticker view over the video player during fullscreen or immersive playback and
 * hides it on player events. onCreateView builds the sticker view hidden, and handleVideoEvent
 * routes events to it: 10086 carrying JSONObject params asks for a show, while 101, 10087 and
 * leaving fullscreen dismiss it. Event 200 dismisses it once the configured number of seconds has
 * passed. With the pop-view manager setting on, a show request stores its params in pendingParams
 * and hands the layer to the pop-view queue, and showPopView later displays them; otherwise the
 * sticker is shown at once. checkShowConditions and canShow decide whether display is allowed.
 */
package com.alvabex.tv.plugin.account.login.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.account.login.layer.LoginStickerLayer2 as LoginStickerLayout
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.pop.protocol.PopViewManager as IPopViewService
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import org.json.JSONObject

class LoginStickerLayer: BaseVideoLateInitLayer(), PopViewItem {

  /**
   * Resolved on first access without locking, so it should only be touched from one thread at a
   * time.
   */
  private val popViewService: IPopViewService by lazy(LazyThreadSafetyMode.NONE) {
    PluginServiceLocator.obtainService(IPopViewService::class.java)
  }

  /**
   * Assigned in onCreateView; every reader checks isInitialized first so events arriving before
   * the view exists do nothing.
   */
  private lateinit var mLoginStickerLayout: LoginStickerLayout

  /**
   * Stays null when the lookup throws, and ad checks then count as no ad playing.
   */
  private var playerStateService: AdService? = null

  /**
   * 截流显示时，阻塞队列里需要缓存有效的数据
   *
   */
  private var pendingParams: JSONObject? = null


  /** 贴片展示时的时间戳 */
  private var lastShowTime = -1L

  /** 是否使用弹层管理器 */
  private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()

  /**
   * Event types this layer subscribes to through getSupportEvents; handleVideoEvent acts only on
   * some of them and passes every event to super.
   */
  private val supportEvents = object : ArrayList<Int>() {
    init {
      add(300)
      add(601)
      add(104)
      add(101)
      add(10041)
      add(10043)
      add(10044)
      add(200)
      add(10048)
      add(10049)
      add(10050)
      add(10007)
      add(10051)
      add(10052)
      add(10087)
      add(10086)
    }
  }

  override fun onCreateView(
      context: Context,
      inflater: LayoutInflater,
  ): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
    // 获取广告服务，失败时忽略
    try {
      playerStateService = PluginServiceLocator.obtainService<AdService>(AdService::class.java)
    }catch (e: Exception){}
    mLoginStickerLayout = LoginStickerLayout(context)
    if (usePopViewManager) {
      // The dismiss listener is only attached in pop-view manager mode, so queue updates happen
      // only when the sticker closes.
      mLoginStickerLayout.setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
        override fun onCompleted() {
          popViewService.show(this@LoginStickerLayer)
        }
      })
    }
    // Visibility is the layer's showing state: isShowing, dismissView and the auto-dismiss check
    // all read it.
    UIUtils.setViewVisibility(mLoginStickerLayout, View.GONE)
    return mutableListOf(Pair<View, RelativeLayout.LayoutParams>(mLoginStickerLayout,
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
  }

  override fun getSupportEvents(): ArrayList<Int> {
    return supportEvents
  }

  override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
    when (event.type) {
      101 -> {
        dismissView("break")
      }
      200 -> {
        if (this::mLoginStickerLayout.isInitialized) {
          // The setting is in seconds. For example, with a value of 5 and a show at time t, the
          // first event 200 at or after t + 5000 ms dismisses with reason "auto".
          if (mLoginStickerLayout.visibility == View.VISIBLE && System.currentTimeMillis() - lastShowTime >= PluginSettings.inst().mLoginStickerShowTime.get() * 1000) {
            dismissView("auto")
          }
        }
      }
      300 -> {
        if (event is FullScreenChangeEvent) {
          if (!event.isFullScreen) {
            // Only an explicit false dismisses, so a missing stream bean keeps the sticker up.
            if (getStreamBean()?.isImmersivePagePlay == false) {
              dismissView("break")
            }
          }
        }
      }
      10086 -> {
        // A different event class or non-JSONObject params gives null, and showView then only
        // initializes the layer.
        showView((event as? CommonLayerEvent)?.params as? JSONObject)
      }
      10087 -> dismissView("break")
    }
    return super.handleVideoEvent(event)
  }

  override fun getZIndex(): Int {
    return IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal
  }

  override fun showPopView() {
    // The return inside apply leaves showPopView right after showing the pending params.
    pendingParams?.apply { showSticker(this); return }
    popViewService.show(this)
  }

  private fun showView(extra: JSONObject?) {
    // A show request can come before the view is built, so the late-init layer is set up here
    // first.
    if (!this::mLoginStickerLayout.isInitialized) {
      initLayer()
    }
    extra ?: return
    if (usePopViewManager) {
      if (checkShowConditions()) {
        pendingParams = extra
        // Nothing is shown here; the stored params wait until the pop-view queue calls
        // showPopView.
        popViewService.remove(this)
      }
    } else {
      if (checkShowConditions()) {
        showSticker(extra)
      }
    }
  }

  private fun showSticker(extra: JSONObject) {
    val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
    if (accountService.a()) return
    LoginGuideHelper.getInstance().onGuideDismissed()
    // Start time read by the event 200 auto-dismiss check.
    lastShowTime = System.currentTimeMillis()
    mLoginStickerLayout.show(extra)
    // Passes this layer's own z-index to the anti-addiction controller and the size holder.
    PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).getController().lockLayer(zIndex)
    // 通知登陆贴片在展示
    SizeHolder.instance.postSize(zIndex, 0)
  }

  override fun dismissPopView() {
    dismissView("break")
    // 从弹层队列中移除
    popViewService.show(this)
  }

  private fun dismissView(reason: String) {
    // Both the view and the base layer's init state must be ready; a hidden sticker is left
    // untouched, so repeated dismiss events are harmless.
    if (this::mLoginStickerLayout.isInitialized && inited()) {
      if (mLoginStickerLayout.visibility == View.VISIBLE){
        LoginGuideHelper.getInstance().clearState()
        mLoginStickerLayout.dismiss(reason)
      }
    }
  }

  /**
   * 检测贴片播放条件
   */
  private fun checkShowConditions(): Boolean {
    // 广告是否在播放
    val isAdPlaying = playerStateService?.isAdPlaying() ?: false
    // 仅全屏或沉浸式播放时展示
    if (!videoStateInquirer.isFullScreen && getStreamBean()?.isImmersivePagePlay != true) return false
    // 检测无遮挡
    if (isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal) ||
        isLayerShowing(IVideoLayerType.LAYER_TYPE_INVALID_WATCH.ordinal) ||
        isAdPlaying || isTopLayoutVisible()) {
      return false
    }

    // 允许播放流的设置(不同的播放源)
    when {
      // The first matching branch decides. A regular video passes unless the EC trailer layer
      // shows. A long video also needs immersive play. Any other stream type, or a null bean,
      // fails.
      StreamTypeUtils.isVideo(getStreamBean()) -> {
        // 不是电商广告
        if (!isLayerShowing(IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal)) return true
      }
      StreamTypeUtils.isLongVideo(getStreamBean()) -> {
        if (getStreamBean()?.isImmersivePagePlay == true && !isLayerShowing(IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal)) return true
      }
      else -> {
        return false
      }
    }
    return false
  }

  override fun isShowing(): Boolean {
    if (this::mLoginStickerLayout.isInitialized){
      if (mLoginStickerLayout.visibility == View.VISIBLE)return true
    }
    return false
  }

  private fun getStreamBean(): StreamBean? {
    // Returns null when the bundle, the "streamBean" key or the StreamBean type is missing.
    return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
  }



  private fun isTopLayoutVisible(): Boolean {
    // Looks up top_layout in the current top activity; false when there is no activity or no such
    // view.
    return ActivityStack.getTopActivity()?.findViewById<View>(R.id.top_layout)?.visibility == View.VISIBLE
  }

  override fun onUnregister(host: ILayerHost?) {
    super.onUnregister(host)
  }

  override fun getPriority(): PopViewPriority {
    return PopViewPriority.STICKER_LOGIN
  }

  override fun canShow(): Boolean {
    // Uses the same fullscreen, ad and top-layout gates as checkShowConditions, but without the
    // overlapping-layer and EC trailer checks.
    if (!videoStateInquirer.isFullScreen && getStreamBean()?.isImmersivePagePlay != true) return false
    if (playerStateService?.isAdPlaying() == true || isTopLayoutVisible()) return false
    when {
      StreamTypeUtils.isVideo(getStreamBean()) -> return true
      StreamTypeUtils.isLongVideo(getStreamBean()) && getStreamBean()?.isImmersivePagePlay == true -> return true
      else -> return false
    }
  }

}
