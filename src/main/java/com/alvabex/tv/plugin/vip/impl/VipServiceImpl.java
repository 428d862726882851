/*
 * Implements the player overlay host by passing VIP status, listener and refresh calls to
 * VipStatusManager, window-level checkout views to GlobalViewUtils, and pay UI to
 * CheckoutCounterView and CheckoutCounterLayer. Outside full screen, callers get a
 * CheckoutCounterView filled through show. In full screen, episode data is pushed into the
 * player's CheckoutCounterLayer and the layer is notified with an event. Several gates read the
 * current ServerSettingManager common settings on each call and combine the host login switch with
 * the VIP and pay support flags. showTipList turns tip data into a player button whose click opens
 * a detail page, or logs a purchase click and shows the overlay.
 */
package com.alvabex.tv.plugin.vip.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.commonui.click.DebouncedClickListener;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.common.business.vip.listener.VipInfoListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.model.ResolutionOption;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.common.PlayerViewController;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.vip.checkout.GlobalViewUtils;
import com.alvabex.tv.plugin.vip.checkout.VipDrawables;
import com.alvabex.tv.plugin.vip.checkout.VipStatusManager;
import com.alvabex.tv.plugin.vip.layer.CheckoutCounterLayer;
import com.alvabex.tv.plugin.vip.layer.CheckoutCounterView;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class VipServiceImpl implements PlayerOverlayHost {
  /**
   * Returns a new view already filled by show; createRootView instead returns an empty view that
   * addEpisodeView can fill later.
   */
  @Override
  public ViewGroup createEpisodeView(Context context, int entrancePos, String actionPosition,
      StreamBean streamBean, View anchorView) {
    CheckoutCounterView checkoutCounter = new CheckoutCounterView(context);
    checkoutCounter.show(entrancePos, actionPosition, streamBean, anchorView);
    return checkoutCounter;
  }

  @Override
  public ViewGroup createRootView(Context context) {
    CheckoutCounterView checkoutCounter = new CheckoutCounterView(context);
    return checkoutCounter;
  }

  /**
   * Any view that is not a CheckoutCounterView is ignored, so only views built by
   * createEpisodeView or createRootView get filled.
   */
  @Override
  public void addEpisodeView(View contentView, int entrancePos, String actionPosition,
      StreamBean streamBean, View anchorView) {
    if (contentView instanceof CheckoutCounterView) {
      CheckoutCounterView checkoutCounter = (CheckoutCounterView) contentView;
      checkoutCounter.show(entrancePos, actionPosition, streamBean, anchorView);
    }
  }

  @Override
  public void updateViewLabel(View view, String channelUrl, int ordinal) {
    if (view instanceof CheckoutCounterView) {
      CheckoutCounterView checkoutCounter = (CheckoutCounterView) view;
      checkoutCounter.setEntrance(channelUrl, ordinal);
    }
  }

  @Override
  public VipInfo getVipInfo() {
    return VipStatusManager.getVipInfo();
  }

  /**
   * Only the purchase listener is cleared; listeners added through setVipStateListener stay
   * registered until removeVipStateListener is called.
   */
  @Override
  public void release() {
    VipStatusManager.clearPurchaseListener();
  }

  @Override
  public void refresh() {
    VipStatusManager.refreshVipInfo();
  }

  /**
   * Only the weak reference is passed on, so the caller must keep its own strong reference to the
   * listener.
   */
  @Override
  public void setVipStateListener(WeakReference<UserVipStatusListener> ref) {
    VipStatusManager.addVipStatusListener(ref);
  }

  @Override
  public void removeVipStateListener(WeakReference<UserVipStatusListener> ref) {
    VipStatusManager.removeVipStatusListener(ref);
  }

  /**
   * Dismisses a CheckoutCounterView with false and leaves any other view untouched.
   */
  @Override
  public void attachView(View view) {
    if (view instanceof CheckoutCounterView) {
      ((CheckoutCounterView)view).dismiss(false);
    }
  }

  /**
   * Returns the VIP status value from VipStatusManager, not a list position.
   */
  @Override
  public int getCurrentIndex() {
    return VipStatusManager.getVipStatus();
  }

  /**
   * The result comes from VipStatusManager.isVip4 and not from any view's screen mode.
   */
  @Override
  public boolean isFullScreen() {
    return VipStatusManager.isVip4();
  }

  /**
   * Builds a new layer on each call, so data set through bindLayerStream or bindLayerEpisode lives
   * only on the instance passed in.
   */
  @Override
  public BaseVideoLayer getVideoLayer() {
    return new CheckoutCounterLayer();
  }

  @Override
  public void setVipCallback(VipInfoListener vipInfoListener) {
    VipStatusManager.setVipInfoListener(vipInfoListener);
  }

  @Override
  public void startPlayback() {
    VipStatusManager.registerAccountListener();
  }

  @Override
  public void removeView(View view) {
    // With the pop-view setting on, only PopViewItem views are removed, through the located
    // manager, and other views are ignored; with it off, every view goes to hideView.
    if (PluginSettings.inst().mUsePopViewManager.enable()) {
      if (view instanceof PopViewItem) {
        PopViewManager manager = PluginServiceLocator.obtainService(PopViewManager.class);
        if (manager != null) {
          manager.remove((PopViewItem) view);
        }
      }
    } else {
      hideView(view);
    }
  }

  @Override
  public void hideView(View view) {
    // The view is handed to GlobalViewUtils.attachCheckoutCounterView, the same call
    // startEpisodePlay uses for new checkout views.
    GlobalViewUtils.attachCheckoutCounterView(view);
  }

  @Override
  public boolean isPlaying() {
    // Reports whether GlobalViewUtils shows an overlay, not the player's playback state.
    return GlobalViewUtils.isOverlayVisible();
  }

  @Override
  public void resetState() {
    GlobalViewUtils.hideCheckoutCounter();
  }

  @Override
  public void bindActivity(Activity activity) {
    GlobalViewUtils.dismissCheckoutCounterView(activity);
  }

  @Override
  public boolean isEpisodeLocked() {
    // True only when login is enabled, a server setting and its common settings exist, and VIP or
    // pay support is on; for example login on with only mSupportLvideoPay set gives true, and no
    // server setting gives false.
    return HostBuildUtils.isEnableLogin() && ServerSettingManager.getInstance().getServerSetting() != null
        && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null
        && (ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip
            || ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoPay);
  }

  @Override
  public boolean isSupportedActivity(Activity activity) {
    return GlobalViewUtils.isCheckoutCounterViewAdded(activity);
  }

  @Override
  public void applyServerSetting(ServerSettingBean oldSetting) {
    // The callback handed to updateServerSetting applies VIP settings to the same bean that was
    // passed in here.
    ServerSettingManager.getInstance()
        .updateServerSetting(oldSetting, () -> applyVipSettings(oldSetting));
  }

  private void applyVipSettings(ServerSettingBean newSetting) {
    // Refreshes VIP info only when the bean has mSupportLvideoVip set; pay support alone does not
    // trigger a refresh.
    if (newSetting != null && newSetting.getCommonSettings() != null
        && newSetting.getCommonSettings().mSupportLvideoVip ) {
      refresh();
    }
  }

  @Override
  public boolean isVipLocked() {
    return VipStatusManager.isPendingLoginComplete();
  }

  @Override
  public void updateLayout() {
    // Clears VipStatusManager.loginInProgress and does nothing to any layout.
    VipStatusManager.loginInProgress = false;
  }

  @Override public Drawable getPauseIcon() {
    return VipDrawables.createRoundedFocusDrawable();
  }

  @Override public Drawable getPlayIcon() {
    return VipDrawables.createCornerBackground();
  }

  /**
   * The tip under key 5002 supplies the button text and schema. The tip under key 5004 is passed
   * along when the button is clicked. When the 5002 tip is missing or has no usable content, the
   * overlay is hidden and no button is shown.
   */
  @Override
  public void showTipList(Context context, HashMap<String, TipListBean> showMap,
      final StreamBean streamBean, final JSONObject jsonParams,
      final PlayerViewController playerView) {
    TipListBean messageBean = showMap.get("5002");
    if (messageBean == null || CollectionUtils2.isEmpty(messageBean.buttonList)) {
      playerView.hideOverlay();
      return;
    }
    // Only the first button of the tip is used; any later buttons are ignored.
    final TipListBean.ContentInfo contentInfo = messageBean.buttonList.get(0).contentInfo;
    if (contentInfo == null || TextUtils.isEmpty(contentInfo.content)) {
      playerView.hideOverlay();
      return;
    }
    final String schema = contentInfo.schema;
    final TipListBean vipTip = showMap.get("5004");
    DebouncedClickListener listener = new DebouncedClickListener() {
      @Override
      public void onValidClick(View view) {
        // A true result from showTipIfNeeded means the click was handled there, so neither logging
        // nor navigation happens.
        if (!PluginServiceLocator.obtainService(LongVideoService.class).showTipIfNeeded(schema, context, vipTip)) {
          boolean rotated = isRotated();
          if (rotated) {
            // Any exception while building or sending the log event is swallowed, so showOverlay
            // still runs after a failed log.
            try {
              JSONObject submitParams = JsonUtils2.copyJson(jsonParams);
              submitParams = JsonUtils2.putPairs(submitParams,
                  "position",
                  "detail");
              // The stream fields are added only when a StreamBean is present, and media_source is
              // 1 for a Wasu SDK stream and 0 otherwise.
              if (streamBean != null) {
                submitParams = JsonUtils2.putPairs(submitParams,
                    "group_tag", streamBean.businessModel.album_label,
                    "album_title", streamBean.businessModel.album_title,
                    "group_source", String.valueOf(streamBean.getGroup_source()),
                    "impr_type", streamBean.getLog_pb().getImpr_type(),
                    "title", streamBean.getTitle());
                submitParams.put("media_source", streamBean.isWasuSdk() ? 1 : 0);
              }
              AppLogCompat.onEventV3("buy_video_click", submitParams);
            } catch (Exception ex) {

            }
            playerView.showOverlay();
          } else {
            // Without the login-and-support gate from isRotated, the click opens the detail page
            // for the tip's schema.
            PluginServiceLocator.obtainService(LongVideoService.class).openDetail(context, schema,"detail", null);
          }
        }
      }
    };
    // style 14 is a VIP tip, any other style is a purchase tip
    int defaultBackground = R.drawable.selector_vip_golden_ctrl;
    // Immersive page play uses the ctrl selectors, and the IPTV check picks the same pair there.
    // Other pages pick IPTV or plain drawables. For example, style 14 on a normal page with IPTV
    // purchase enabled gives selector_vip_golden_iptv, and style 3 gives selector_purchase_golden.
    if (streamBean != null && streamBean.isImmersivePagePlay()) {
      if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
        defaultBackground = messageBean.style == 14 ?
            R.drawable.selector_vip_golden_ctrl
            : R.drawable.selector_purchase_golden_ctrl;
      } else {
        defaultBackground = messageBean.style == 14 ?
            R.drawable.selector_vip_golden_ctrl :
            R.drawable.selector_purchase_golden_ctrl;
      }
    } else {
      if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
        defaultBackground = messageBean.style == 14
            ? R.drawable.selector_vip_golden_iptv
            : R.drawable.selector_purchase_golden;
      } else {
        defaultBackground = messageBean.style == 14
            ? R.drawable.selector_vip_golden
            : R.drawable.selector_purchase_golden;
      }
    }
    // The final 0 is passed unchanged to showButton.
    playerView.showButton(listener, contentInfo.content, defaultBackground, 0);
  }

  @Override
  public boolean isRotated() {
    // True only for a non-IPTV channel with login enabled and VIP or pay support in the server's
    // common settings; it is the same gate as isEpisodeLocked plus the IPTV exclusion.
    boolean controlShown = false;
    if (!ChannelUtils.isIptv() && HostBuildUtils.isEnableLogin()) {
      if (ServerSettingManager.getInstance().getServerSetting() != null && ServerSettingManager.getInstance().getServerSetting().getCommonSettings() != null) {
        controlShown =
            (ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoVip)
                || (ServerSettingManager.getInstance().getServerSetting().getCommonSettings().mSupportLvideoPay);
      }
    }
    return controlShown;
  }

  @Override
  public int getProgressOffset(long style, Boolean isFocus) {
    // Returns a drawable id. Style 14 chooses between IPTV and normal VIP icons, and any other
    // style gets the purchase icons. isFocus must be non-null because it is unboxed.
    if (style == 14) {
      if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
        return isFocus ? R.drawable.ic_vip_normal_iptv
            : R.drawable.ic_vip_golden_iptv;
      } else {
        return isFocus ? R.drawable.icon_focus_vip_purchase
            : R.drawable.ic_vip_golden_new;
      }
    } else {
      return isFocus ? R.drawable.ic_purchase_dark_new
          : R.drawable.ic_purchase_normal_new;
    }
  }

  @Override
  public void startEpisodePlay(Context context, StreamBean streamBean, Episode episode, SimpleMediaView simpleMediaView, boolean isScreenLarge, View anchorView, String fromPage) {
    // Without an episode and its business model there is nothing to bind or show, so the method
    // returns early.
    if (episode == null || episode.businessModel == null) {
      return;
    }
    ViewGroup contentView = null;
    CommonLayerEvent layerEvent = null;
    // Evaluated as (media view present and full screen) or isScreenLarge.
    if (simpleMediaView != null && simpleMediaView.isFullScreen() || isScreenLarge) {
      // Binds the episode to the player's checkout layer, found by the ordinal of
      // LAYER_TYPE_CHECKOUT_COUNTER, before the layer is notified.
      PluginServiceLocator.obtainService(PlayerOverlayHost.class).bindLayerEpisode(
          simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()), episode, streamBean);
      // Event 10102 carries option 1 when attribute bit 18 is set, otherwise option 2 when any
      // known attribute bit is set; in either case fromPage is passed along.
      if (AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.businessModel.attribute))) {
        layerEvent = new CommonLayerEvent(10102, new ResolutionOption(1, fromPage));
      } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.businessModel.attribute)) {
        layerEvent = new CommonLayerEvent(10102, new ResolutionOption(2, fromPage));
      }
      simpleMediaView.notifyEvent(layerEvent);
    } else {
      // Outside full screen the same attribute test picks entrance 1 or 2 for a new checkout view,
      // logged with action detail_pay_click.
      if (AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.businessModel.attribute))) {
        contentView = createEpisodeView(context, 1, "detail_pay_click", streamBean, anchorView);
      } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.businessModel.attribute)) {
        contentView = createEpisodeView(context, 2, "detail_pay_click", streamBean, anchorView);
      }
      // When no attribute bit matched, no view was built and nothing is attached.
      if (contentView != null) {
        GlobalViewUtils.attachCheckoutCounterView(contentView);
      }
    }
  }

  @Override
  public void bindLayerStream(BaseVideoLayer layer, StreamBean streamBean) {
    // Layers other than CheckoutCounterLayer are ignored.
    if (layer instanceof CheckoutCounterLayer) {
      ((CheckoutCounterLayer) layer).updateStreamBean(streamBean);
    }
  }

  @Override
  public void bindLayerEpisode(BaseVideoLayer layer, Episode episode, StreamBean streamBean) {
    if (layer instanceof CheckoutCounterLayer) {
      CheckoutCounterLayer checkoutLayer = (CheckoutCounterLayer) layer;
      // The layer receives a StreamBean converted from the episode, so the episode's fields
      // replace the stream's.
      StreamBean entityParmas = StreamBeanConverter.episodeToStreamBean(episode);
      // The stream's productId is kept only when it is non-empty; otherwise the value from the
      // converted episode stays.
      if (streamBean != null && !TextUtils.isEmpty(streamBean.businessModel.productId)) {
        entityParmas.businessModel.productId = streamBean.businessModel.productId;
      }
      checkoutLayer.setStreamBean(entityParmas, true);
    }
  }

  /**
   * Returns the purchase-button drawable id rather than an orientation value.
   */
  @Override
  public int getOrientation() {
    return R.drawable.selector_purchase_golden;
  }
}
