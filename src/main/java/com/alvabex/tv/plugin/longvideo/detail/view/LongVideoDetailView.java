/*
 * Drives the header of a long-video detail page: an embedded player area, album text, a row of
 * action buttons, an episode list slot and an optional top status bar. The constructor inflates
 * the layout and wires every click, key and focus listener. After that, setAlbumInfo fills in the
 * album text and bindEpisode switches the current episode. bindEpisode rebuilds the stream bean
 * and the collection and purchase state, then starts playback through PlayPermissionHelper. The
 * tip map built from the episode's tip list is shared state: hasTip checks on it decide whether
 * clicks play, replay or open purchase. reset clears the per-album state so the view can be
 * reused, and onDestroy ends ads and unbinds callbacks.
 */
package com.alvabex.tv.plugin.longvideo.detail.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.commonui.utils.ClickDebouncer;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource;
import com.alvabex.tv.plugin.common.business.feed.api.FeedConfigApi;
import com.alvabex.tv.plugin.common.business.longvideo.collection.CollectionRecorder;
import com.alvabex.tv.plugin.common.business.longvideo.event.LVVideoFocuseEvent;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams;
import com.alvabex.tv.plugin.common.business.longvideo.playback.PlayPermissionHelper;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockActionInfo;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.ShowMetadata;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.library.common.ui.StateDrawableKt;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.ImagePrefetchRetrier;
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.SealedTag;
import com.alvabex.tv.plugin.library.block.BlockParser;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder;
import com.alvabex.tv.plugin.longvideo.base.item.episode.EpisodeBlockView;
import com.alvabex.tv.plugin.longvideo.detail.episode.EpisodeListener;
import com.alvabex.tv.plugin.longvideo.detail.episode.EpisodeNumHeader;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchaseReportParams;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchasePlayReporter;
import com.alvabex.tv.plugin.longvideo.detail.widget.LVCommonButton;
import com.alvabex.tv.plugin.longvideo.detail.widget.LVImageButton;
import com.alvabex.tv.plugin.longvideo.detail.widget.LVOperationContainer;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseGuideLayer;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseLayer;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.longvideo.statusbar.StatusBarView;
import com.alvabex.tv.plugin.longvideo.statusbar.TopEntranceController;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.AlbumLabelHelper;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.ActionStatusEvent;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.layer.AdLayerController;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.common.PlayerViewController;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.service.voice.VoiceCommandService;
import com.alvabex.tv.plugin.service.web.WebService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;
import com.alvabex.utility.ContextUtils;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.alvabex.vmmapping.ChangeObserver;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.stub.DefaultAttachListener;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the prefetch retry listener so that loading the operation button's two images reports
 * back through onImagesReady or onRetryExhausted.
 */
public class LongVideoDetailView extends RelativeLayout implements ImagePrefetchRetrier.RetryListener {
  public interface Condition {
    boolean isSatisfied();
  }

  /**
   * Called with true after a click, the full-screen button or enterFullScreen puts the player in
   * full screen, and with false when it leaves. Several paths call it without a null check, so it
   * must be set before the user can interact.
   */
  public interface OnPlayerFullScreenChangeListener {
    void onFullScreenChange(boolean fullScreen);
  }

  Context context;
  /**
   * Set by the episode list's click listener. On exit from full screen it sends focus back to the
   * episode list instead of the buttons, and is then cleared.
   */
  boolean episodeClicked = false;
  /**
   * Set in bindEpisode to the inverse of canPlayVideo. The purchase layer is built only while this
   * is false, and the value is passed to withReportEnabled for each playback config.
   */
  boolean hasPurchaseLimit = false;
  private View rootView;
  SimpleMediaView mediaView;
  Album mAlbum;
  Episode mEpisode;
  StreamBean streamBean;
  int rankInBlock;
  View episodeLayout;
  ShadowRelativeLayout playerLayout;
  TextView descView;
  LVCommonButton fullScreenButton;
  LVImageButton operationButton;
  LVOperationContainer operationContainer;
  LVCommonButton purchaseButton;
  LVCommonButton collectionButton;
  LVCommonButton iadButton;
  ViewGroup iadContainer;
  StatusBarView statusBarView;
  private TextView episodeTitleView;
  private TextView tagsView;
  private TextView actorsView;
  private LinearLayout episodeContainer;
  private ImageView vipLabelIcon;
  private ImageView playButton;
  private boolean isVip = false;
  /**
   * Cleared when the album or episode is not playable, has no video id, or carries tip "5003".
   * isPlayable combines it with forbidPlay.
   */
  private boolean canPlayVideo = true;
  boolean fromMine;
  /**
   * The last focused descendant recorded by requestChildFocus, used by restoreLastFocus. It is
   * cleared when a different album is set and on reset.
   */
  private View lastFocusedView;
  private com.bytedance.sdk.account.api.x30_b accountListener;
  private boolean statusBarRefreshEnabled = ChannelUtils.isStatusBarRefreshEnabled();
  private boolean statusBarShown = false;
  private TopEntranceController statusBarHelper;
  WeakReference<RecyclerView> recyclerViewRef;
  private AsyncImageView coverPlayerImage;
  private ImagePrefetchRetrier imageDownloadTask;
  /**
   * Negative 50dp translation that slides the status bar up and out of view in
   * animateStatusBarOut.
   */
  private int statusBarOffset = -VUIUtils.dp2px(50.0f);
  private EpisodeBlockView episodeItemView;
  /**
   * Tag and label of the activity cell whose images last finished loading. setActivityCell skips
   * another prefetch while both still match.
   */
  private String cachedOperationImageUrl;
  private String cachedOperationImageUrlAlt;
  private String albumCoverUrl;
  /**
   * Kept by reset so that onDestroy can still unbind the collection callback after mEpisode has
   * been cleared.
   */
  private Episode lastEpisode;
  private StreamBean lastStreamBean;
  /**
   * Registered for the current stream bean in bindEpisode. It re-reads the followed state and
   * pushes it into the collection button.
   */
  private ChangeObserver<StreamBean> streamBeanCallback = bean -> refreshCollectionState(bean);

  public void setFromMine(boolean fromMine) {
    this.fromMine = fromMine;
  }

  String source;
  private String enterFrom;
  /**
   * Tip beans keyed by tipId, rebuilt by each updatePurchaseTips call; a later bean with the same
   * id replaces an earlier one. hasTip and the purchase flows read it.
   */
  private HashMap<String, TipListBean> tipListMap = new HashMap<>();
  ShowMetadata activityInfo;
  private PlayerOverlayHost playerOverlayHost;
  JSONObject purchaseInfo;
  public Episode getCurEpisode() { return mEpisode; }
  public Album getCurAlbum() { return mAlbum; }
  public void setCurEpisode(Episode episode) {
    mEpisode = episode;
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerViewRef = new WeakReference<>(recyclerView);
  }

  OnPlayerFullScreenChangeListener fullScreenListener;
  public void setPlayerFullScreenChangeListener(OnPlayerFullScreenChangeListener fullScreenListener) {
    this.fullScreenListener = fullScreenListener;
  }
  protected boolean isPlayerFullScreen() {
    // Reports full screen only while the media view is also visible, so a hidden in-place player
    // counts as not full screen.
    return UIUtils.isViewVisible(mediaView) && mediaView.isFullScreen();
  }

  AdService.AdDialogCallback frontPatchAd = null;
  final StreamActionService collectionController = PluginServiceLocator.obtainService(
      ActionComponents.class).getStreamActionService();
  final UrlOpener actionService = PluginServiceLocator.obtainService(UrlOpener.class);
  /**
   * Set through setForbidPlayCauseIad and reset to false by bindEpisode and reset. While true,
   * isPlayable is false and the full-screen exit callback does not resume a paused player.
   */
  boolean forbidPlay = false;

  public boolean isPlayable() {
    return canPlayVideo && !forbidPlay;
  }

  /**
   * Set by exitFullScreen so the next exit_fullscreen event reports "video_over" instead of
   * "click_button"; the exit callback clears it after logging.
   */
  boolean exitedByVideoOver;
  RelativeLayout episodeListLayout;
  AdLayerController incentiveAdManager = null;
  private boolean isRadicalIncentive = false;
  private boolean showGuideTips = false;
  /**
   * When true, the player stays hidden behind the album cover and playback is started only on a
   * click or a full-screen request. Leaving full screen then releases and hides it again.
   */
  boolean playInPlace = false;

  public LongVideoDetailView(Context context, SimpleMediaView videoView, boolean playInPlace) {
    this(context, null, videoView, playInPlace);
  }

  public LongVideoDetailView(Context context, AttributeSet attrs, SimpleMediaView videoView, boolean playInPlace) {
    this(context, attrs, 0, videoView, playInPlace);
  }

  /**
   * mediaView is assigned before initViews because initClickListeners installs the attach and
   * full-screen callbacks on it, so a null media view fails here. Clipping is turned off so that
   * children can draw outside their bounds.
   */
  public LongVideoDetailView(Context context, AttributeSet attrs, int defStyleAttr, SimpleMediaView videoView, boolean playInPlace) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    this.mediaView = videoView;
    this.playInPlace = playInPlace;
    initViews();
    setClipChildren(false);
    setClipToPadding(false);
  }

  private void initViews() {

    // When no inflater is returned, no views are found and no listeners are installed, and later
    // calls that touch the buttons would fail.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      rootView = inflater.inflate(R.layout.layout_player, this);

      playerLayout = rootView.findViewById(R.id.layout_player);
      playerLayout.setTag("player");
      // Below Lollipop the player frame is rounded with a 2dp radius through setRoundRadius.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        playerLayout.setRoundRadius(VUIUtils.dp2px(2.0f));
      }
      episodeLayout = rootView.findViewById(R.id.layout_episode);

      episodeTitleView = rootView.findViewById(R.id.tv_episode_title);

      tagsView = rootView.findViewById(R.id.tv_tags);
      vipLabelIcon = rootView.findViewById(R.id.icon_label_vip);
      actorsView = rootView.findViewById(R.id.tv_actors);
      descView = rootView.findViewById(R.id.tv_desc);

      View buttonView;
      // The incentive-ad option picks one of two button stubs. The option layout supplies
      // operationButton and the incentive container. The other layout supplies operationContainer,
      // and operationButton is only borrowed from it later. Code further down branches on the same
      // setting to know which field exists.
      if (PluginSettings.inst().mIadOpt.enable()) {
        buttonView = ((ViewStub) rootView.findViewById(R.id.player_buttons_stub_opt)).inflate();
        operationButton = buttonView.findViewById(R.id.btn_operation);
        iadContainer = buttonView.findViewById(R.id.btn_iad_container);
        iadButton = iadContainer.findViewById(R.id.btn_iad);
        String iadOptText = PluginSettings.inst().mIadOptFreeButtonText.get();
        // The configured free-button text replaces the layout text only when it is non-empty; the
        // corner badge text is handled the same way.
        if (iadOptText != null && !TextUtils.isEmpty(iadOptText)) {
          iadButton.setDescString(iadOptText);
        }
        ViewBackgrounds.setTvBackground(iadButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
        String cornerText = PluginSettings.inst().mIadOptFreeButtonCornerText.get();
        if (!TextUtils.isEmpty(cornerText)) {
          TextView iadFreeCorner = iadContainer.findViewById(R.id.btn_iad_corner);
          iadFreeCorner.setText(cornerText);
        }
      } else {
        buttonView = ((ViewStub) rootView.findViewById(R.id.player_buttons_stub)).inflate();
        operationContainer = buttonView.findViewById(R.id.operation_container);
      }
      fullScreenButton = buttonView.findViewById(R.id.btn_full_screen);
      purchaseButton = buttonView.findViewById(R.id.btn_purchase);
      collectionButton = buttonView.findViewById(R.id.btn_fav);
      collectionButton.setAnimation(R.raw.lottie_collection);

      coverPlayerImage = rootView.findViewById(R.id.aiv_cover_player);
      playButton = rootView.findViewById(R.id.play_btn);
      // In play-in-place mode the full-screen button is relabelled, and the cover and play icon
      // stay visible until playback starts.
      if (playInPlace) {
        fullScreenButton.setDescString("播放");
        coverPlayerImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
      }

      episodeContainer = rootView.findViewById(R.id.episode_container);
      statusBarView = rootView.findViewById(R.id.status_bar);
      initClickListeners();
    }
  }

  public void setShowGuideTips(boolean showGuideTips) {
    this.showGuideTips = showGuideTips;
    if (statusBarView != null) {
      statusBarView.setShowGuideTips(showGuideTips);
    }
  }

  /**
   * Asks the collection controller whether the stream is followed and binds that flag to the
   * collection button's visual state.
   */
  private void refreshCollectionState(StreamBean streamBean) {
    boolean isStreamFollowed = collectionController.isStreamFollowed(streamBean);
    collectionController.bindBooleanCallback(isStreamFollowed, collectionButton);
  }

  /** Rebuilds the purchase UI of the episode shown (after a reload or a purchase); nothing before one is bound. */
  public void refreshPurchaseInfo() {
    if (mEpisode != null) updatePurchaseTips();
  }

  /**
   * Old purchase layer removed first so repeated calls never stack layers, then the purchase info,
   * tip map and the player's activated state are reset before the new tips are read. An empty tip
   * list hides the purchase button and stops there.
   */
  private void updatePurchaseTips() {
    if (mediaView != null) {
      mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal());
    }
    subscribeServerSetting();
    purchaseInfo = null;
    tipListMap.clear();
    playerLayout.setActivated(false);

    if (CollectionUtils2.isEmpty(mEpisode.tip_list)) {
      hidePurchaseButton();
      return;
    } else {
      for (TipListBean bean : mEpisode.tip_list) {
        tipListMap.put(bean.tipId, bean);
      }
    }

    // Guard for a tip list that produced no map entries; the purchase button is hidden in that
    // case too.
    if (tipListMap.isEmpty()) {
      hidePurchaseButton();
      return;
    }

    // The purchase layer and the overlay tip list are built only when tip "5002" is present and
    // the episode has no purchase limit; in every other case the purchase button is hidden.
    if (mEpisode != null && tipListMap.get("5002") != null && !hasPurchaseLimit) {
      purchaseInfo = PurchaseReportParams.buildPurchaseParams(mEpisode);
      PurchaseLayer layer = new PurchaseLayer();
      if (mediaView != null) {
        mediaView.addLayers(layer);
        if (isCheckoutEnabled()) {
          mediaView.addLayers(new PurchaseGuideLayer());
        }
        String coverUrl = albumCoverUrl;
        Album album = mAlbum;
        layer.onPlayInfoLoaded("detail", coverUrl, tipListMap, purchaseInfo, album != null ? album.title : null);
        // With tip "5003" the episode is marked unplayable and the shared video context is pointed
        // at this media view and its layer host. Playback is then released while the layer root is
        // kept visible so the purchase layer can still draw over the stopped player.
        if (hasTip("5003")) {
          canPlayVideo = false;
          VideoContext videoContext = VideoContext.getVideoContext(context);
          videoContext.setSimpleMediaView(mediaView);
          videoContext.setLayerHostMediaLayout(mediaView.getLayerHostMediaLayout());
          mediaView.release();
          UIUtils.setViewVisibility(mediaView.getLayerHostMediaLayout().getLayerRoot(), View.VISIBLE);
          PlayerOverlayHost playerOverlayHostHolder =
              PluginServiceLocator.obtainService(PlayerOverlayHost.class);
          // When the overlay host is not playing, the layer copies the current full-screen flag.
          // When it is playing, the layer is updated only in the windowed case, so it is only ever
          // set to false there.
          if (!playerOverlayHostHolder.isPlaying()) {
            layer.setShowInFullScreen(mediaView.isFullScreen());
          } else {
            if (!mediaView.isFullScreen()) {
              layer.setShowInFullScreen(mediaView.isFullScreen());
            }
          }
        }
        // The in-place player is hidden so the cover stays in front while purchase tips apply.
        if (playInPlace) {
          UIUtils.setViewVisibility(mediaView, View.GONE);
        }
      }
      PlayerOverlayHost hostHolder = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
      hostHolder.showTipList(getContext(), tipListMap, streamBean, purchaseInfo, new PlayerViewController() {

        @Override
        public void hideOverlay() {
          hidePurchaseButton();
        }

        @Override
        public void showOverlay() {
         openPurchase(false);
        }

        // Shows the purchase button with the given listener, hint and icon. The last argument goes
        // straight to setVisibility, so it must be a View visibility constant, and a null hint
        // clears the text rather than leaving old text.
        @Override
        public void showButton(final View.OnClickListener listener, String hint, int drawable, int resId) {
          purchaseButton.setOnClickListener(listener);
          if (hint != null) {
            purchaseButton.setDescString(hint);
          } else {
            purchaseButton.setDescString("");
          }
          purchaseButton.setIconRes(drawable);
          purchaseButton.setVisibility(resId);
        }
      });
    } else {
      hidePurchaseButton();
    }
  }

  /**
   * Fetches server settings only when the manager has none cached. The result is handed to the
   * overlay host asynchronously, so the tip list may be shown before it arrives.
   */
  private void subscribeServerSetting(){
    ServerSettingBean bean = ServerSettingManager.getInstance().getServerSetting();
    if (bean == null) {
      FeedConfigApi.fetchServerSettings()
          .subscribe(
              new Consumer<ServerSettingBean>() {
                @Override
                public void accept(ServerSettingBean serverSettings) {
                  applyServerSetting(serverSettings);
                }

                public void applyServerSetting(ServerSettingBean result) {
                  PluginServiceLocator.obtainService(PlayerOverlayHost.class)
                      .applyServerSetting(result);
                }
              });
    }
  }

  /**
   * Removes whichever episode view is attached and nulls its field, so the focus and full-screen
   * code no longer routes to it.
   */
  public void removeEpisodeViews() {
    if (episodeListLayout != null) {
      episodeContainer.removeView(episodeListLayout);
      episodeListLayout = null;
    }
    if (episodeItemView != null) {
      episodeContainer.removeView(episodeItemView);
      episodeItemView = null;
    }
  }

  /**
   * Ignored when no episode has been bound yet or the id is empty.
   */
  public void setProductId(String productId) {
    if (streamBean != null && !TextUtils.isEmpty(productId)) {
      streamBean.businessModel.productId = productId;
    }
  }

  /**
   * Hands the current stream, episode, media view and focused view to the overlay host, which
   * starts the episode with the "trial_over" reason. The host is looked up on first use and
   * cached.
   */
  void openPurchase(boolean isByHover) {
    if (playerOverlayHost == null) {
      playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    }
    playerOverlayHost.startEpisodePlay(context, streamBean, mEpisode, mediaView, isByHover, findFocus(), "trial_over");
  }

  /**
   * Only action items with text count: position 2 is appended as is and position 1 is appended in
   * parentheses after a space. Items are taken in list order, so [pos 2 "Ep 12", pos 1 "VIP"]
   * gives "Ep 12 (VIP)", while the reverse order gives " (VIP)Ep 12".
   */
  private String buildActionText(Block block) {
    StringBuilder textBuilder = new StringBuilder("");
    if (block.getAction_list() != null) {
      for (BlockActionInfo item : block.getAction_list()) {
        if (item != null && !StringUtils.isEmpty(item.text)) {
          if (item.position == 2) textBuilder.append(item.text);
          if (item.position == 1) textBuilder.append(" (" + item.text + ")");
        }
      }
    }
    return textBuilder.toString();
  }

  /**
   * Returns null for a null block. The item is inflated without a parent, so the layout's root
   * layout params are not applied until the caller adds it.
   */
  public View createEpisodeNumItem(Block block) {
    if (block == null) {
      return null;
    }
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View albumVideoItem = inflater.inflate(R.layout.layout_video_num_item, null);
    TextView videoTitle = albumVideoItem.findViewById(R.id.item_btn_title);
    videoTitle.setText(buildActionText(block));
    return albumVideoItem;
  }

  /**
   * Replaces any child of the episode container. The view must be a RelativeLayout, and when it
   * contains an episode list header, a click in that header sets episodeClicked so leaving full
   * screen focuses the list.
   */
  public void setEpisodeListView(View view) {
    if (episodeContainer.getChildCount() > 0) {
      episodeContainer.removeAllViews();
    }
    episodeListLayout = (RelativeLayout) view;
    episodeContainer.addView(view);

    EpisodeNumHeader listView = episodeListLayout.findViewById(R.id.episode_list);
    if (listView != null) {
      listView.setEpisodeClickListener(new EpisodeListener() {
        @Override
        public void onEpisodeUpdated() {
          episodeClicked = true;
        }
      });
    }
  }

  /**
   * Replaces any child of the episode container; the view must be an EpisodeBlockView or the cast
   * throws.
   */
  public void setEpisodeItemView(View view) {
    if (episodeContainer.getChildCount() > 0) {
      episodeContainer.removeAllViews();
    }
    episodeItemView = (EpisodeBlockView) view;
    episodeContainer.addView(view);
  }

  public View getEpisodeImaegView() {
    return episodeItemView;
  }

  /**
   * The flag is set before leaving full screen so the exit callback logs "video_over". The player
   * is then released and the listener is told full screen ended.
   */
  public void exitFullScreen() {
    exitedByVideoOver = true;
    mediaView.exitFullScreen();
    mediaView.release();
    fullScreenListener.onFullScreenChange(false);
  }

  /**
   * Does nothing before an episode is bound. The interaction_control flag tested with 2 makes the
   * button unfocusable; the interaction_status flag tested with 0 decides the collected look and
   * label.
   */
  private void updateCollectionButton() {
    Episode episode = mEpisode;
    if (episode == null) {
      return;
    }
    if (!AlbumTextHelper.hasBit(episode.getInteraction_control(), 2)) {
      collectionButton.setFocusable(true);
    } else {
      collectionButton.setFocusable(false);
    }
    boolean collected = AlbumTextHelper.hasBit(mEpisode.getInteraction_status(), 0);
    collectionButton.setActivated(collected);
    collectionButton.setDescString(collected ? "已收藏" : "收藏");
  }

  /**
   * TYPE_ACTION_COLLECTION events apply only when the event id equals this episode's vid. The
   * status counters are bumped on both album and episode, and the button state then follows the
   * event's status.
   */
  public void onActionStatusEvent(ActionStatusEvent event) {
    if (collectionButton != null && mAlbum != null && mEpisode != null && event != null && event.getType() == ActionStatusEvent.TYPE_ACTION_COLLECTION) {
      Episode episode = mEpisode;
      if (episode != null && episode.getVideo_info() != null
          && StringUtils.equal(String.valueOf(mEpisode.getVideo_info().getVid()), event.getId())) {
        // Delete-all resets the button first, but the bindBooleanCallback call below then applies
        // the event's own status on top of that.
        if (event.isDeleteAll()) {
          collectionButton.setActivated(false);
          collectionButton.setDescString(ResourcesKt.getString(R.string.collection));
        }
        // Both counters move by one per event, so an album at 4 goes to 5 on a collect event and
        // to 3 on an uncollect event.
        if (event.getStatus()) {
          mAlbum.interaction_status += 1L;
          mEpisode.interaction_status += 1L;
        } else {
          mAlbum.interaction_status -= 1L;
          mEpisode.interaction_status -= 1L;
        }
        collectionController.bindBooleanCallback(event.getStatus(), collectionButton);
      }
    }
  }

  /**
   * The listener is cleared as well as the visibility, so a hidden button cannot fire a click set
   * for an earlier episode.
   */
  void hidePurchaseButton() {
    if (purchaseButton != null) {
      purchaseButton.setOnClickListener(null);
    }
    UIUtils.setViewVisibility(purchaseButton, View.GONE);
  }

  private void initClickListeners() {
    // Player click handling. In-place mode starts muted playback with a front patch ad. Otherwise
    // these run in order, each able to stop the rest: an incentive ad that may show, adding the
    // checkout layers, opening purchase for tip "5003", and replaying a finished trial. Only after
    // these does it enter full screen and log.
    playerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (playInPlace) {
          mediaView.setVisibility(View.VISIBLE);
          PlayerConfig params = new PlayerConfig()
              .withMuted(true).withPreload(false).withTitle(source).withSubtitle("")
              .withReportEnabled(hasPurchaseLimit).withLowLatency(isPlayable());
          loadFrontPatchAd(mEpisode);
          PlayPermissionHelper.applyPlayPermission(context, mediaView, mEpisode, params);
        } else {
          // When the incentive controller allows its layer, the incentive ad plays instead of the
          // video, and neither full screen nor the listener is triggered.
          if (incentiveAdManager != null && incentiveAdManager.canShowLayer(context, mediaView, streamBean)) {
            PluginServiceLocator.obtainService(AdService.class)
                .playIncentiveAd(IncentiveAdSource.QUOTA_END, streamBean);
            return;
          }
          // Guide and checkout layers are added only when missing, so repeated clicks never add
          // duplicates.
          if (isCheckoutEnabled()) {
            if (mediaView != null
                && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()) == null) {
              mediaView.addLayers(new PurchaseGuideLayer());
            }
            if (mediaView != null
                && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()) == null) {
              mediaView.addLayers(PluginServiceLocator.obtainService(PlayerOverlayHost.class)
                  .getVideoLayer());
            }
          }
          if (hasTip("5003") && isCheckoutEnabled()) {
            openPurchase(false);
            return;
          }
          // Replay of a finished trial: needs tip "5001" and the activated player frame set by
          // setLayoutPlayerStatusActivated. The layer is notified with 10012, and 120 ms later
          // playback restarts only if the player is still completed. The method returns early, so
          // full screen is not entered.
          if (isPlayable() && hasTip("5001") && playerLayout.isActivated()) {
            AppLogCompat.onEventV3("replay_unpaid_video_click",
                JsonUtils2.appendJsonObject(JsonUtils2.copyJson(purchaseInfo), "position", "screen", "is_fullscreen", "0"));
            mediaView.notifyEvent(new CommonLayerEvent(10012, null, true));
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (mediaView.isPlayCompleted()) {
                  mediaView.play();
                  mediaView.setVisibility(View.VISIBLE);
                  playerLayout.setActivated(false);
                }
              }
            }, 120L);
            return;
          }
          // A completed or released player is restarted and shown before the switch to full
          // screen; a paused or playing one is left as is.
          if (isPlayable() && (mediaView.isPlayCompleted() || mediaView.isReleased())) {
            mediaView.play();
            mediaView.setVisibility(View.VISIBLE);
          }
          mediaView.enterFullScreen();
        }
        fullScreenListener.onFullScreenChange(true);
        // A "related" category reports click_related and every other category reports
        // click_category.
        if (mEpisode != null) {
          JSONObject params = JsonUtils2.buildJson("position", "detail", "category_name",
              mEpisode.businessModel.category_name, "enter_from",
              "related".equals(mEpisode.businessModel.category_name) ? "click_related" : "click_category",
              "rank_in_block", "" + rankInBlock, "article_type", "video", "item_id",
              "" + mEpisode.getEpisode_id(), "enter_full_type", "click_block");
          // Parse failures are ignored, so the event is still sent, just without log_pb.
          try {
            if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
              params.put("log_pb", LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
                  new JSONObject(mEpisode.businessModel.log_pb_album),
                  new JSONObject(mEpisode.getLog_pb()), ""));
            }
          } catch (Exception e) {
          }
          AppLogCompat.onEventV3("enter_fullscreen", params);
        }
      }
    });
    mediaView.setAttachListener(new DefaultAttachListener() {
      @Override
      public void attachCurrent(SimpleMediaView view) {
      }

      @Override
      public void detachCurrent(SimpleMediaView view) {
      }

      @Override
      public void onScrollVisibilityChange(SimpleMediaView view, boolean visible) {
      }
    });
    mediaView.setFullScreenChangeCallback(new IFullScreenChangeCallback() {
      @Override
      public void onExitFullScreen() {
        // In place, the playback position is saved into the episode's historyDuration, any front
        // patch ad is ended, and the player is released and hidden. Otherwise a paused, unreleased
        // player resumes unless play is forbidden.
        if (playInPlace) {
          if (mEpisode != null) {
            mEpisode.historyDuration = mediaView.getCurrentPosition();
          }
          if (frontPatchAd != null) {
            frontPatchAd.onAdEnd();
          }
          mediaView.release();
          mediaView.setVisibility(View.GONE);
        } else if (mediaView.isPaused() && !mediaView.isReleased() && !forbidPlay) {
          mediaView.play();
        }
        fullScreenListener.onFullScreenChange(false);
        mediaView.notifyEvent(new CommonLayerEvent(10061));
        if (mEpisode != null) {
          JSONObject params = JsonUtils2.buildJson("position", "detail", "category_name",
              mEpisode.businessModel.category_name, "enter_from",
              mEpisode.businessModel.category_name.equals("related") ? "click_related" : "click_category",
              "rank_in_block", "" + rankInBlock, "article_type", "video", "item_id",
              "" + mEpisode.getEpisode_id(), "exit_full_type",
              exitedByVideoOver ? "video_over" : "click_button");
          exitedByVideoOver = false;
          try {
            if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
              params.put("log_pb", LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
                  new JSONObject(mEpisode.businessModel.log_pb_album),
                  new JSONObject(mEpisode.getLog_pb()), ""));
            }
          } catch (Exception e) {
          }
          AppLogCompat.onEventV3("exit_fullscreen", params);
        }
        // Without an episode click, focus goes to the remembered view when restoreLastFocus
        // succeeds. Failing that it goes to a visible incentive button, then to a visible purchase
        // button during a trial watch or a pending incentive ad, and lastly to the full-screen
        // button.
        if (!episodeClicked) {
          if (!restoreLastFocus()) {
            if (iadButton != null && iadContainer != null && iadContainer.getVisibility() == View.VISIBLE) {
              iadButton.requestFocus();
            } else if (purchaseButton != null && purchaseButton.getVisibility() == View.VISIBLE && streamBean != null
                && (streamBean.businessModel.isTrailWatch
                || incentiveAdManager != null && !incentiveAdManager.isShowing()
                && !incentiveAdManager.isFinished())) {
              purchaseButton.requestFocus();
            } else {
              fullScreenButton.requestFocus();
            }
          }
        } else {
          // After an episode was picked in full screen, focus returns to the episode list's inner
          // recycler view and the flag is cleared.
          episodeClicked = false;
          if (episodeListLayout != null) {
            EpisodeNumHeader listView = episodeListLayout.findViewById(R.id.episode_list);
            if (listView != null) {
              CommonRecyclerView childRv = listView.getChildRv();
              if (childRv != null) {
                childRv.requestFocus();
              }
            }
          }
        }
      }
    });
    // Focusing the player scrolls the parent list to the top, sends layer event 10008 with 1 or 0
    // for the focus state, and posts the focus change on the message bus.
    playerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && recyclerViewRef != null && recyclerViewRef.get() != null) {
          recyclerViewRef.get().scrollToPosition(0);
        }
        mediaView.notifyEvent(new CommonLayerEvent(10008, Integer.valueOf(hasFocus ? 1 : 0)));
        com.ss.android.messagebus.MessageBus.post(new LVVideoFocuseEvent(hasFocus));
      }
    });
    collectionButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && recyclerViewRef != null && recyclerViewRef.get() != null) {
          recyclerViewRef.get().scrollToPosition(0);
        }
      }
    });
    View.OnFocusChangeListener operationFocusListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && recyclerViewRef != null && recyclerViewRef.get() != null) {
          recyclerViewRef.get().scrollToPosition(0);
        }
      }
    };
    if (PluginSettings.inst().mIadOpt.enable()) {
      operationButton.setOnFocusChangeListener(operationFocusListener);
    } else {
      operationContainer.setOnFocusChangeListener(operationFocusListener);
    }
    // Left presses are consumed so focus cannot leave the player to the left. A centre or enter
    // press sends event 10012 with false; the key is still passed on so the click handler runs.
    playerLayout.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
          return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            && event.getAction() == KeyEvent.ACTION_DOWN) {
          mediaView.notifyEvent(new CommonLayerEvent(10012, null, false));
        }
        return false;
      }
    });
    // A right press is consumed, keeping focus on the button, only when nothing to its right can
    // take focus. In the option layout the incentive button is also checked, and that branch
    // returns its result directly.
    fullScreenButton.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          if (PluginSettings.inst().mIadOpt.enable()) {
            return iadButton.getVisibility() != View.VISIBLE && !collectionButton.isFocusable()
                && operationButton.getVisibility() != View.VISIBLE
                && (purchaseButton == null || purchaseButton.getVisibility() != View.VISIBLE);
          }
          if (!collectionButton.isFocusable() && operationContainer.getVisibility() != View.VISIBLE
              && (purchaseButton == null || purchaseButton.getVisibility() != View.VISIBLE)) {
            handled = true;
          }
        }
        return handled;
      }
    });
    // Consumes a right press when neither the collection button nor the operation view can take
    // focus.
    purchaseButton.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          if (PluginSettings.inst().mIadOpt.enable()) {
            return !collectionButton.isFocusable() && operationButton.getVisibility() != View.VISIBLE;
          }
          if (!collectionButton.isFocusable() && operationContainer.getVisibility() != View.VISIBLE) {
            handled = true;
          }
        }
        return handled;
      }
    });
    // With no operation view visible, a right press shakes the button as an edge signal. With one
    // visible but the collection button unfocusable, every key is consumed.
    collectionButton.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean operationVisible = PluginSettings.inst().mIadOpt.enable()
            ? operationButton.getVisibility() == View.VISIBLE
            : operationContainer.getVisibility() == View.VISIBLE;
        if (!operationVisible) {
          if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            ViewShakeHelper.shakeHorizontal(v);
            return true;
          }
        } else if (!collectionButton.isFocusable()) {
          return true;
        }
        return false;
      }
    });
    // The operation view is the rightmost button, so a right press only shakes it.
    View.OnKeyListener operationKeyListener = new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
          ViewShakeHelper.shakeHorizontal(v);
          return true;
        }
        return false;
      }
    };
    if (PluginSettings.inst().mIadOpt.enable()) {
      operationButton.setOnKeyListener(operationKeyListener);
    } else {
      operationContainer.setOnKeyListener(operationKeyListener);
    }
    // Unlike a player click, this skips the incentive-ad and trial-replay paths but adds the same
    // checkout layers and opens purchase for tip "5003".
    fullScreenButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isCheckoutEnabled()) {
          if (mediaView != null
              && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PURCHASE_GUIDE.ordinal()) == null) {
            PurchaseGuideLayer guideLayer = new PurchaseGuideLayer();
            mediaView.addLayers(guideLayer);
          }
          if (mediaView != null
              && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal()) == null) {
            mediaView.addLayers(PluginServiceLocator.obtainService(PlayerOverlayHost.class)
                .getVideoLayer());
          }
        }
        if (hasTip("5003") && isCheckoutEnabled()) {
          openPurchase(false);
          return;
        }
        if (playInPlace) {
          mediaView.setVisibility(View.VISIBLE);
          PlayerConfig params = new PlayerConfig()
              .withMuted(true).withPreload(false).withTitle(source).withSubtitle("")
              .withReportEnabled(hasPurchaseLimit).withLowLatency(isPlayable());
          loadFrontPatchAd(mEpisode);
          PlayPermissionHelper.applyPlayPermission(getContext(), mediaView, mEpisode, params);
        } else if (isPlayable() && (mediaView.isPlayCompleted() || mediaView.isReleased())) {
          mediaView.play();
          mediaView.setVisibility(View.VISIBLE);
        }
        mediaView.enterFullScreen();
        fullScreenListener.onFullScreenChange(true);
        if (mEpisode != null) {
          JSONObject params = JsonUtils2.buildJson("position", "detail", "category_name",
              mEpisode.businessModel.category_name, "enter_from",
              mEpisode.businessModel.category_name.equals("related") ? "click_related" : "click_category",
              "rank_in_block", "" + rankInBlock, "article_type", "video", "item_id",
              "" + mEpisode.getEpisode_id(), "enter_full_type", "click_button");
          try {
            if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
              params.put("log_pb", LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
                  new JSONObject(mEpisode.businessModel.log_pb_album),
                  new JSONObject(mEpisode.getLog_pb()), ""));
            }
            // A voice command is read from the event layer of the top activity's video context.
            // When it equals 8 the event gets voice_command=favorite and the command is cleared,
            // so it is reported only once.
            VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
            if (videoContext != null) {
              BaseVideoLayer layer = videoContext.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal());
              int command = PluginServiceLocator.obtainService(VoiceCommandService.class).getVoiceCommand(layer);
              if (command == 8) {
                JsonUtils2.appendJsonObject(params, "voice_command", "favorite");
                PluginServiceLocator.obtainService(VoiceCommandService.class).clearVoiceCommand(layer, command);
              }
            }
          } catch (Exception e) {
          }
          AppLogCompat.onEventV3("enter_fullscreen", params);
        }
      }
    });
    // Records the episode locally before sending the collect action. The button and rank go with
    // the action so the controller can update the button, and enter_from is "mine" or "video"
    // depending on setFromMine.
    collectionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        collectionButton.isActivated();
        JSONObject logPb = null;
        try {
          if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
            logPb = LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
                new JSONObject(mEpisode.businessModel.log_pb_album),
                new JSONObject(mEpisode.getLog_pb()), "");
          }
        } catch (Exception e) {
        }
        CollectionRecorder.getInstance().record(mEpisode);
        collectionController.sendEpisodeAction(mEpisode, collectionButton, rankInBlock, fromMine ? "mine" : "video",
            logPb, context);
      }
    });
  }

  /**
   * In the container layout the operation button is taken from the container. With neither layout
   * supplying one, nothing is wired. Each call installs a new listener, which replaces the
   * previous one.
   */
  private void initActivityCellClick() {
    if (operationButton == null) {
      if (operationContainer != null) {
        operationButton = operationContainer.getOperationButton();
      }
    }
    if (operationButton == null) {
      return;
    }
    operationButton.setOnClickListener(new View.OnClickListener() {
      // Reads the cached host field directly and resolves it when it has not been cached yet.
      private String getHost(Uri uri) {
        // The reflective path is used only when the channel enables it and the platform is below
        // Q. The superclass field "host" is read directly. A "NOT CACHED" value is resolved
        // through UriHostHook and written back. Any reflection failure falls back to getHost.
        if (!ChannelUtils.isUriHostFixEnabled()) {
          return uri.getHost();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          return uri.getHost();
        }
        try {
          Field hostField = uri.getClass().getSuperclass().getDeclaredField("host");
          hostField.setAccessible(true);
          String host = (String) hostField.get(uri);
          if ("NOT CACHED".equals(host)) {
            host = UriHostHook.getHost(uri);
            hostField.set(uri, host);
          }
          return host;
        } catch (Exception e) {
          return uri.getHost();
        }
      }

      // Clicks are debounced and need an activity cell. Schemes starting with http are proxied and
      // opened in the web service with enter_to "h5". Other schemes go to the URL opener. A
      // missing scheme or host opens nothing, yet the click event is still logged.
      @Override
      public void onClick(View v) {
        if (activityInfo != null && ClickDebouncer.isClickAllowed()) {
          String url = activityInfo.getSchema();
          Uri uri = Uri.parse(url);
          String scheme = uri.getScheme();
          String host = getHost(uri);
          String enterTo;
          if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
            if (scheme.startsWith("http")) {
              String proxiedUrl = NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), url);
              PluginServiceLocator.obtainService(WebService.class).openUrl(context, proxiedUrl);
              enterTo = "h5";
            } else {
              actionService.tryOpenUrlWithExtras(context, url, null);
              enterTo = null;
            }
          } else {
            enterTo = null;
          }
          AppLogCompat.onEventV3("activity_cell_click", JsonUtils2.buildJson(
              "cell_name", activityInfo.getTitle(),
              "activity_id", "" + activityInfo.getStartTime(),
              "page_type", "lv_detail",
              "album_id", mEpisode != null ? String.valueOf(mEpisode.getAlbum_id()) : "",
              "enter_to", enterTo,
              "category_id", null));
        }
      }
    });
  }

  /**
   * Compares against the currently bound episode.
   */
  boolean isSameEpisode(Episode episode) {
    return isSameEpisode(mEpisode, episode);
  }

  /**
   * A null current episode is never the same, so the first bind always proceeds. An empty title
   * also never matches. Otherwise the titles, episode ids and both attribute fields must all be
   * equal.
   */
  boolean isSameEpisode(Episode current, Episode other) {
    if (current == null) {
      return false;
    }
    return other != null && !TextUtils.isEmpty(current.getTitle())
        && current.getTitle().equals(other.getTitle())
        && current.businessModel.episode_id == other.episode_id
        && current.businessModel.attribute == other.attribute
        && current.businessModel.lv_attribute == other.businessModel.lv_attribute;
  }

  /**
   * Entry point for switching episodes; a call for the episode already shown is ignored.
   * Playability uses mAlbum, so setAlbumInfo should come first. Then it rebuilds the stream bean,
   * collection binding and purchase tips, and starts playback unless the in-place player stays
   * hidden.
   */
  public void bindEpisode(Episode episode, boolean autoNext, int rankInBlock, boolean enterFullScreen, String source,
      boolean allowCheckout) {
    if (isSameEpisode(episode)) {
      return;
    }
    // canPlayVideo is decided before the episode is stored, and updatePurchaseTips may clear it
    // again for tip "5003".
    canPlayVideo = StreamBeanConverter.isAlbumOrEpisodePlayable(mAlbum, episode) && !StreamBeanConverter.hasNoVideoId(episode);
    hasPurchaseLimit = !canPlayVideo;
    forbidPlay = false;
    if (episode != null) {
      mEpisode = episode;
      streamBean = StreamBeanConverter.episodeToStreamBean(mEpisode);
      collectionController.bindValueCallback(streamBean, streamBeanCallback);
      this.rankInBlock = rankInBlock;
      episode.businessModel.rank_in_block = rankInBlock;
      updateCollectionButton();
      updatePurchaseTips();
      this.source = source;
      // Already being in full screen counts as a full-screen request, so the new episode also
      // starts muted.
      if (!enterFullScreen && mediaView.isFullScreen()) {
        enterFullScreen = true;
      }
      if (episodeListLayout != null) {
        ((EpisodeNumHeader) episodeListLayout.findViewById(R.id.episode_list)).setCurChoose(episode.getSeq());
      }
      if (episodeItemView != null) {
        episodeItemView.setEpisodeId(episode.getEpisode_id());
      }
      // Playback starts for the embedded player, or for the in-place player only when full screen
      // is requested.
      if (!playInPlace || enterFullScreen) {
        PlayerConfig params = new PlayerConfig()
            .withMuted(enterFullScreen).withPreload(autoNext).withTitle(this.source).withSubtitle("")
            .withReportEnabled(hasPurchaseLimit).withLowLatency(isPlayable());
        // With detail preloading switched off, pending preload tasks are cancelled before the new
        // episode plays.
        if (!PluginSettings.inst().mVideoPreloadSetting.getDetailPreload().enable()) {
          VideoPreloadManager.INSTANCE.cancelAllPreloadTasks();
        }
        loadFrontPatchAd(mEpisode);
        // Tip "5003" with checkout allowed opens purchase and returns before playback, before
        // logging and before the cover is hidden.
        if (hasTip("5003") && allowCheckout && isCheckoutEnabled()) {
          openPurchase(false);
          return;
        }
        // The previous playback is released only when the release-before-play setting is on.
        if (mediaView != null && PluginSettings.inst().mVideoPreloadSetting.getReleaseBeforePlay().enable()) {
          mediaView.release();
        }
        PlayPermissionHelper.applyPlayPermission(context, mediaView, episode, params);
        if (mediaView != null) {
          // The player layer receives one of two notices, chosen by whether the episode uses the
          // Wasu SDK.
          String notice = getResources()
              .getString(episode.isWasuSdk() ? R.string.wasusdk_tip_wasu : R.string.copyright_notice);
          mediaView.notifyEvent(new CommonLayerEvent(10146, notice));
        }
      }
      // Only a user-chosen episode shown in full screen logs an enter event, with enter_full_type
      // "click_xuanji"; automatic next episodes do not.
      if (!autoNext && enterFullScreen) {
        JSONObject params = JsonUtils2.buildJson("position", "detail", "category_name",
            mEpisode.businessModel.category_name, "enter_from",
            mEpisode.businessModel.category_name.equals("related") ? "click_related" : "click_category",
            "rank_in_block", "" + this.rankInBlock, "article_type", "video", "item_id",
            "" + mEpisode.getEpisode_id(), "enter_full_type", "click_xuanji");
        try {
          if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
            params.put("log_pb", LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
                new JSONObject(mEpisode.businessModel.log_pb_album), new JSONObject(mEpisode.getLog_pb()), ""));
          }
        } catch (Exception e) {
        }
        AppLogCompat.onEventV3("enter_fullscreen", params);
      }
      if (!playInPlace) {
        hideCover();
      }
    }
  }

  /**
   * Public form of the full-screen path, logged with enter_full_type "auto". It does not add
   * checkout layers or check purchase tips.
   */
  public void enterFullScreen() {
    if (playInPlace) {
      mediaView.setVisibility(View.VISIBLE);
      PlayerConfig params = new PlayerConfig()
          .withMuted(true).withPreload(false).withTitle(source).withSubtitle("")
          .withReportEnabled(hasPurchaseLimit).withLowLatency(isPlayable());
      loadFrontPatchAd(mEpisode);
      PlayPermissionHelper.applyPlayPermission(getContext(), mediaView, mEpisode, params);
    } else if (isPlayable() && (mediaView.isPlayCompleted() || mediaView.isReleased())) {
      mediaView.play();
      mediaView.setVisibility(View.VISIBLE);
    }
    mediaView.enterFullScreen();
    fullScreenListener.onFullScreenChange(true);
    Episode episode = mEpisode;
    if (episode != null) {
      JSONObject params = JsonUtils2.buildJson("position", "detail", "category_name",
          episode.businessModel.category_name, "enter_from",
          mEpisode.businessModel.category_name.equals("related") ? "click_related" : "click_category",
          "rank_in_block", "" + rankInBlock, "article_type", "video", "item_id", "" + mEpisode.getEpisode_id(),
          "enter_full_type", "auto");
      try {
        if (!TextUtils.isEmpty(mEpisode.businessModel.log_pb_album)) {
          params.put("log_pb", LongVideoReportParams.buildReportParams(mEpisode.businessModel.mode,
              new JSONObject(mEpisode.businessModel.log_pb_album), new JSONObject(mEpisode.getLog_pb()), ""));
        }
      } catch (Exception e) {
      }
      AppLogCompat.onEventV3("enter_fullscreen", params);
    }
  }

  /**
   * A null album is ignored. A different album clears the remembered focus so it does not point at
   * the old page's views.
   */
  public void setAlbumInfo(Album album) {
    if (album == null) {
      return;
    }
    if (mAlbum != album) {
      lastFocusedView = null;
    }
    mAlbum = album;
    // Runs once before the next draw. Available height is the episode area minus the description's
    // top, the button height and 25dp, divided by the text size and clamped to 1..4 lines. For
    // example (300 - 120 - 60 - 25) / 24 gives 3. Returning false skips that frame so the new
    // limit is drawn.
    descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        int availableHeight = episodeLayout.getHeight() - descView.getTop() - fullScreenButton.getHeight()
            - VUIUtils.dp2px(25.0f);
        descView.setMaxLines(Math.max(1, Math.min(4, (int) (availableHeight / descView.getTextSize()))));
        descView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });
    UIUtils.setTxtAndAdjustVisible(episodeTitleView, album.getTitle());
    AlbumLabelHelper.showAlbumLabel(album, vipLabelIcon);
    UIUtils.setTxtAndAdjustVisible(tagsView, AlbumTextHelper.buildInfoLine(album));
    UIUtils.setTxtAndAdjustVisible(actorsView, AlbumTextHelper.buildCelebrityLine(getContext(), album));
    if (!TextUtils.isEmpty(album.getIntro())) {
      // Line breaks are stripped so the intro flows within the computed line limit.
      UIUtils.setTxtAndAdjustVisible(descView, album.getIntro().replaceAll("\n", ""));
    } else {
      UIUtils.setViewVisibility(descView, View.GONE);
    }
    // Must follow the assignment above because updateVipStyle reads mAlbum.
    updateVipStyle();
    albumCoverUrl = LVImageBindUtils.getAlbumCoverUrl(album);
    LVImageBindUtils.bindAlbumCover(album, coverPlayerImage, 2);
    if (!playInPlace) {
      hideCover();
    }
  }

  public void setEnterFrom(String enterFrom) {
    this.enterFrom = enterFrom;
  }

  public void hideCover() {
    coverPlayerImage.setVisibility(View.GONE);
  }

  public void showCover() {
    if (coverPlayerImage != null) {
      coverPlayerImage.setVisibility(View.VISIBLE);
    }
    if (playerLayout != null) {
      playerLayout.bringToFront();
    }
  }

  /**
   * Every call logs the requested, remembered and actual visibility; the actual one is "view is
   * null", "0" or "1". Setup runs only on the first change to shown. In radical-incentive mode the
   * bar is set up and then hidden at once with statusBarShown reset, so a later call runs setup
   * again.
   */
  public void showStatusBar(boolean show) {
    if (show) {
      if (statusBarView != null) {
        statusBarView.setTranslationY(0.0f);
      }
    }
    String[] params = new String[6];
    params[0] = "is_show";
    String realShow = "1";
    params[1] = show ? "1" : "0";
    params[2] = "current_is_show";
    params[3] = statusBarShown ? "1" : "0";
    params[4] = "real_is_show";
    if (statusBarView == null) {
      realShow = "view is null";
    } else if (statusBarView.getVisibility() != View.VISIBLE) {
      realShow = "0";
    }
    params[5] = realShow;
    AppLogCompat.onEventV3("init_long_video_status_bar", params);
    if (statusBarShown != show && show) {
      if (statusBarView != null) {
        statusBarShown = true;
        if (!playInPlace) {
          statusBarView.setCategoryName("lvideo_detail");
        }
        if (statusBarHelper == null) {
          statusBarHelper = new TopEntranceController(getContext(), statusBarView);
        }
        statusBarHelper.loadConfig();
        showStatusBarHome();
        UIUtils.setViewVisibility(statusBarView.getBtnHome(), View.VISIBLE);
        UIUtils.setViewVisibility(statusBarView, View.VISIBLE);
        updateMediaViewTopMargin();
        updateFocusUpIds();
        initStatusBarListeners();
        if (isRadicalIncentive) {
          statusBarShown = false;
          updateMediaViewTopMargin();
          UIUtils.setViewVisibility(statusBarView, View.GONE);
        }
      }
    }
  }

  /**
   * The player's top margin is 84dp with the status bar shown and 24dp without; this is applied
   * only when the player sits in a RelativeLayout.
   */
  private void updateMediaViewTopMargin() {
    int topMargin = VUIUtils.dp2px(84.0f);
    if (!statusBarShown) {
      topMargin = VUIUtils.dp2px(24.0f);
    }
    if (mediaView != null && mediaView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
      layoutParams.topMargin = topMargin;
      mediaView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Up from the player goes to the home button. Up from the action buttons goes to the login
   * button when a() is false and login is enabled, otherwise to the search button.
   */
  private void updateFocusUpIds() {
    playerLayout.setNextFocusUpId(R.id.btn_home);
    if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() && HostBuildUtils.isEnableLogin()) {
      fullScreenButton.setNextFocusUpId(R.id.btn_login);
      collectionButton.setNextFocusUpId(R.id.btn_login);
      if (PluginSettings.inst().mIadOpt.enable()) {
        operationButton.setNextFocusUpId(R.id.btn_login);
      } else {
        operationContainer.setNextFocusUpId(R.id.btn_login);
      }
      purchaseButton.setNextFocusUpId(R.id.btn_login);
    } else {
      fullScreenButton.setNextFocusUpId(R.id.btn_search);
      collectionButton.setNextFocusUpId(R.id.btn_search);
      if (PluginSettings.inst().mIadOpt.enable()) {
        operationButton.setNextFocusUpId(R.id.btn_search);
      } else {
        operationContainer.setNextFocusUpId(R.id.btn_search);
      }
      purchaseButton.setNextFocusUpId(R.id.btn_search);
    }
  }

  private void initStatusBarListeners() {
    // For account events of type 0 or 1, the bar refreshes its login state and the up-focus target
    // is redone from a(). If the album or episode has attribute bit 2 or 18, a shared
    // "need_refresh_page" flag is set.
    accountListener = new com.bytedance.sdk.account.api.x30_b() {
      @Override
      public void onReceiveAccountEvent(BDAccountEvent event) {
        if (event.type == 0 || event.type == 1) {

          if (statusBarView != null) {
            statusBarView.updateLoginState();
          }

          if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            fullScreenButton.setNextFocusUpId(R.id.btn_search);
            collectionButton.setNextFocusUpId(R.id.btn_search);
            if (PluginSettings.inst().mIadOpt.enable()) {
              operationButton.setNextFocusUpId(R.id.btn_search);
            } else {
              operationContainer.setNextFocusUpId(R.id.btn_search);
            }
            purchaseButton.setNextFocusUpId(R.id.btn_search);
          } else {
            fullScreenButton.setNextFocusUpId(R.id.btn_login);
            collectionButton.setNextFocusUpId(R.id.btn_login);
            if (PluginSettings.inst().mIadOpt.enable()) {
              operationButton.setNextFocusUpId(R.id.btn_login);
            } else {
              operationContainer.setNextFocusUpId(R.id.btn_login);
            }
            purchaseButton.setNextFocusUpId(R.id.btn_login);
          }
          if (mEpisode != null
              && (AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(mAlbum, mEpisode)
              || AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(mAlbum, mEpisode))) {
            SharedDataHolder.getSharedData().put("need_refresh_page", true);
          }
        }
      }
    };
    BDAccountDelegate.instance(getContext()).a(accountListener);

    // Edge handling for the bar: a left press on home shakes it. A right press on login shakes it
    // when the top entrance is hidden. On search it shakes when both login and the top entrance
    // are hidden. On the top entrance it always shakes.
    statusBarView.getBtnHome().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
          ViewShakeHelper.shakeHorizontal(v);
          return true;
        }
        return false;
      }
    });

    statusBarView.getBtnLogin().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
            && statusBarView.getBtnTopEntrance().getVisibility() != VISIBLE) {
          ViewShakeHelper.shakeHorizontal(v);
          return true;
        }
        return false;
      }
    });

    statusBarView.getBtnSearch().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
            && statusBarView.getBtnLogin().getVisibility() != VISIBLE
            && statusBarView.getBtnTopEntrance().getVisibility() != VISIBLE) {
          ViewShakeHelper.shakeHorizontal(v);
          return true;
        }
        return false;
      }
    });

    statusBarView.getBtnTopEntrance().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
          ViewShakeHelper.shakeHorizontal(v);
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Does nothing inside an activity the overlay host supports. Otherwise focus goes first to the
   * remembered view, then a visible incentive button, then a visible purchase button unless
   * vip_play_control is 1, and lastly the full-screen button.
   */
  public void showOperationContainerHome() {
    PlayerOverlayHost hostHolder = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    if (hostHolder.isSupportedActivity(ContextUtils.getActivity(getContext()))) {
      return;
    }
    if (restoreLastFocus()) {
      return;
    }

    if (iadButton != null && iadContainer != null && iadContainer.getVisibility() == View.VISIBLE &&
        iadButton.requestFocus()) {
      return;
    }

    if (purchaseButton != null && purchaseButton.getVisibility() == View.VISIBLE &&
        mEpisode != null && mEpisode.vip_play_control != 1) {
      purchaseButton.requestFocus();
      return;
    }

    if (fullScreenButton != null) {
      fullScreenButton.requestFocus();
    }
  }

  /**
   * Active only with the focus-rule setting. The remembered incentive button is restored only
   * while its container is visible, and the result is whether focus was granted.
   */
  boolean restoreLastFocus() {
    if (PluginSettings.inst().mChangeDetailSceneFocusRule.enable()) {
      if (lastFocusedView != null && lastFocusedView.getVisibility() == View.VISIBLE) {
        return lastFocusedView == iadButton ?
            (iadContainer != null && iadContainer.getVisibility() == View.VISIBLE ?
                lastFocusedView.requestFocus() : false) : lastFocusedView.requestFocus();
      }
    }
    return false;
  }

  /**
   * Views whose direct parent is the status bar or a RecyclerView are not remembered, so
   * restoreLastFocus only returns to the page's own buttons. The super call always runs.
   */
  @Override
  public void requestChildFocus(View child, View focused) {
    if (focused != null) {
      ViewParent focusedParent = focused.getParent();
      if (focusedParent != null && focusedParent != statusBarView && !(focusedParent instanceof RecyclerView)) {
        lastFocusedView = focused;
      }
    }
    super.requestChildFocus(child, focused);
  }

  public View getLayoutPlayer() {
    return playerLayout;
  }

  /**
   * The player frame is activated only for an embedded player with tip "5001" when a trial-over is
   * wanted; a click on an activated frame takes the replay path.
   */
  public void setLayoutPlayerStatusActivated(boolean needShowTryOver) {
    if (playerLayout != null) {
      if (needShowTryOver && !playInPlace && hasTip("5001")) {
        playerLayout.setActivated(true);
      } else {
        playerLayout.setActivated(false);
      }
    }
  }

  /**
   * False for an empty type or an empty map.
   */
  public boolean hasTip(String tipType) {
    return !TextUtils.isEmpty(tipType) && tipListMap != null && !tipListMap.isEmpty() && tipListMap.containsKey(tipType);
  }

  public StatusBarView getStatusBarView() {
    return statusBarView;
  }

  /**
   * Both 80 ms slides run only while the bar counts as shown.
   */
  public void animateStatusBarIn() {
    if (statusBarShown && statusBarView != null) {
      ObjectAnimator.ofFloat(statusBarView, "translationY", 0.0f).setDuration(80L).start();
    }
  }
  public void animateStatusBarOut() {
    if (statusBarShown && statusBarView != null) {
      ObjectAnimator.ofFloat(statusBarView, "translationY", statusBarOffset).setDuration(80L).start();
    }
  }

  /**
   * Shows or hides the status bar's home button (shown when the page was opened from outside).
   */
  public void setHomeButtonVisible(boolean visible) {
    if (statusBarView != null) {
      UIUtils.setViewVisibility(statusBarView.getBtnHome(), visible ? View.VISIBLE : View.GONE);
    }
  }

  public void showStatusBarHome() {
    if (statusBarShown && statusBarView != null && statusBarRefreshEnabled) {
      statusBarView.updateLoginState();
    }
  }

  public LVOperationContainer getOperationContainer() {
    return operationContainer;
  }

  /**
   * Only the option layout has an incentive button. When the controller accepts the album, the
   * container is shown, a click shows the QR code and plays the ad, and the ad's exposure is
   * reported right away. Otherwise the container is hidden.
   */
  public void bindIncentiveAd(final AdLayerController manager) {
    if (iadButton != null && manager != null && manager.canShowAlbumAd(mAlbum, streamBean)) {
      UIUtils.setViewVisibility(iadContainer, VISIBLE);
      iadButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          manager.showIncentiveQrcode(context, IncentiveAdSource.DETAIL, streamBean);
          AdService adService = PluginServiceLocator.obtainService(AdService.class);
          if (adService != null) {
            adService.playIncentiveAd(IncentiveAdSource.DETAIL, streamBean);
          }
        }
      });
      AdService adService = PluginServiceLocator.obtainService(AdService.class);
      if (adService != null) {
        adService.showIncentiveAd(IncentiveAdSource.DETAIL, streamBean);
      }
    } else {
      UIUtils.setViewVisibility(iadContainer, GONE);
    }
  }

  /**
   * Radical incentive mode and a null cell or open teenager dialog hide the button. In the second
   * case the container is kept when it still holds an incentive button. Images are prefetched only
   * when tag and label exist and differ from the cached pair. The show event reads mEpisode, so an
   * episode must be bound first.
   */
  public void setActivityCell(ShowMetadata activityCell) {
    if (isRadicalIncentive) {
      UIUtils.setViewVisibility(operationButton, GONE);
      return;
    }

    activityInfo = activityCell;
    if (activityInfo == null
        || PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing()) {
      UIUtils.setViewVisibility(operationButton, GONE);
      if (operationContainer != null && !operationContainer.hasIncentiveButton()) {
        UIUtils.setViewVisibility(operationContainer, GONE);
      }
      return;
    }

    if (operationContainer != null) {
      operationContainer.updateNormalButton();
    }
    initActivityCellClick();

    if (operationButton == null) {
      return;
    }
    operationButton.setTrigger(SealedTag.IdleTag.INSTANCE);
    if (activityInfo.tag != null && activityInfo.label != null &&
        !(activityInfo.tag.equals(cachedOperationImageUrl) && activityInfo.label.equals(cachedOperationImageUrlAlt))) {
      preloadImages(activityInfo.getImageUrl(), activityInfo.getSchema());
    }

    UIUtils.setViewVisibility(operationContainer, VISIBLE);
    UIUtils.setViewVisibility(operationButton, VISIBLE);
    AppLogCompat.onEventV3("activity_cell_show", JsonUtils2.buildJson(
        "cell_name", activityInfo.getTitle(),
        "activity_id", "" + activityInfo.getStartTime(),
        "page_type", "lv_detail",
        "album_id", "" + mEpisode.getAlbum_id()
    ));
  }

  /**
   * Both URLs are queued with Fresco. The retrier is created once per download and restarted on
   * later calls while still present, and any exception is ignored.
   */
  private void preloadImages(String eventInfo, String schema) {
    try {
      if (!TextUtils.isEmpty(eventInfo) && !TextUtils.isEmpty(schema)) {
        FrescoUtils.download(context, eventInfo);
        FrescoUtils.download(context, schema);
        if (imageDownloadTask == null) {
          ArrayList<String> uris = new ArrayList<>();
          uris.add(eventInfo);
          uris.add(schema);
          imageDownloadTask = new ImagePrefetchRetrier(uris, this);
        }
        imageDownloadTask.start();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Builds a two-state background only when both images are on disk: the second URL's image is
   * shown on focus and the first otherwise, both with the normal corner radius. The text is then
   * made invisible so only the image shows.
   */
  public void setOperationImages(String eventInfo, String schema) {
    File imageCache = FrescoUtils.getCachedImageOnDisk(Uri.parse(eventInfo));
    File aitCache = FrescoUtils.getCachedImageOnDisk(Uri.parse(schema));
    StateListDrawable drawable = null;
    if (imageCache != null && aitCache != null) {
      RoundedBitmapDrawable eventImage = RoundedBitmapDrawableFactory.create(getResources(), imageCache.getAbsolutePath());
      RoundedBitmapDrawable aitImage = RoundedBitmapDrawableFactory.create(getResources(), aitCache.getAbsolutePath());
      float radius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
      eventImage.setCornerRadius(radius);
      aitImage.setCornerRadius(radius);
      drawable = new StateListDrawable();
      StateDrawableKt.withFocused(drawable, aitImage);
      StateDrawableKt.withNormal(drawable, eventImage);
    }
    if (drawable != null) {
      UIUtils.setViewVisibility(operationButton.mDesc, INVISIBLE);
      operationButton.setBackground(drawable);
    }
  }

  /**
   * Applies the images and remembers this cell's tag and label, so the same cell does not trigger
   * another prefetch.
   */
  @Override
  public void onImagesReady() {
    setOperationImages(activityInfo.getImageUrl(), activityInfo.getSchema());
    cachedOperationImageUrl = activityInfo.tag;
    cachedOperationImageUrlAlt = activityInfo.label;
    imageDownloadTask = null;
  }

  /**
   * When images cannot be loaded the button falls back to the cell title as text, styled gold for
   * VIP albums and normal otherwise.
   */
  @Override
  public void onRetryExhausted() {
    imageDownloadTask = null;
    UIUtils.setViewVisibility(operationButton.mDesc, VISIBLE);
    if (operationButton != null) {
      operationButton.mDesc.setText(activityInfo.getTitle());
      if (isVip) {
        operationButton.setDescColor(ResourcesKt.getResColorStateList(R.color.selector_vip_text_focused_70));
        operationButton.setBackground(FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
      } else {
        operationButton.setDescColor(getResources().getColorStateList(R.color.selector_text_focused_90_70));
        operationButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector());
      }
    }
  }

  /**
   * Reports the purchase play session, with a null album id when no album is set; reset and
   * onDestroy both call it.
   */
  public void finishPurchaseSession() {
    Episode episode = mEpisode;
    Album album = mAlbum;
    PurchasePlayReporter.reportPurchasePlay(episode, album != null ? String.valueOf(album.album_id) : null);
  }

  /**
   * Shows the cover and brings the player frame to front, and restarts the operation auto-hide.
   * With auto play off and no full screen it stops there. Otherwise a completed VIP episode with
   * vip_play_control 0 is played again, and a playable episode clears the trial-over frame.
   */
  public void onPageResume() {
    showCover();
    if (operationContainer != null) {
      operationContainer.scheduleAutoHide();
    }
    if (PlayerLocalDefaultSettings.isCloseAutoPlay() && !mediaView.isFullScreen()) {
      return;
    }
    if (mEpisode != null && AlbumAttributeUtils.isVipAttribute(mEpisode.attribute)
        && mEpisode.vip_play_control == 0 && mediaView.isPlayCompleted()) {
      mediaView.play();
    }
    if (playerLayout != null && isPlayable()) {
      playerLayout.setActivated(false);
    }
  }

  /**
   * Ends any front patch ad, then passes the current stream bean, or the one saved by reset, to
   * bindCallbackValue along with the callback registered in bindEpisode.
   */
  public void onDestroy() {
    if (frontPatchAd != null) {
      frontPatchAd.onAdEnd();
      frontPatchAd = null;
    }
    if (mEpisode != null) {
      collectionController.bindCallbackValue(streamBean, streamBeanCallback);
    } else if (lastEpisode != null) {
      collectionController.bindCallbackValue(lastStreamBean, streamBeanCallback);
    }
    if (statusBarView != null) {
      statusBarView.removeVipListener();
    }
    finishPurchaseSession();
  }

  /**
   * Saves the current episode for onDestroy and clears the album, episode and purchase state.
   * Afterwards isSameEpisode fails, so binding the same episode again does run. The player is made
   * INVISIBLE, not GONE, so it keeps its layout space.
   */
  public void reset() {
    if (mEpisode != null) {
      lastEpisode = mEpisode;
      lastStreamBean = StreamBeanConverter.episodeToStreamBean(lastEpisode);
    }
    finishPurchaseSession();
    lastFocusedView = null;
    mAlbum = null;
    enterFrom = null;
    source = null;
    mEpisode = null;
    albumCoverUrl = null;
    purchaseInfo = null;
    hasPurchaseLimit = false;
    canPlayVideo = true;
    forbidPlay = false;
    UIUtils.setViewVisibility(purchaseButton, View.GONE);
    if (mediaView != null) {
      mediaView.release();
    }
    if (playerLayout != null) {
      playerLayout.setActivated(false);
    }
    UIUtils.setViewVisibility(mediaView, View.INVISIBLE);
  }

  /**
   * Lets this view's children draw outside the parent as well; it runs on each attach.
   */
  public void disableParentClipping() {
    ViewParent parent = getParent();
    if (parent instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) parent;
      group.setClipChildren(false);
      group.setClipToPadding(false);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    disableParentClipping();
  }

  /**
   * Skips work while the VIP state is unchanged. Since isVip starts false, a first non-VIP album
   * changes nothing. A VIP album gets gold borders, golden backgrounds and bold text on focus.
   * Switching back restores white borders, normal icons and colours and removes the bold listeners
   * on the full-screen and collection buttons.
   */
  private void updateVipStyle() {
    boolean vip = AlbumAttributeUtils.isVipAttribute(mAlbum.attribute);
    if (isVip == vip) {
      return;
    }
    isVip = vip;
    playerLayout.setIsVip(vip);
    if (!vip) {
      playerLayout.setBorderColor(-1);
      ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_text_focused_90_70);
      fullScreenButton.setIconResource(R.drawable.icon_fullscreen);
      fullScreenButton.setDescColor(colorStateList);
      fullScreenButton.initBorderPaint();
      fullScreenButton.setOnFocusChangeListener(null);
      collectionButton.setIconResource(R.drawable.selector_collection);
      collectionButton.setDescColor(colorStateList);
      collectionButton.initBorderPaint();
      collectionButton.setOnFocusChangeListener(null);
      if (operationButton != null) {
        operationButton.setDescColor(colorStateList);
      }
      if (statusBarView != null) {
        statusBarView.applyDefaultStyle();
      }
      return;
    }
    playerLayout.setBorderColor(ContextCompat.getColor(getContext(), R.color.vip_tv_gradient_start_color),
        ContextCompat.getColor(getContext(), R.color.vip_tv_gradient_end_color));
    ColorStateList vipColorStateList = ResourcesKt.getResColorStateList(R.color.selector_vip_text_focused_70);
    ViewBackgrounds.setTvBackground(fullScreenButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
    fullScreenButton.setDescColor(vipColorStateList);
    fullScreenButton.setIconResource(R.drawable.icon_fullscreen);
    fullScreenButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        fullScreenButton.setDescBold(hasFocus);
      }
    });
    ViewBackgrounds.setTvBackground(purchaseButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
    purchaseButton.setDescColor(vipColorStateList);
    purchaseButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        purchaseButton.setDescBold(hasFocus);
      }
    });
    ViewBackgrounds.setTvBackground(collectionButton, FocusDrawableUtilsKt.makeCommonButtonGoldenSelector());
    collectionButton.setIconResource(R.drawable.selector_vip_collention);
    collectionButton.setDescColor(vipColorStateList);
    collectionButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        collectionButton.setDescBold(hasFocus);
      }
    });
    if (operationButton != null) {
      operationButton.setDescColor(vipColorStateList);
    }
    if (statusBarView != null) {
      statusBarView.applyFocusStyle();
    }
  }

  /**
   * When the episode view or list already holds focus, focus is requested on that view again.
   * Otherwise the order is the remembered view, a visible incentive button, a visible purchase
   * button and lastly the full-screen button. The direction and rect are ignored.
   */
  @Override
  public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    if (episodeItemView == null || !episodeItemView.hasFocus()) {
      if (episodeListLayout == null || !episodeListLayout.hasFocus()) {
        if (restoreLastFocus()) {
          return true;
        }
        if (iadButton != null && iadContainer != null && iadContainer.getVisibility() == View.VISIBLE
            && iadButton.requestFocus()) {
          return true;
        }
        if (purchaseButton != null && purchaseButton.getVisibility() == View.VISIBLE) {
          return purchaseButton.requestFocus();
        }
        return fullScreenButton.requestFocus();
      }
    }
    View focusTarget = episodeItemView != null && episodeItemView.hasFocus() ? episodeItemView : null;
    return (focusTarget == null ? episodeListLayout : focusTarget).requestFocus();
  }

  /**
   * Needs a non-null episode. Works only when front patch ads are enabled and the episode is not
   * Wasu. Skipped when the album's first type is in the forbidden list or tip "5003" is present.
   * The controller is created once; later calls end the previous ad before selecting the new
   * stream.
   */
  void loadFrontPatchAd(Episode episode) {
    if (PluginSettings.inst().mLVFrontPatchAdEnable.enable() && !episode.isWasuSdk()) {
      if (mAlbum != null && mAlbum.album_type_list != null && !mAlbum.album_type_list.isEmpty()
          && mAlbum.album_type_list.get(0) != null
          && PluginSettings.inst().mLVFrontCategoryForbidden.get().contains(mAlbum.album_type_list.get(0).toString())) {
        return;
      }
      if (hasTip("5003")) {
        return;
      }
      if (frontPatchAd == null) {
        frontPatchAd = PluginServiceLocator.obtainService(AdService.class).getSubAdController(mediaView);
      } else {
        frontPatchAd.onAdEnd();
      }
      frontPatchAd.onAdSelected(StreamBeanConverter.episodeToStreamBean(episode));
    }
  }

  public LVCommonButton getCollectionBtn() {
    return collectionButton;
  }

  /**
   * True when any of the player, full-screen, purchase or collection views has focus; the
   * operation and incentive buttons are not checked.
   */
  public boolean hasButtonFocus() {
    if (playerLayout == null || !playerLayout.hasFocus()) {
      if (fullScreenButton == null || !fullScreenButton.hasFocus()) {
        if (purchaseButton == null || !purchaseButton.hasFocus()) {
          if (collectionButton == null || !collectionButton.hasFocus()) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public boolean isCheckoutEnabled() {
    // Checkout is offered off IPTV with sign-in and long-video VIP or pay switched on.
    return PluginServiceLocator.obtainService(PlayerOverlayHost.class).isRotated();
  }

  /**
   * Entering full screen with tip "5003" opens purchase with isByHover true. Leaving it updates
   * any existing purchase layer's full-screen flag. The operation container pauses its auto-hide
   * during full screen and resumes it afterwards.
   */
  public void onFullScreenChanged(boolean fullScreen) {
    if (fullScreen) {
      if (tipListMap != null && tipListMap.get("5003") != null) {
        openPurchase(true);
      }
    }
    if (hasTip("5003") && !fullScreen) {
      if (mediaView != null && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal()) != null) {
        ((PurchaseLayer) mediaView.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal()))
            .setShowInFullScreen(mediaView.isFullScreen());
      }
    }
    if (fullScreen) {
      if (operationContainer != null) {
        operationContainer.cancelAutoHide();
      }
    } else {
      if (operationContainer != null) {
        operationContainer.scheduleAutoHide();
      }
    }
  }

  /**
   * The flag is also stored as a tag on the media view, so code holding only the view can see that
   * voice play is disabled.
   */
  public void setForbidPlayCauseIad(boolean forbid) {
    mediaView.setTag(R.id.disable_play_when_use_voice, forbid);
    forbidPlay = forbid;
  }

  public void setIsRadicalIncentive(boolean isRadicalIncentive) {
    this.isRadicalIncentive = isRadicalIncentive;
  }

  public void setIncentiveAdManager(AdLayerController manager) {
    incentiveAdManager = manager;
  }

  public String getAlbumCoverUrl() {
    return albumCoverUrl;
  }

  /**
   * Order matters: the incentive ad is placed first, then the activity cell unless radical mode
   * hides the operation button, and only then are the page indicator and auto-hide refreshed.
   */
  public void bindOperationContainer(LongVideoInfoResponse response, AdLayerController manager,
      boolean radicalIncentive) {
    if (operationContainer != null) {
      operationContainer.showIncentiveAd(mAlbum, streamBean, manager);
    }
    if (radicalIncentive) {
      if (operationContainer != null) {
        UIUtils.setViewVisibility(operationContainer.getOperationButton(), GONE);
      }
    } else {
      setActivityCell(response != null ? BlockParser.INSTANCE.findShowMetadata(response.getBlock_list()) : null);
    }
    if (operationContainer != null) {
      operationContainer.updatePageIndicator();
      operationContainer.scheduleAutoHide();
    }
  }

  public void pauseOperationAnimation() {
    if (operationContainer != null) {
      operationContainer.cancelAutoHide();
    }
  }

  public StreamBean getCurEpisodeBean() {
    return streamBean;
  }

  public boolean isForbidPlay() {
    return forbidPlay;
  }

  public void onPause() {
  }

}
