/*
 * Shows a full-screen popup image ad over a scene and removes it again, driven by remote keys and
 * a cover-image load. startAd inflates hidden views, hooks the window key callback and waits in a
 * coroutine for the cover image. A 3000 ms timer bounds that wait. On success the views appear,
 * fade in and bindAdView attaches the overlay layer and records the show. On failure or timeout
 * hideAd fades everything out, then dismissAd tears down through stopAd. Views are held through
 * weak references, and the flags adShown, adVisible, linkClicked and showTimeMillis carry state
 * between the key handlers, refresh and the hide path.
 */
package com.alvabex.tv.plugin.ad.nonstandard.player

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.group.x30_b
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.frontpatch.callback.FrontPatchStateListener
import com.alvabex.tv.plugin.ad.nonstandard.display2.fadeIn
import com.alvabex.tv.plugin.ad.nonstandard.display2.fadeOut
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import com.alvabex.tv.plugin.ad.nonstandard.policy.AdEventReporter
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdPolicy
import com.alvabex.tv.plugin.ad.nonstandard.policy.NonStandardAdViews
import com.alvabex.tv.plugin.ad.overlay2.AdLayerFactory
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.overlay.AdOverlayLayout
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.common.business.ad.window.WindowCallbackHook
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable
import com.alvabex.utility.ContextUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Acts as the ad player and also as a front-patch state listener, where any state change hides the
 * ad.
 */
internal class NonStandardAdPopupController(
  private var adKey: String?,
  sceneProvider: SceneProvider?
) : NonStandardAdPlayer, FrontPatchStateListener {

  /**
   * Only read here, and passed as the skip flag of every stay-page report.
   */
  private var skipEnabled = true

  /**
   * When this setting is on, the fade-in is skipped and the overlay layer is bound at once.
   */
  private val closeAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()

  private val keyHandler = KeyEventHandler()

  private val linkRouter = PluginServiceLocator.obtainService(UrlOpener::class.java)

  /**
   * Runs the image wait and the auto-hide timer; stopAd cancels it, which also ends a
   * still-pending image wait.
   */
  private val mainScope = MainScope()

  /**
   * Together with resizeWidth this caps decoding of the cover at 640x360 dp.
   */
  private val resizeHeight = VUIUtils.dp2px(360F)

  private val resizeWidth = VUIUtils.dp2px(640F)

  private var closedByUser = false

  /**
   * Set as soon as the image request is issued, so isAdShowing is already true while the cover
   * loads; stopAd clears it.
   */
  private var adShown = false
  /**
   * Elapsed-realtime stamp taken in bindAdView; zero means the ad never got bound, and hideAd then
   * skips the stay report.
   */
  private var showTimeMillis = 0L
  /**
   * Set once a link opened from the select key; the next refresh then hides the ad without a
   * second stay report.
   */
  private var linkClicked = false
  /**
   * Gates link opening in handleSelectKey, so select does nothing until the layer is bound.
   */
  private var adVisible = false

  private var adImageViewRef: WeakReference<AsyncImageView?>? = null
  private var adRootRef: WeakReference<ViewGroup?>? = null
  private var adViewRef: WeakReference<AdOverlayLayout?>? = null

  private var sceneRef: WeakReference<SceneProvider>? = sceneProvider?.let { WeakReference(it) }

  /**
   * Stays null unless the provider is an x30_b, in which case startAd returns before doing
   * anything.
   */
  private var contextRef: WeakReference<Context?>? =
    WeakReference((sceneProvider as? x30_b)?.sceneContext)

  override fun startAd() {
    contextRef?.get() ?: return
    setupAdViews()
    // Installed before the image wait, so remote keys are already intercepted while the cover
    // loads.
    keyHandler.installCallback()
    val adImageView = adImageViewRef?.get() ?: return
    mainScope.launch {
      val succeed = loadCoverImage(adImageView)
      // The load has settled either way, so the timeout must not fire afterwards.
      cancelAutoHide()
      if (succeed) {
        setAdViewsVisible(true)
        if (!closeAutoPlay) {
          val root = adRootRef?.get()
          val container = root?.findViewById<View>(R.id.nad_ad_container)
          val bg = root?.findViewById<View>(R.id.nad_bg)
          fadeIn(
            view = container,
            otherView = bg
          ) { bindAdView() }
        } else {
          bindAdView()
        }
      } else {
        // A failed image load dismisses the ad; no stay report is sent while showTimeMillis is
        // still zero.
        hideAd()
      }
    }
  }

  /**
   * Removes the ad view, unhooks keys, cancels coroutines and stops the layer, then resets the
   * display flags; closedByUser also returns to false here.
   */
  override fun stopAd() {
    sceneRef?.get()?.let(NonStandardAdViews::removeAdView)
    keyHandler.uninstallCallback()
    mainScope.cancel()
    adViewRef?.get()?.onStop()
    closedByUser = false
    adVisible = false
    adShown = false
  }

  /**
   * After a link click the stay time was already reported, so hiding passes false; otherwise only
   * the layer's timer is paused.
   */
  override fun refresh() {
    if (linkClicked) hideAd(false) else adViewRef?.get()?.pauseTimer()
  }

  override fun isAdShowing(): Boolean = adShown

  override fun onStateChanged(newState: Boolean) = hideAd()

  // ── Image ───────────────────────────────────────

  // Resumes with true once the cover image is set, false if loading fails.
  private suspend fun loadCoverImage(adImageView: AsyncImageView): Boolean {
    // Suspends until CoverImageListener resumes with the load result.
    return suspendCancellableCoroutine { cont ->
      val subAd = NonStandardAdManager.NonStandardAdManagerHolder.getInstance().getSubAd(adKey ?: "")
      val imageUrl: String = subAd?.adDetail?.coverImg?.url ?: ""
      val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
        .setResizeOptions(ResizeOptions(resizeWidth, resizeHeight)).build()
      val listener = CoverImageListener(cont)
      val controller = Fresco.newDraweeControllerBuilder()
        .setControllerListener(listener)
        .setImageRequest(imageRequest)
        .setOldController(adImageView.controller)
        .setAutoPlayAnimations(true)
        .build()
      adImageView.controller = controller
      adShown = true
      // Started inside the suspension as a timeout: if no callback arrives within 3000 ms,
      // hideAd(false) fades out and stopAd cancels mainScope, which cancels this wait.
      startAutoHideTimer()
    }
  }

  // ── Timer ───────────────────────────────────────

  private var autoHideJob: Job? = null

  private fun startAutoHideTimer() {
    // A restart drops any earlier timer, so at most one is pending.
    autoHideJob?.cancel()
    autoHideJob = mainScope.launch {
      delay(3000)
      hideAd(false)
    }
  }

  private fun cancelAutoHide() {
    autoHideJob?.cancel()
    autoHideJob = null
  }

  // ── Ad View ─────────────────────────────────────

  private fun bindAdView() {
    val adImageView = adImageViewRef?.get() ?: return
    val adRoot = adImageView.parent as? ViewGroup ?: return
    // indexOfChild returns -1 for null or a detached layer, so a new layer is built; an attached
    // one is removed and re-added, ending up as the last, top-drawn child.
    val isLayerRemoved = adRoot.indexOfChild(adViewRef?.get()) == -1
    val layer = if (isLayerRemoved) {
      val subAd =
        NonStandardAdManager.NonStandardAdManagerHolder.getInstance().getSubAd(adKey ?: "")
      val adInfo = UnifiedAdInfo(subAd)
      AdLayerFactory.createLayer(3, contextRef?.get(), adKey, null, this, adInfo)
    } else {
      adRoot.removeView(adViewRef?.get())
      adViewRef?.get()
    }
    layer?.also { v ->
      adRoot.addView(v)
      // Posted so onStart runs after the layer has been attached and laid out.
      v.post(AdViewStartRunnable(v))
      v.toggleLoading(false)
    }
    UIUtils.setViewVisibility(layer, View.VISIBLE)
    adVisible = true
    adViewRef = WeakReference(layer)

    // Show reporting, the timestamp and policy bookkeeping run on every bind, including a re-bind
    // of an existing layer.
    AdEventReporter.reportShow(adKey)
    val subAd = NonStandardAdManager.NonStandardAdManagerHolder.getInstance().getSubAd(adKey ?: "")
    subAd?.let { AdEventTracker.sendEvent("show", it.adDetail?.monitorUrl?.playTrackUrlList, it.parentPlanId, null) }
    showTimeMillis = SystemClock.elapsedRealtime()
    val ad = NonStandardAdManager.NonStandardAdManagerHolder.getInstance().getSubAd(adKey ?: "")
    // Counts shows per parent plan id, which may be null when the sub-ad is missing.
    NonStandardAdPolicy.incrementShowCount(ad?.parentPlanId)
    NonStandardAdPolicy.recordLastShowTime()
    NonStandardAdPolicy.resetBackgroundListener()
  }

  // ── Hide / Dismiss ──────────────────────────────

  private fun hideAd(reportStay: Boolean = true) {
    if (reportStay && showTimeMillis != 0L) {
      AdEventReporter.reportStayPage(
        adKey, skipEnabled, false, getElapsedShowTime(),
      )
    }
    // Without a root view there is no fade-out and so no dismissAd either.
    val root = adRootRef?.get() ?: return
    val bg = root.findViewById<View>(R.id.nad_bg)
    val container = root.findViewById<View>(R.id.nad_ad_container)
    fadeOut(
      view = container,
      otherView = bg
    ) { dismissAd() }
  }

  private fun dismissAd() {
    stopAd()
    // Runs after stopAd, once the fade-out has finished.
    finishScene()
    // Lets the pop-view queue continue only when that setting is enabled.
    if (PluginSettings.inst().mUsePopViewManager.enable()) {
      PluginServiceLocator.obtainService(PopViewManager::class.java)?.resume()
    }
  }

  // ── Setup ───────────────────────────────────────

  private fun setupAdViews() {
    // Whether the ad supports a link decides how the popup layout is inflated.
    val hasLink = NonStandardAdViews.isSupportLink(adKey)
    val root = sceneRef?.get()?.let {
      NonStandardAdViews.inflateAdView(it, R.layout.layout_nad_popup_image, hasLink)
    }
    val adImageView = root?.findViewById<AsyncImageView>(R.id.ad_image_view)
    root?.findViewById<TvAppCompatTextView>(R.id.nad_btn)?.let { view ->
      view.paint.isFakeBoldText = true
      view.background = getColorfulRoundReactDrawable(VUIUtils.dp2px(6F))
    }
    adImageViewRef = WeakReference(adImageView)
    adRootRef = WeakReference(root)
    // Kept hidden until the cover image has loaded.
    setAdViewsVisible(false)
  }

  private fun setAdViewsVisible(visible: Boolean) {
    val root = adRootRef?.get()
    // INVISIBLE keeps the views laid out, so the later fade-in does not shift the layout.
    val v = if (visible) View.VISIBLE else View.INVISIBLE
    UIUtils.setViewVisibility(root?.findViewById<View>(R.id.nad_bg), v)
    UIUtils.setViewVisibility(root?.findViewById<View>(R.id.nad_btn), v)
  }

  /**
   * Example: bound at 10000 ms and hidden at 14500 ms gives 4500 ms; with showTimeMillis still 0
   * the result would be the whole uptime.
   */
  private fun getElapsedShowTime(): Long = SystemClock.elapsedRealtime() - showTimeMillis

  private fun findActivity(): Activity? =
    (sceneRef?.get() as? x30_b)?.activity

  // ── Key handling ────────────────────────────────

  private fun handleBackKey(event: KeyEvent?): Boolean {
    // Consumes non-UP events, so the down half of a key never reaches the activity.
    if (event == null || event.action != KeyEvent.ACTION_UP) return true
    val layer = adViewRef?.get() ?: return false
    // Back closes the ad only once the layer reports its button focusable; otherwise the key
    // passes through.
    return if (layer.isButtonFocusable()) {
      closedByUser = true
      hideAd()
      true
    } else {
      false
    }
  }

  private fun handleSelectKey(event: KeyEvent?): Boolean {
    if (event == null || event.action != KeyEvent.ACTION_UP) return true
    // Reported as a button click for link-capable ads, or as a window click otherwise.
    val clickType = if (NonStandardAdViews.isSupportLink(adKey)) "button" else "window"
    val ad = NonStandardAdManager.NonStandardAdManagerHolder.getInstance().getSubAd(adKey ?: "") ?: return false
    val detail = ad.adDetail ?: return false
    if (adVisible && detail.isSupportLink) {
      val activity = ContextUtils.getActivity(contextRef?.get())
      val url = linkRouter.resolveUrl(detail.linkUrl, "ns_ad")
      val opened = linkRouter.tryOpenUrl(activity, url)
      // A successful open reports click and stay time but leaves the popup up; refresh later hides
      // it because linkClicked is set.
      if (opened) {
        AdEventReporter.reportClick(adKey, clickType)
        closedByUser = true
        AdEventReporter.reportStayPage(adKey, skipEnabled, false, getElapsedShowTime())
        linkClicked = true
        adViewRef?.get()?.onStop()
      }
    }
    // Select is always consumed, whether or not a link opened.
    return true
  }

  // ── Key event handler ───────────────────────────

  private inner class KeyEventHandler : WindowCallbackHook() {

    override fun getActivity(): Activity? = findActivity()

    /**
     * Volume keys fall back to the hook's default handling, back or escape and center or enter go
     * to the handlers above, and every other key is swallowed by returning true.
     */
    override fun interceptKeyEvent(event: KeyEvent?): Boolean? {
      return when (event?.keyCode) {
        KeyEvent.KEYCODE_VOLUME_MUTE -> super.interceptKeyEvent(event)
        KeyEvent.KEYCODE_VOLUME_UP -> super.interceptKeyEvent(event)
        KeyEvent.KEYCODE_VOLUME_DOWN -> super.interceptKeyEvent(event)
        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> handleBackKey(event)
        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> handleSelectKey(event)
        else -> true
      }
    }
  }

  // ── Scene ───────────────────────────────────────

  private fun finishScene() {
    (sceneRef?.get()?.scene as? LifecycleListener)?.apply {
      // Pausing and then resuming the scene's lifecycle listener hands control back to the scene
      // after the ad.
      onPause2()
      onResume2()
    }
  }

  // ── inner classes ───────────────────────────────

  private class AdViewStartRunnable(private val layer: AdOverlayLayout) : Runnable {
    /**
     * Starts the layer once the posted runnable runs on the view's message queue.
     */
    override fun run() = layer.onStart()
  }

  private class CoverImageListener(
    private val cont: kotlin.coroutines.Continuation<Boolean>
  ) : BaseControllerListener<ImageInfo?>() {
    /**
     * Either callback resumes the suspended load exactly once, with true on a final image and
     * false on failure.
     */
    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) = cont.resume(true)

    override fun onFailure(id: String?, throwable: Throwable?) = cont.resume(false)
  }

  /**
   * Empty companion object with no members.
   */
  companion object
}
