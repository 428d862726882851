/*
 * Overlays ad cards and hints on the player for ecommerce or normal feed ads, driven entirely by
 * player events routed through handleVideoEvent. Each handler reads the StreamBean from the play
 * entity bundle; its feedAdInfoBean.hideBriefCard flag chooses between the slim card (showAdCard)
 * and the full card (showAdView). Showing or hiding a card also switches RemoteKeyHandler key
 * handling and the VideoContext focus mode, and reports show and show-over events through
 * EcommerceAdLogger. Per-video state (handledPlay, videoId, adInfo) is reset by event 115 and by
 * onUnregister.
 */
package com.alvabex.tv.plugin.ad.halfscreen

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger
import com.alvabex.tv.plugin.common.business.ad.ecommerce.RemoteKeyHandler
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class EcommerceAdLayer : BaseVideoLateInitLayer() {
  /**
   * Created in onCreateView or through initLayer; every show and hide helper uses ?. and does
   * nothing while it is null.
   */
  private var adView: AdOverlayLayout? = null

  /**
   * Bean last passed to the view; used by the show-over reports and cleared by hideAdCard, so
   * later reports get null until the next show.
   */
  private var adInfo: FeedAdInfoBean? = null
  /**
   * Set by event 300 while not playing and consumed by the next event 112 for the same video_id.
   * Cleared by 115 and onUnregister.
   */
  private var videoId: String? = null
  /**
   * Makes event 112 act once; it is set before the bean check, so even a missing bean uses up the
   * one pass until 115 resets it.
   */
  private var handledPlay = false


  /**
   * Re-read from the bundle on every access, so it follows the current play entity; null when
   * absent or not a StreamBean.
   */
  private val streamBean get() = (playEntity.bundle?.getSerializable("streamBean") as? StreamBean)


  override fun onCreateView(
      context: Context?,
      inflater: LayoutInflater?
  ): List<Pair<View, RelativeLayout.LayoutParams>> {
    context ?: return super.onCreateView(context, inflater)

    // Reuses the existing view on repeated calls, so only one overlay instance exists per layer.
    var adView = adView
    if (adView == null) {
      adView = AdOverlayLayout(context)
      this.adView = adView
    }
    streamBean?.let {
      // Enabled only when a brief card will be used; onUnregister disables it under the same
      // condition.
      if (it.feedAdInfoBean != null && !it.feedAdInfoBean.hideBriefCard) {
        RemoteKeyHandler.keyEventsEnabled = true
      }
    }

    return listOf<Pair<View, RelativeLayout.LayoutParams>>(
        Pair.create(adView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    )
  }

  override fun getZIndex() = IVideoLayerType.LAYER_TYPE_ECOMMERCE_AD.ordinal

  override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
    event ?: return super.handleVideoEvent(event)
    when (event.type) {
      // For an ad outside full screen this returns false without reaching super.
      112 -> {
        if (handledPlay) return false
        handledPlay = true
        val entity = streamBean ?: return super.handleVideoEvent(event)
        if (isEcommerceOrNormalAd() && !isFullScreenMode()) {
          return false
        }
        // A null flag means no ad info, so nothing is shown or reported.
        when(entity.feedAdInfoBean?.hideBriefCard) {
            false -> {
              showAdCard()
              // Runs only if an earlier 300 arrived while paused for this same video. Example: 300
              // while paused stores "v1"; the next 112 with video_id "v1" sends the deferred
              // "qrcode_from_list" reports and clears the id.
              if (videoId != null && videoId!!.equals(entity.video_id)) {
                videoId = null
                RemoteKeyHandler.dismiss()
                EcommerceAdLogger.reportQrcodeShow(entity.feedAdInfoBean,
                    "qrcode_from_list"
                )
                EcommerceAdLogger.reportShowProduct(entity, DyTokenManager.isAccountAvailable())
                EcommerceAdLogger.reportSaleCodeShow(entity.feedAdInfoBean)
              }
            }
            true -> {
              // The reports below are sent whether or not canShowAd let the card appear; adInfo
              // holds the bean only if it did.
              showAdView(event.type)
              EcommerceAdLogger.reportQrcodeShow(adInfo, "qrcode")
              EcommerceAdLogger.reportShowProduct(entity, DyTokenManager.isAccountAvailable())
              EcommerceAdLogger.reportSaleCodeShow(entity.feedAdInfoBean)
              EcommerceAdLogger.reportProductEntranceShow(entity, DyTokenManager.isAccountAvailable())
            }
            null -> {}
        }
      }
      300 -> {
        val entity = streamBean ?: return false
        // Immersive play leaves this event to the base layer.
        if (entity.isImmersivePagePlay) return super.handleVideoEvent(event)
        if (videoStateInquirer?.isPlaying == true) {
          // An event of another class counts as not full screen and takes the hide branch.
          val isFullScreen = (event as? FullScreenChangeEvent)?.isFullScreen == true
          if(isFullScreen) {
            when(entity.feedAdInfoBean?.hideBriefCard) {
              // Passing true makes showAdCard skip its "card" reports and dismiss
              // RemoteKeyHandler.
              false -> showAdCard(true)
              true -> showAdView(event.type)
              null -> {}
            }
            EcommerceAdLogger.reportQrcodeShow(entity.feedAdInfoBean,
                "qrcode_from_list"
            )
            EcommerceAdLogger.reportShowProduct(entity, DyTokenManager.isAccountAvailable())
            EcommerceAdLogger.reportSaleCodeShow(entity.feedAdInfoBean)
            updateAdLabel()
          } else {
            hideAdCard()
            dismissAdView()

            EcommerceAdLogger.reportQrcodeShowOver(entity.feedAdInfoBean, "qrcode_from_list")
            EcommerceAdLogger.reportOtherShowOver(entity.feedAdInfoBean, "qrcode_from_list")
          }
        } else {
          // Remembered so the next 112 for this video can send the reports skipped here.
          videoId = entity.video_id
        }
      }
      115 -> {
        // Resets the per-video state so the next 112 is handled again.
        handledPlay = false
        videoId = null
        hideAdCard()
      }
      10090 -> {
        setAdCardVisible(true)
      }
      10091 -> {
        setAdCardVisible(false)
      }
      10052 -> {
        // Skipped entirely without a view; otherwise hides only when no brief card applies or no
        // bean is found.
        adView?.run {
          streamBean?.let { entity ->
            if (entity.feedAdInfoBean == null || entity.feedAdInfoBean.hideBriefCard) {
              EcommerceAdLogger.reportOtherShowOver(adInfo, "card")
              hideAdCard()
            }
          } ?: let {
            EcommerceAdLogger.reportOtherShowOver(adInfo, "card")
            hideAdCard()
          }
        }
      }
      10067 -> updateAdLabel()

      10068 -> dismissAdView()
      // With a brief card the view runs its own auto-show; otherwise the full card is tried with
      // this event type, which lets canShowAd skip its top-bar check.
      10051 -> {
        val entity = streamBean ?: return super.handleVideoEvent(event)
        if(entity.feedAdInfoBean != null && !entity.feedAdInfoBean.hideBriefCard) {
          adView?.handleAutoShow()
        } else {
          showAdView(event.type)
          EcommerceAdLogger.reportQrcodeShow(adInfo, "qrcode")
          EcommerceAdLogger.reportShowProduct(entity, DyTokenManager.isAccountAvailable())
          EcommerceAdLogger.reportSaleCodeShow(adInfo)
          EcommerceAdLogger.reportProductEntranceShow(entity, DyTokenManager.isAccountAvailable())
        }
      }
      10129 -> {
        val entity = streamBean ?: return super.handleVideoEvent(event)
        // Focus mode is enabled only for a non-immersive ad that uses the brief card or has no ad
        // info.
        if(!entity.isImmersivePagePlay && (entity.isEcommerceAd || entity.isNormalFeedAd)
            && (entity.feedAdInfoBean == null || !entity.feedAdInfoBean.hideBriefCard)) {
          VideoContext.findVideoContext(context)?.setFocusModeState(true)
        }
      }
    }

    // Except for the early returns, every branch falls through so the base layer still sees the
    // event.
    return super.handleVideoEvent(event)
  }

  /**
   * Event 601 is subscribed but has no branch in handleVideoEvent, so it reaches only the base
   * handler.
   */
  override fun getSupportEvents(): ArrayList<Int> {
    return arrayListOf(
        112,
        115,
        300,
        601,
        10068,
        10067,
        10052,
        10051,
        10090,
        10091,
        10129
    )
  }

  private fun showAdView(eventType: Int) {
    streamBean?.let { entity ->
      if (canShowAd(entity, eventType)) {
        // adView is checked with ?. after initLayer, so the card appears only if initialization
        // set it.
        adView ?: initLayer()

        entity.feedAdInfoBean?.let {
          adInfo = it
          adView?.showCard(it, entity)
        }
      }
    }
  }


  /**
   * isFullScreen is true only on the event 300 path, where reporting is done by the caller.
   */
  private fun showAdCard(isFullScreen: Boolean = false) {
    streamBean?.let { entity ->
          adView ?: initLayer()
          streamBean?.feedAdInfoBean?.let { feedAdInfo ->
            if (!feedAdInfo.hideBriefCard) {
              RemoteKeyHandler.keyEventsEnabled = true
              RemoteKeyHandler.setBackEnabled(true)
              // Immersive play never turns on focus mode here.
              if (!entity.isImmersivePagePlay) {
                VideoContext.findVideoContext(context)?.setFocusModeState(true)
              }
            }
          }
          entity.feedAdInfoBean?.let {
            adInfo = it
            adView?.showSlimCard(it, entity)
            if (!isFullScreen) {
              EcommerceAdLogger.reportOtherShow(it, "card")
              EcommerceAdLogger.reportProductEntranceShow(entity, DyTokenManager.isAccountAvailable())
            }
          }
          if (isFullScreen) {
            RemoteKeyHandler.dismiss()
          }
        }

  }

  /**
   * Without a view the focus mode is left untouched.
   */
  private fun hideAdCard() {
    if (adView == null) {
      return
    }
    VideoContext.findVideoContext(context)?.setFocusModeState(false)
    adView?.dismissWithAnimation()
    adInfo = null
  }

  private fun updateAdLabel() {
    streamBean?.let { entity ->
      if (isLabelAllowed(entity)) {
        // adView is checked with ?. after initLayer, so the label is set only if initialization
        // set it.
        adView ?: initLayer()

        adView?.setHintText(entity.feedAdInfoBean?.adLabel)
      }
    }
  }

  /**
   * Chooses the show-over report from the key state: keys enabled with the handler showing gives
   * "qrcode", enabled but not showing gives "card" via reportOtherShowOver, and disabled gives
   * reportQrcodeShowOver with "card".
   */
  override fun onUnregister(host: ILayerHost?) {
    if (RemoteKeyHandler.keyEventsEnabled) {
      if (RemoteKeyHandler.isShowing) {
        EcommerceAdLogger.reportQrcodeShowOver(adInfo, "qrcode")
      } else {
        EcommerceAdLogger.reportOtherShowOver(adInfo, "card")
      }
    } else {
      EcommerceAdLogger.reportQrcodeShowOver(adInfo, "card")
    }
    streamBean?.let {
      if (it.feedAdInfoBean != null && !it.feedAdInfoBean.hideBriefCard) {
        RemoteKeyHandler.keyEventsEnabled = false
      }
    }
    VideoContext.findVideoContext(context)?.setFocusModeState(false)
    videoId = null
    adView?.clearCard()
    // Called last, after the shared key and focus state are reset.
    super.onUnregister(host)
  }

  private fun dismissAdView() { adView?.hideHint() }

  private fun setAdCardVisible(visible: Boolean) { adView?.slideCard(visible) }

  private fun canShowAd(entity: StreamBean, eventType: Int): Boolean {
    if (!(entity.isEcommerceAd || entity.isNormalFeedAd) || entity.feedAdInfoBean == null) {
      return false
    }

    // Example: duration 30 and position 27500 give 2500, so the ad may show; position 28500 gives
    // 1500 and it is refused.
    val timeDiff = entity.video_duration.toInt() * 1000 - videoStateInquirer.currentPosition

    var isTopLayerShowing = false
    // Only immersive play checks the outer top bar, and event 10051 ignores it.
    if (entity.isImmersivePagePlay) {
      val activity = ContextUtils.getActivity(context)
      activity?.findViewById<View?>(R.id.top_layout)?.let {
        //沉浸式模式外层的topBar显示
        //当出现时不展示卖货弦
        if(it.visibility == View.VISIBLE && eventType != 10051)
          isTopLayerShowing = true
      }
    }

    return timeDiff > 2000 && !isTopLayerShowing
  }

  /**
   * Requires an ad, no video info layer showing, and full screen unless playback is immersive.
   */
  private fun isLabelAllowed(entity: StreamBean): Boolean {
    var allowed = (entity.isEcommerceAd || entity.isNormalFeedAd) &&
        !isLayerShowing(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)

    if (!entity.isImmersivePagePlay) {
      allowed = allowed && isFullScreenMode()
    }
    return allowed
  }


  /**
   * False only for a non-immersive bean whose inquirer reports both isFullScreen and
   * isFullScreening as false; no bean, immersive play or a null inquirer gives true.
   */
  private fun isFullScreenMode(): Boolean {
    val entity = streamBean
    if (entity != null && !entity.isImmersivePagePlay) {
      if (videoStateInquirer?.isFullScreen == false && videoStateInquirer?.isFullScreening == false) {
        return false
      }
    }
    return true
  }

  /**
   * A missing bean gives false.
   */
  private fun isEcommerceOrNormalAd() = (streamBean?.isEcommerceAd == true) || (streamBean?.isNormalFeedAd == true)


}
