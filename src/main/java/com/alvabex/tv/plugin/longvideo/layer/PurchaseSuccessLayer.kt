/*
 * Shows a purchase-success overlay inside a video player and can also be queued as an item by a
 * pop-view manager. Purchase notices arrive as player events in handleVideoEvent or through
 * onPurchaseSuccess and onMemberPurchaseSuccess, which set purchaseSucceeded and post a
 * PurchaseSuccessEvent on the message bus. The view is created late, so every path that touches it
 * first checks layerInitialized and the lateinit layout and calls initLayer if needed. Display
 * goes through tryShow, which either defers to the pop-view manager or calls showLayer directly,
 * depending on a settings flag.
 */
package com.alvabex.tv.plugin.longvideo.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.DefinitionChangeEvent
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import kotlin.LazyThreadSafetyMode

class PurchaseSuccessLayer : BaseVideoLateInitLayer(), PopViewItem {

  private lateinit var layout: PurchaseSuccessView
  private var layerInitialized = false
  /**
   * Marks a purchase whose overlay has not been shown yet; events 112 and 201 retry showing while
   * it is true.
   */
  private var purchaseSucceeded = false

  /**
   * Read once when the layer is constructed, so a settings change only affects layers created
   * afterwards.
   */
  private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()
  /**
   * Not synchronized; it is read only through the popViewService getter at the end of the class.
   */
  private val popViewServiceLazy = lazy(LazyThreadSafetyMode.NONE) {
    PluginServiceLocator.obtainService(PopViewManager::class.java)
  }

  // 300: fullscreen changed
  private val supportEvents = arrayListOf(
    300,
    601,
    104,
    112,
    101,
    10103,
    10109,
    10108,
    201
  )

  override fun onCreateView(
    context: Context,
    inflater: LayoutInflater?
  ): List<Pair<View, RelativeLayout.LayoutParams>>? {
    // The view starts GONE; with the pop-view manager enabled, its dismiss listener passes this
    // layer back to the manager.
    layout = PurchaseSuccessView(context)
    layout.setLayer(this)
    if (usePopViewManager) {
      layout.setOnDismissListener(object : PopViewItem.PopViewDoneCallback {
        override fun onCompleted() {
          popViewService.show(this@PurchaseSuccessLayer)
        }
      })
    }

    UIUtils.setViewVisibility(layout, View.GONE);
    return mutableListOf(
      Pair<View, RelativeLayout.LayoutParams>(
        layout,
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
      )
    )
  }

  private fun isTrailWatching(): Boolean {
    val streamBean = getStreamBean()
    // A missing stream bean or business model counts as not trial watching.
    return streamBean?.businessModel?.isTrailWatch == true
  }

  override fun getSupportEvents(): ArrayList<Int> {
    return supportEvents
  }

  override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
    when (event.type) {
      300 ->
        if (event is FullScreenChangeEvent && !event.isFullScreen) {
          hideLayer()
        }
      104 ->
        if (purchaseSucceeded) notifyEvent(CommonLayerEvent(10134))
      112 -> {
        initLayer()
        layerInitialized = true
        if (isShowing().not() && purchaseSucceeded && !isTrailWatching()) tryShow()
      }
      101, 601 ->
        if (isShowing()) hideLayer()
      10103 -> {
        purchaseSucceeded = true
        MessageBus.post(PurchaseSuccessEvent())
        if (!isTrailWatching()) {
          tryShow()
        }
      }
      10108 ->
        showMemberPurchaseSuccess()
      10109 ->
        showPurchaseSuccess()
      201 -> {
        if (isShowing().not() && purchaseSucceeded && !isTrailWatching()) {
          // The safe cast gives null for any other event type, and only the exact string "4k"
          // leads to a show.
          val e = event as? DefinitionChangeEvent
          if (e?.definition == "4k") {
            tryShow()
          }
        }
      }
    }
    // Every event is also passed to the base class, whose result is returned.
    return super.handleVideoEvent(event)
  }

  private fun showMemberPurchaseSuccess() {
    if (!layerInitialized || !this::layout.isInitialized) {
      layerInitialized = true
      initLayer()
    }
    layout.setText("会员购买成功")
  }

  private fun showPurchaseSuccess() {
    if (!layerInitialized || !this::layout.isInitialized) {
      layerInitialized = true
      initLayer()
    }
    layout.setText("购买成功")
  }

  private fun showLayer() {
    // Cleared before the canShowLayer check, so a blocked show still uses up the pending purchase
    // and later events will not retry it.
    purchaseSucceeded = false

    if (!layerInitialized || !this::layout.isInitialized) {
      layerInitialized = true
      initLayer()
    }
    if (canShowLayer().not()) {
      return
    }
    notifyEvent(CommonLayerEvent(10134))
    // The anti-addiction controller is locked at this layer's z-index before the view appears.
    PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.lockLayer(zIndex)
    layout.show()
  }

  private fun tryShow() {
    if (usePopViewManager) {
      if (canShowLayer()) popViewService.remove(this)
    } else {
      showLayer()
    }
  }

  private fun canShowLayer(): Boolean {
    // For example, windowed playback that is not immersive makes isNormalPlayback true, so nothing
    // is shown.
    return !isShowing() && !isNormalPlayback()
  }

  private fun isNormalPlayback(): Boolean {
    // Each check compares with true, so a null inquirer, top-activity video context or stream bean
    // makes this false and lets the layer show.
    return videoStateInquirer?.let {
      !it.isReleased() && !it.isFullScreen()
    } == true && VideoContext.getVideoContext(ActivityStack.getTopActivity())?.let {
      !it.isFullScreen
    } == true && getStreamBean()?.let {
      !it.isImmersivePagePlay
    } == true
  }

  private fun hideLayer() {
    if (!isShowing()) {
      return
    }
    layout.hide()
  }

  override fun isShowing(): Boolean {
    // Returns false until onCreateView has assigned layout.
    if (this::layout.isInitialized && layout.visibility == View.VISIBLE) {
      return true
    }
    return false
  }

  fun getStreamBean(): StreamBean? {
    val bundle = playEntity?.bundle
    // Reads the "streamBean" entry from the play entity's bundle; a missing entry or a different
    // type gives null.
    return bundle?.getSerializable("streamBean") as? StreamBean
  }

  fun onPurchaseSuccess() {
    // Unlike event 10103, these public entry points set the text and flag but do not call tryShow.
    showPurchaseSuccess()
    purchaseSucceeded = true
    MessageBus.post(PurchaseSuccessEvent())
  }

  fun onMemberPurchaseSuccess() {
    showMemberPurchaseSuccess()
    purchaseSucceeded = true
    MessageBus.post(PurchaseSuccessEvent())
  }

  /**
   * The z-index is an enum ordinal, so reordering that enum changes how layers stack.
   */
  override fun getZIndex() = IVideoLayerType.LAYER_TYPE_FULLSCREEN_PURCHASE_SUCCESS.ordinal

  override fun getPriority(): PopViewPriority = PopViewPriority.PURCHASE_SUCCESS

  /**
   * The pop-view callbacks reuse the same checks and show and hide paths as direct display.
   */
  override fun canShow(): Boolean = canShowLayer()

  override fun showPopView() = showLayer()

  override fun dismissPopView() = hideLayer()

  private val popViewService: PopViewManager
    get() = popViewServiceLazy.value
}
