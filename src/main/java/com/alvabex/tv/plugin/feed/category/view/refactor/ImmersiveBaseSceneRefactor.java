/*
 * Abstract base for an immersive, full-screen feed scene that plays one stream item at a time in a
 * single media view. createContentView inflates the root layout, obtains the media view from the
 * activity's pool or creates one, and wires a video-play listener. That listener turns player
 * commands and progress updates into stream switches, preloads, hot-topic list updates and token
 * refreshes through the StreamManager singleton. The lifecycle callbacks resume, pause, release
 * and pool the media view and live view, and coordinate sub-ads and topview ads around playback. A
 * main-looper WeakHandler runs the auto-hide timer, and subclasses supply the stream navigation
 * and live-restart hooks declared abstract here.
 */
package com.alvabex.tv.plugin.feed.category.view.refactor;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.scene.Scene;
import com.bytedance.scene.navigation.NavigationScene;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils;
import com.alvabex.tv.plugin.common.business.ad.AdVisibility;
import com.alvabex.tv.plugin.common.business.ad.controller.AdController;
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener;
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter;
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener;
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils;
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.action.VideoLayerActionCommand;
import com.alvabex.tv.plugin.common.business.videolayer.event.ResolutionChangeEvent;
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.base.ChannelContext;
import com.alvabex.tv.plugin.feed.category.stream.StreamManager;
import com.alvabex.tv.plugin.feed.category.stream.author.AuthorStreamController;
import com.alvabex.tv.plugin.feed.category.stream.author.BaseStreamMode;
import com.alvabex.tv.plugin.feed.category.stream.author.HotTopicStreamController;
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveSceneManager;
import com.alvabex.tv.plugin.feed.category.stream.utils.LongVideoStreamHelper;
import com.alvabex.tv.plugin.feed.category.stream.utils.PreloadUtils;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamTokenManager;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.feed.category.utils.ImmersiveWindowCallbackWrapper;
import com.alvabex.tv.plugin.feed.category.view.CategoryFeedFragment;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.guide.GuideVisibilityListener;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer;
import com.alvabex.tv.plugin.feed.monitor.RenderTimeReporter;
import com.alvabex.tv.plugin.feed.preload.PreloadHelper;
import com.alvabex.tv.plugin.feed.widget.TopLayoutBannerLayout;
import com.alvabex.tv.plugin.feed.widget.TopSearchLayout;
import com.alvabex.tv.plugin.feed.widget.TwoRowTopButton;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.utility.SwitchState;
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.common.SimpleMediaViewPool;
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher;
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.subad.SubAdController;
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener;
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController;
import com.alvabex.tv.plugin.service.antiaddiction.dialog.AntiAddictionViewHost;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.playback.PlaybackListener;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.live.LiveViewFactory;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.player.StreamSelectListener;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.ss.android.videoshop.api.IPlayStatusChangeCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

import java.util.List;

/**
 * Acts as the IHandler for its own WeakHandler, as the StreamProvider registered with
 * HomeCategoryManager in createContentView, and as the AdListener handed to createTopviewAd in
 * getAdController.
 */
public abstract class ImmersiveBaseSceneRefactor extends CategoryFeedFragment implements WeakHandler.IHandler, AdListener, AdVisibility, ChannelContext, HomeCategoryManager.StreamProvider, AntiAddictionViewHost, LifecycleListener, PlaybackListener, StreamSelectListener {
   /**
    * Message code of the auto-hide timer; scheduleAutoHide, cancelAutoHide, handleMsg and the
    * focus listener use the same value 1110 as a literal.
    */
   protected final int hideMessageWhat = 1110;
   protected final int defaultTimeout = 1111110;
   protected final int maxRetryCount = 11;
   protected final long longDelay = 10000L;
   /**
    * Matches the 6000 ms literal passed as the auto-hide delay by onResume2, playNextEpisode and
    * the focus listener.
    */
   protected final long hideDelay = 6000L;
   protected final long shortDelay = 5000L;
   /**
    * Both auto-next durations are read once, when the scene is constructed, and are unboxed from
    * Long settings values.
    */
   protected final long liveAutoNextTime;
   protected final long ecommerceAutoNextTime;
   /**
    * Built on the main looper with this scene as its IHandler, so delayed messages reach handleMsg
    * on the UI thread; onCreate shares it with ImmersiveSceneManager and onDestroy drops every
    * pending message.
    */
   protected final WeakHandler handler;
   protected String category;
   protected String categoryTitle;
   protected long channelId;
   protected ChannelUiConf uiConfig;
   /**
    * Set by onPause when a visible live view is stopped, read by onResume to decide whether to
    * call restartLive, and reset to false there.
    */
   protected boolean liveWasPlaying;
   protected PlaceLayout loadingLayout;
   protected ViewStub emptyViewStub;
   protected EmptyView emptyView;
   protected AsyncImageView coverImage;
   /**
    * Armed by play-control command 1005 and consumed by the next 1001 command, which links the
    * chosen bean to the current one before clearing it.
    */
   protected boolean authorStreamPending;
   protected ViewStub liveViewStub;
   protected LivePlayerView liveView;
   protected VideoContext videoContext;
   protected SubAdController subAdController;
   protected AdController adController;
   protected RenderTimeReporter renderTimeReporter;
   protected String playSource;
   protected GuideVisibilityListener guideListener;
   protected TvKeyEventRelativeLayout rootLayout;
   protected ImmersiveWindowCallbackWrapper windowCallbackWrapper;
   protected AdService.AdDialogCallback adDialogCallback;
   /**
    * Starts true and is set back to true whenever playback starts at position 0; the highlight-end
    * branch clears it so the pause and seek back happen once per play from the start.
    */
   boolean highlightEndPending;
   protected StreamBean lastStreamBean;
   protected SimpleMediaView mediaView;
   /**
    * Registered on the root layout's tree observer by scheduleAutoHide and removed in
    * onDestroyView, which then nulls the field.
    */
   protected ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
   /**
    * Obtained once from AdService at construction; createContentView attaches the media view to
    * it, loadCoverImage checks whether it has been shown, and onDestroyView shows it.
    */
   private TopviewAdPresenter topviewPresenter;
   private View.OnClickListener mediaClickListener;
   /**
    * Registered on the media view in setupMediaView and unregistered in onDestroy before the view
    * is returned to a pool or cleared.
    */
   private IVideoPlayListener videoPlayListener;

   public ImmersiveBaseSceneRefactor() {
      this.liveAutoNextTime = (Long)PluginSettings.inst().mLiveAutoNextTime.get();
      this.ecommerceAutoNextTime = (Long)PluginSettings.inst().mEcommerceLiveAutoNextTime.get();
      this.handler = new WeakHandler(Looper.getMainLooper(), this);
      this.liveWasPlaying = false;
      this.authorStreamPending = false;
      this.renderTimeReporter = new RenderTimeReporter();
      this.adDialogCallback = null;
      this.highlightEndPending = true;
      this.lastStreamBean = null;
      this.topviewPresenter = PluginServiceLocator.obtainService(AdService.class).getTopviewAd();
      // A single listener instance is kept so the exact same object can be unregistered in
      // onDestroy.
      this.videoPlayListener = new IVideoPlayListener.Stub() {
         @Override
         public void onPrepare(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onPrepare(inquirer, entity);
            // Volume ramp-up starts on each prepare; onStop calls restoreVolume to undo it.
            VolumeCrescendoController.instance.start();
         }

         @Override
         public void onError(VideoStateInquirer inquirer, PlayEntity entity, Error error) {
            // With no video context the error is neither handled nor passed to super.
            if (ImmersiveBaseSceneRefactor.this.videoContext == null) {
               return;
            }
            // Only errors for the entity that is playing in this scene's media view are handled;
            // errors for any other view or entity are dropped without reaching super.
            if (ImmersiveBaseSceneRefactor.this.mediaView != null && ImmersiveBaseSceneRefactor.this.videoContext.isCurrentView(ImmersiveBaseSceneRefactor.this.mediaView) && entity.equals(ImmersiveBaseSceneRefactor.this.mediaView.getPlayEntity())) {
               // Expired play token: refresh it instead of reporting the error
               if (error != null && !ImmersiveBaseSceneRefactor.this.videoContext.isReleased() && !TextUtils.isEmpty(entity.getVideoId()) && (error.internalCode == 10408 || error.internalCode == 50401)) {
                  // On this path the error is not passed to super, so default error handling does
                  // not run for these two internal codes. A missing current stream bean is logged
                  // with an empty group source.
                  StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
                  // Long videos report the load error keyed by album and episode ids turned into
                  // strings; other content hands the video id and error to StreamTokenManager.
                  if (StreamTypeUtils.isLongVideo(streamBean)) {
                     LongVideoStreamHelper.INSTANCE.reportLoadError(streamBean.businessModel.album_id + "", streamBean.businessModel.episode_id + "", "", 3, error);
                  } else {
                     StreamTokenManager.onPlayError(entity.getVideoId(), error);
                  }

                  // Logged for both branches, so every token-refresh path leaves one event.
                  AppLogCompat.onEventV3("expire_token_refresh", "group_source", (streamBean != null ? streamBean.getGroup_source() : "") + "");
               } else {
                  // After the default error handling, the resolution trigger is reset for the bean
                  // matched to this entity so the next attempt does not reuse the failed choice.
                  super.onError(inquirer, entity, error);
                  ResolutionSwitcher.resetResolutionTrigger(ImmersiveBaseSceneRefactor.this.mediaView, PlayProgressHelper.instance.getStreamBean(entity));
               }
            }
         }

         @Override
         public void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity) {
            // Saves or clears resume progress for long videos when their playback is released.
            super.onVideoReleased(inquirer, playEntity);
            StreamBean streamBean = StreamManager.getInstance().getCurrentStreamBean();
            if (playEntity != null) {
               String videoId = playEntity.getVideoId();
               if (!TextUtils.isEmpty(videoId)) {
                  if (streamBean != null && StreamTypeUtils.isLongVideo(streamBean)) {
                     // The checkpoint is looked up by the play entity's video id but stored under
                     // the current stream bean's video_id.
                     Long checkpoint = VideoPref.tryGetVideoProgress(videoId);
                     // A completed play removes the stored time so the next play starts from the
                     // beginning; otherwise a saved checkpoint is kept only if VideoPref returned
                     // one.
                     if (inquirer.isVideoPlayCompleted()) {
                        WatchTimeStore.removeWatchTime(streamBean.video_id);
                     } else if (null != checkpoint) {
                        WatchTimeStore.saveWatchTime(streamBean.video_id, checkpoint);
                     }

                  }
               }
            }
         }

         @Override
         public void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity entity, int playPro, int duration) {
            super.onProgressUpdate(inquirer, entity, playPro, duration);
            StreamBean current = PlayProgressHelper.instance.getStreamBean(entity);
            // Auto-skip of the ending runs only when the global setting, the bean's own flag, the
            // player helper's skip flag and an entity bundle all allow it, and never for
            // trial-watch plays.
            if (PluginSettings.inst().mSkipStartAndEnd.enable() && current != null && current.businessModel.isAutoSkipEnable && entity.getBundle() != null && VideoPlayHelper.instance.getSkipStartEnable() && !PlayProgressHelper.instance.isTrailWatchPlay(current)) {
               // A missing "ending" key yields -1, which fails the check below, so no skip
               // happens; with ending 90000 and playPro 90000 in the same unit, refreshStream
               // moves on to the next item.
               long ending = entity.getBundle().getLong("ending", -1L);
               if (ending > 0L && playPro >= ending) {
                  ImmersiveBaseSceneRefactor.this.refreshStream(false, false);
               }
            } else if (PlayProgressHelper.instance.isTrailWatchPlay(current) && playPro >= PlayProgressHelper.instance.getHighlightEndTime(current)) {
               // With no first stream bean, playback pauses, seeks back to the highlight start,
               // sends event 10006 and moves focus to the content view, all once per play because
               // of highlightEndPending.
               if (null == StreamManager.getInstance().getFirstStreamBean()) {
                  if (ImmersiveBaseSceneRefactor.this.highlightEndPending) {
                     ImmersiveBaseSceneRefactor.this.mediaView.pause();
                     if (current != null) {
                        ImmersiveBaseSceneRefactor.this.mediaView.seekTo(current.businessModel.highlightStartTime);
                     }

                     ImmersiveBaseSceneRefactor.this.mediaView.notifyEvent(new CommonLayerEvent(10006));
                     ImmersiveBaseSceneRefactor.this.focusContentView();
                     ImmersiveBaseSceneRefactor.this.highlightEndPending = false;
                  }
               } else {
                  // With a first stream bean, playback pauses, focus mode of the top activity's
                  // video context is turned off, event 10044 is sent and refreshStream advances
                  // the stream.
                  ImmersiveBaseSceneRefactor.this.mediaView.pause();
                  VideoContext context = VideoContext.getVideoContext(ActivityStack.getTopActivity());
                  if (null != context) {
                     context.setFocusModeState(false);
                  }

                  ImmersiveBaseSceneRefactor.this.mediaView.notifyEvent(new TypedEvent(10044));
                  ImmersiveBaseSceneRefactor.this.refreshStream(false, false);
               }

            }
         }

         @Override
         public boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity entity, IVideoLayerCommand command) {
            // The current bean is read once for all branches below; every branch tests a different
            // command code, so at most one of them runs per command, and the method always returns
            // super's result.
            StreamBean current = StreamManager.getInstance().getCurrentStreamBean();
            // Command 100 dismisses the current item only while the media view is full screen or
            // the bean is played on the immersive page.
            if (command instanceof PlayerLayerCommand && command.getCommand() == 100 && ImmersiveBaseSceneRefactor.this.mediaView != null && (ImmersiveBaseSceneRefactor.this.mediaView.isFullScreen() || current.isImmersivePagePlay())) {
               ImmersiveBaseSceneRefactor.this.onStreamDismissed(current);
            }

            boolean isPlayControlCommand = command instanceof PlayControlCommand;
            if (isPlayControlCommand && command.getCommand() == 1017) {
               ImmersiveBaseSceneRefactor.this.playNextEpisode();
            }

            // Code 10137 is matched for any command type and shares its action with play-control
            // code 1017.
            if (10137 == command.getCommand()) {
               ImmersiveBaseSceneRefactor.this.playNextEpisode();
            }

            if (10119 == command.getCommand()) {
               // Passing true asks the subclass to refresh the long-video stream and show it,
               // unlike the false passed from onResume.
               ImmersiveBaseSceneRefactor.this.refreshLongVideoStream(true);
            }

            if (10120 == command.getCommand()) {
               StreamManager.getInstance().invokePlay(current, false, "click");
            }

            // Command 99 removes the current item under the same full-screen or immersive-page
            // condition as command 100.
            if (command instanceof VideoLayerActionCommand && command.getCommand() == 99 && ImmersiveBaseSceneRefactor.this.mediaView != null && (ImmersiveBaseSceneRefactor.this.mediaView.isFullScreen() || current.isImmersivePagePlay())) {
               ImmersiveBaseSceneRefactor.this.onStreamRemoved(current);
            }

            if (isPlayControlCommand && command.getCommand() == 1003) {
               ImmersiveBaseSceneRefactor.this.switchToNextStream();
            }

            if (isPlayControlCommand && command.getCommand() == 1000) {
               // The command parameter must be a Long; it is unboxed into the extra argument of
               // loadInnerStream with the load-more refresh type.
               ImmersiveBaseSceneRefactor.this.loadInnerStream(RefreshType.loadMoreOrdinal, (Long)command.getParams());
            }

            if (isPlayControlCommand && command.getCommand() == 1005) {
               // The author stream controller is added only if none is registered yet, so repeated
               // 1005 commands reuse one controller.
               if (null == StreamManager.getInstance().getStream("author_stream")) {
                  StreamManager.getInstance().addStream(new AuthorStreamController());
               }

               ImmersiveBaseSceneRefactor.this.authorStreamPending = true;
            }

            if (isPlayControlCommand && command.getCommand() == 1006) {
               StreamManager.getInstance().exitToMainStream();
            }

            if (isPlayControlCommand && command.getCommand() == 1001 && null != command.getParams()) {
               StreamBean streamBean = (StreamBean)command.getParams();
               // When an author-stream pick is pending, the chosen bean records the current bean's
               // group id and category as its origin and takes over its previous and next links,
               // so navigation continues from the item the user left.
               if (null != streamBean && null != current && ImmersiveBaseSceneRefactor.this.authorStreamPending) {
                  streamBean.businessModel.from_gid = current.getGroup_id() + "";
                  streamBean.businessModel.from_category_name = current.businessModel.category_name;
                  ImmersiveBaseSceneRefactor.this.authorStreamPending = false;
                  streamBean.setNextStreamBean(current.getNextStreamBean());
                  streamBean.setPreStreamBean(current.getPreStreamBean());
                  if (streamBean.getHot_info() != null) {
                     streamBean.businessModel.is_playcontrol_video_hot = true;
                  }
               }

               if (ImmersiveBaseSceneRefactor.this.mediaView != null) {
                  ImmersiveBaseSceneRefactor.this.mediaView.notifyEvent(new TypedEvent(10049));
               }

               // Playback of the chosen bean starts whether or not the pending flag was set.
               StreamManager.getInstance().invokePlay(streamBean, false, "click");
            }

            // Buffer preloading on command 1010 is skipped while the author stream is current.
            if (isPlayControlCommand && command.getCommand() == 1010 && PluginSettings.inst().mEnableBufferPreload.enable() && !"author_stream".equals(StreamManager.getInstance().getCurrentStreamName())) {
               if (!PluginSettings.inst().mVideoPreloadSetting.isSmartPreload()) {
                  PreloadManager.getInstance().clearPreloadItems();
                  // Without smart preload the queue is cleared, neighbours are queued up to the
                  // configured short-video count in the play direction, and pending preloads are
                  // started; the direction defaults to "forward" when playSource is null.
                  PreloadUtils.preloadNeighbors(((Integer)PluginSettings.inst().mShortVideoPreloadNum.get()).intValue(), ImmersiveBaseSceneRefactor.this.playSource != null ? ImmersiveBaseSceneRefactor.this.playSource : "forward");
                  PreloadManager.getInstance().startPendingPreloads();
               } else {
                  PreloadUtils.preloadAdjacent(ImmersiveBaseSceneRefactor.this.playSource != null ? ImmersiveBaseSceneRefactor.this.playSource : "forward");
               }
            }

            if (isPlayControlCommand && command.getCommand() == 1011 && null != command.getParams()) {
               StreamBean plStartPlay = (StreamBean)command.getParams();
               // Beans without hot info fall straight through to super.
               if (plStartPlay == null || plStartPlay.getHot_info() == null) {
                  return super.onExecCommand(inquirer, entity, command);
               }

               long bangId = plStartPlay.getHot_info().getBillboard_id();
               BaseStreamMode mode = StreamManager.getInstance().getStream("hot_stream");

               BillBoard targetBoard;
               // The billboard is looked up only when the hot stream is a
               // HotTopicStreamController; otherwise it stays null.
               if (mode instanceof HotTopicStreamController) {
                  targetBoard = ((HotTopicStreamController)mode).findBillBoard(bangId);
               } else {
                  targetBoard = null;
               }

               if (null != ImmersiveBaseSceneRefactor.this.mediaView) {
                  BaseVideoLayer playControl = ImmersiveBaseSceneRefactor.this.mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                  if (playControl instanceof PlayControlLayer) {
                     // A missing board or one with an empty hot list clears the layer's topics by
                     // passing null; for example a board whose list has 0 entries gives null.
                     if (targetBoard != null && null != targetBoard.getHot_info_list() && targetBoard.getHot_info_list().size() > 0) {
                        ((PlayControlLayer)playControl).setHotTopics(targetBoard.getHot_info_list());
                     } else {
                        ((PlayControlLayer)playControl).setHotTopics((List)null);
                     }
                  }
               }
            }

            if (isPlayControlCommand && command.getCommand() == 1012 && null != command.getParams()) {
               StreamBean plStartPlay = (StreamBean)command.getParams();
               if (plStartPlay == null || plStartPlay.getHot_info() == null) {
                  return super.onExecCommand(inquirer, entity, command);
               }

               long hotinfo = plStartPlay.getHot_info().getHot_id();
               long bangId = plStartPlay.getHot_info().getBillboard_id();
               BaseStreamMode mode = StreamManager.getInstance().getStream("hot_stream");
               if (mode instanceof HotTopicStreamController) {
                  HotTopicStreamController controller = (HotTopicStreamController)mode;
                  // The topic is found by billboard and hot id, but the controller's last hot
                  // topic replaces it when either hot info of the bean is a hot topic.
                  HotTopic hotTopic = controller.findHotTopicById(bangId, hotinfo);
                  HotTopic lastHotTopic = controller.getLastHotTopic();
                  if (null != lastHotTopic && (StreamUtils.isHotTopic(plStartPlay.getHot_info()) || StreamUtils.isHotTopic(plStartPlay.getVideo_hot_info()))) {
                     hotTopic = lastHotTopic;
                  }

                  // Nothing is updated when the hot stream is not a HotTopicStreamController, so
                  // the layer keeps its previous recommend list.
                  if (null != ImmersiveBaseSceneRefactor.this.mediaView) {
                     BaseVideoLayer playControl = ImmersiveBaseSceneRefactor.this.mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                     if (playControl instanceof PlayControlLayer) {
                        if (null != hotTopic) {
                           ((PlayControlLayer)playControl).setRecommendList(hotTopic.getStreamBeanList());
                        } else {
                           ((PlayControlLayer)playControl).setRecommendList(null);
                        }
                     }
                  }
               }
            }

            if (isPlayControlCommand && command.getCommand() == 1013 && null != command.getParams()) {
               StreamBean plStartPlay = (StreamBean)command.getParams();
               if (null == plStartPlay) {
                  return super.onExecCommand(inquirer, entity, command);
               }

               // The bean is marked hot-related, replaces its entry in the main stream and is
               // flagged as a secondary hot insert before being selected as a click.
               plStartPlay.setHotRelatedData(true);
               StreamManager.getInstance().replaceStreamBean("main_stream", plStartPlay);
               plStartPlay.businessModel.is_secondary_hot_insert = true;
               ImmersiveBaseSceneRefactor.this.onStreamSelected(plStartPlay, true, false, "click");
            }

            // Command 10085 from any base layer command reloads the main stream from offset 0 and
            // then leaves any inner stream for the main one.
            if (command instanceof BaseLayerCommand && command.getCommand() == 10085) {
               StreamManager.getInstance().loadStreamData("main_stream", RefreshType.refreshOrdinal, 0L, null);
               StreamManager.getInstance().exitToMainStream();
            }

            return super.onExecCommand(inquirer, entity, command);
         }

         @Override
         public void onFetchVideoModel(VideoStateInquirer inquirer, PlayEntity entity, boolean isFetchSuccess) {
            super.onFetchVideoModel(inquirer, entity, isFetchSuccess);
            StreamBean bean = StreamManager.getInstance().getCurrentStreamBean();
            // Long-video media views are bound to the long-video service once the video model
            // fetch completes, whether or not it succeeded.
            if (StreamTypeUtils.isLongVideo(bean)) {
               PluginServiceLocator.obtainService(LongVideoService.class).bindMediaView(ImmersiveBaseSceneRefactor.this.mediaView, inquirer, entity, true);
            }

         }

         @Override
         public void onVideoPlay(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onVideoPlay(inquirer, entity);
            if (null != inquirer && null != inquirer.getEngineInfo()) {
               // The soft-decode setting follows whether the engine info text contains the marker
               // string.
               PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(inquirer.getEngineInfo().contains("软解"));
            }

            // A play starting at position 0 is a fresh start, so highlight-end handling is armed
            // again.
            if (null != inquirer && inquirer.getCurrentPosition() == 0) {
               ImmersiveBaseSceneRefactor.this.highlightEndPending = true;
            }

         }

         @Override
         public void onFullScreen(VideoStateInquirer inquirer, PlayEntity entity, boolean isFullScreen, int orientation, boolean isUser, boolean attachActivity) {
            super.onFullScreen(inquirer, entity, isFullScreen, orientation, isUser, attachActivity);
         }

         @Override
         public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onVideoPreRelease(inquirer, entity);
            ResolutionSwitcher.resetResolutionTrigger(ImmersiveBaseSceneRefactor.this.mediaView, PlayProgressHelper.instance.getStreamBean(entity));
         }

         @Override
         public void onRenderStart(VideoStateInquirer inquirer, PlayEntity entity) {
            super.onRenderStart(inquirer, entity);
            // The first render of the session marks the cold launch as finished; later renders
            // skip this.
            if (!LaunchUtils.isMainColdLaunchFinished()) {
               LaunchUtils.setMainLaunchFinished();
            }

            // When buffer preloading is off, preloading happens here at render start instead of
            // through play-control command 1010.
            if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
               ImmersiveBaseSceneRefactor.this.preloadImmersiveVideo();
            }

            StreamBean currentStreamBean = StreamManager.getInstance().getCurrentStreamBean();
            if (StreamTypeUtils.isSeriesEpisode(currentStreamBean)) {
               // After the first render, a series episode is no longer treated as its first
               // in-stream play.
               currentStreamBean.businessModel.isLongVideoInStreamFirstPlay = false;
            }

            VideoPlayHelper.instance.startMemoryProbe();
            SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
            // Playback that starts rendering while the scene key handler is visible is stopped by
            // releasing the media view.
            if (null != sceneKeyHandler && sceneKeyHandler.isVisible() && ImmersiveBaseSceneRefactor.this.mediaView != null) {
               ImmersiveBaseSceneRefactor.this.mediaView.release();
            }

         }
      };
      this.focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
         @Override
         public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Only focus landing on one of the three top-area widgets restarts the 6000 ms hide
            // timer; any other focus change leaves it alone.
            boolean focusOnTopArea = newFocus instanceof TwoRowTopButton || newFocus instanceof TopSearchLayout || newFocus instanceof TopLayoutBannerLayout;
            if (focusOnTopArea) {
               ImmersiveBaseSceneRefactor.this.handler.removeMessages(1110);
               ImmersiveBaseSceneRefactor.this.handler.sendEmptyMessageDelayed(1110, 6000L);
            }

         }
      };
   }

   @Override
   public int getPriority() {
      return 1;
   }

   public String getLabel() {
      return category;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // View creation is delegated to createContentView, which also sets up the media view and
      // listeners.
      return this.createContentView(inflater, container, savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      // The handler is shared before the arguments are read so ImmersiveSceneManager can post to
      // it from the start.
      ImmersiveSceneManager.setHandler(this.handler);
      // Without arguments the category and title stay null, channelId stays 0 and uiConfig stays
      // null.
      if (args != null) {
         this.category = args.getString("category");
         this.categoryTitle = args.getString("category_title");
         this.channelId = args.getLong("channel_id");
         this.uiConfig = (ChannelUiConf)args.getSerializable("uiconfig");
      }

      // Registration lets the @Subscriber method below receive bus events; onDestroy unregisters.
      com.ss.android.messagebus.MessageBus.register(this);
      // The video context may be null here; the error listener returns early in that case.
      this.videoContext = VideoContext.findVideoContext(this.getActivity());
   }

   @com.ss.android.messagebus.Subscriber
   public void tryChangeCurrentVideoResolution(ResolutionChangeEvent changeEvent) {
      if (null != this.mediaView && null != changeEvent) {
         this.mediaView.setVideoPlayConfiger(new ResolutionPlayConfiger(changeEvent.getResolution()));
      }

   }

   @Override
   public void onResume2() {
      Activity activity = this.getActivity();
      if (activity != null) {
         // The cover image shown while an ad loads is hidden on every resume with an activity.
         UIUtils.setViewVisibility(this.coverImage, View.GONE);
         SimpleMediaView currentMediaView = VideoContext.getVideoContext(activity).getSimpleMediaView();
         // When the video context's current media view differs from the sub-ad's media view, the
         // rest of the resume work is skipped.
         if (currentMediaView != null && this.subAdController != null && this.subAdController.getMediaView() != null && currentMediaView != this.subAdController.getMediaView()) {
            return;
         }

         if (this.mediaView != null) {
            this.mediaView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            StreamManager.getInstance().slideDown(true);
            // Background reset and the slide-down are followed by a 6000 ms auto-hide timer.
            this.scheduleAutoHide(6000L);
         }

      }
   }

   @Override
   public void onResume() {
      // Any sub-ad is released before playback resumes.
      if (null != this.subAdController) {
         this.subAdController.release();
      }

      // The land resolution is read now but applied 500 ms later through a post on the media view.
      final Resolution videoResolution = VideoPlayHelper.instance.loadLandResolution();
      if (this.videoContext != null) {
         this.mediaView.postDelayed(new Runnable() {
            @Override
            public void run() {
               ImmersiveBaseSceneRefactor.this.videoContext.setResolution(videoResolution, false);
            }
         }, 500L);
      }

      // Playback and live resume only when no top ad is showing.
      if (this.adController == null || !this.adController.isShowing()) {
         // A visible media view resumes at speed 1.0 unless the teenager dialog is showing;
         // otherwise a visible live view is restarted only if onPause stopped it.
         if (this.mediaView != null && this.mediaView.getVisibility() == View.VISIBLE && !PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing()) {
            PlaybackParams params = this.mediaView.getPlayBackParams();
            if (params != null) {
               params.setSpeed(1.0F);
               this.mediaView.setPlayBackParams(params);
            }

            this.mediaView.play();
         } else if (this.liveView != null && this.liveView.getVisibility() == View.VISIBLE && this.liveWasPlaying) {
            this.mediaView.hideSurfaceVideoView();
            this.restartLive();
         }

         this.liveWasPlaying = false;
         // The flag is cleared and the long-video stream refreshed without being shown, in both
         // resume paths.
         this.refreshLongVideoStream(false);
      }

      super.onResume();
   }

   /**
    * Called from onResume after the media view's surface is hidden, when a live view was playing
    * before the pause.
    */
   protected abstract void restartLive();

   @Override
   public void onPause() {
      // Stopping the live view here is what makes onResume restart it.
      if (this.liveView != null && this.liveView.getVisibility() == View.VISIBLE) {
         this.liveView.stopLive();
         this.liveWasPlaying = true;
      }

      super.onPause();
   }

   @Override
   public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = null;
      if (PluginSettings.inst().mEmptyViewStub.enable()) {
         rootView = ViewPreLoadFacade.getView(R.layout.immersive_fragment_page_opt, container, this.getActivity(), false);
      } else {
         rootView = ViewPreLoadFacade.getView(R.layout.immersive_fragment_page, container, this.getActivity(), false);
      }

      // The root layout must be found before initMediaView, which inserts the media view into it.
      this.rootLayout = (TvKeyEventRelativeLayout)rootView.findViewById(R.id.root_view);
      this.initMediaView();
      if (this.isTopviewSupported() && PluginSettings.inst().mEnableTopview.enable()) {
         this.topviewPresenter.attachMediaView(this.mediaView);
      }

      this.liveViewStub = (ViewStub)rootView.findViewById(R.id.stub_live_player);
      // The live stub's layout is set before inflation. liveView is still null at this point
      // when it is handed to ImmersiveSceneManager.
      this.liveViewStub.setLayoutResource(PluginServiceLocator.obtainService(LiveViewFactory.class).getLayoutId());
      ImmersiveSceneManager.setMediaView(this.mediaView);
      ImmersiveSceneManager.setLiveView(this.liveView);
      ImmersiveSceneManager.setScene(this);
      // The two empty-view modes are mutually exclusive: with the stub enabled, emptyView stays
      // null until ensureEmptyView runs.
      this.loadingLayout = (PlaceLayout)rootView.findViewById(R.id.loading_progress);
      if (PluginSettings.inst().mEmptyViewStub.enable()) {
         this.emptyViewStub = (ViewStub)rootView.findViewById(R.id.empty_view_immersive_stub);
      } else {
         this.emptyView = (EmptyView)rootView.findViewById(R.id.empty_view);
         // The retry button reloads the main stream from offset 0 with the refresh type.
         this.emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BaseStreamMode streamMode = StreamManager.getInstance().getStream("main_stream");
               if (streamMode != null) {
                  streamMode.loadStreamData(RefreshType.refreshOrdinal, 0L, null);
               }

            }
         });
      }

      this.coverImage = (AsyncImageView)rootView.findViewById(R.id.cover_img);
      // setupMediaView must run after initMediaView because it registers listeners on the view it
      // created; the subclass's bindPlayerListeners follows.
      this.setupMediaView();
      this.bindPlayerListeners();
      this.observeAntiAddiction();
      // From here HomeCategoryManager reads the current bean and page index through this scene.
      HomeCategoryManager.INSTANCE.setStreamProvider(this);
      if (this.renderTimeReporter != null) {
         this.renderTimeReporter.playVideo(this.category, VideoContext.findVideoContext(this.getActivity()));
      }

      // The hot-topic tip layer is added only when its setting is on.
      if (PluginSettings.inst().mShowHotRightBottomTip.enable()) {
         this.mediaView.addLayers(new HotTopicTipLayer());
      }

      return (ViewGroup)rootView;
   }

   /**
    * Inflates the stub once; later calls return immediately because emptyView is then set, and
    * without a stub the view is looked up under the root layout.
    */
   protected void ensureEmptyView() {
      if (this.emptyView == null) {
         if (this.emptyViewStub != null) {
            FrameLayout emptyParentView = (FrameLayout)this.emptyViewStub.inflate();
            this.emptyView = (EmptyView)emptyParentView.findViewById(R.id.empty_view_home);
         } else {
            this.emptyView = (EmptyView)this.rootLayout.findViewById(R.id.empty_view);
         }

         this.emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BaseStreamMode streamMode = StreamManager.getInstance().getStream("main_stream");
               if (streamMode != null) {
                  streamMode.loadStreamData(RefreshType.refreshOrdinal, 0L, null);
               }

            }
         });
      }

   }

   /**
    * Called once from createContentView, after the media view and its play listener are set up.
    */
   protected abstract void bindPlayerListeners();

   /**
    * When true and the topview setting is on, createContentView attaches the media view to the
    * topview presenter.
    */
   protected abstract boolean isTopviewSupported();

   /**
    * Uses the activity's media view pool when it provides one, so onDestroy can give the view
    * back.
    */
   private void initMediaView() {
      if (this.getActivity() instanceof SimpleMediaViewPool.PoolProvider && ((SimpleMediaViewPool.PoolProvider)this.getActivity()).providePool() != null) {
         this.mediaView = ((SimpleMediaViewPool.PoolProvider)this.getActivity()).providePool().obtain(this.getActivity());
      } else {
         this.mediaView = new SimpleMediaView(this.getActivity());
      }

      boolean isScreenTypeShowCover = false;
      // Both cover-related flags are passed as false.
      this.mediaView.onSimpleMediaViewAttrParsed(this.getActivity(), VUIUtils.dp2px(1.0F), isScreenTypeShowCover, isScreenTypeShowCover);
      this.mediaView.setFocusable(true);
      this.mediaView.setFocusableInTouchMode(true);
      // The progress-line layer is removed from every media view this scene uses.
      this.mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      // A pooled view may still belong to an earlier parent, and adding it again without removing
      // it would throw.
      if (this.mediaView.getParent() != null) {
         ((ViewGroup)this.mediaView.getParent()).removeView(this.mediaView);
      }

      // Index 1 places the media view above the root layout's first child; the root layout needs
      // at least one child already or addView throws.
      this.rootLayout.addView(this.mediaView, 1, params);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The header shows the avatar for this scene's category.
      FeedHeaderView feedHeaderView = this.getFeedPresenter();
      if (feedHeaderView != null) {
         feedHeaderView.setUserAvatar(this.category);
      }

   }

   /**
    * Only the auto-hide message 1110 is acted on; any other message is ignored.
    */
   public void handleMsg(Message msg) {
      if (msg != null) {
         if (msg.what == 1110) {
            this.onHideTimeout();
         }

      }
   }

   private void onHideTimeout() {
   }

   @Override
   public void onEnd() {
      BaseStreamMode streamMode = StreamManager.getInstance().getStream("main_stream");
      if (streamMode != null) {
         streamMode.loadStreamData(RefreshType.refreshOrdinal, 0L, null);
      }

   }

   protected void showLoadingState() {
      // If the guide manager animates its refresh bubble, that bubble stands in for the loading UI
      // and nothing else happens.
      if (!CategoryGuideManager.INSTANCE.tryAnimateRefreshBubble(0, 0)) {
         FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
         // No loading UI is shown while the feed view already has a current bean.
         if (feedView != null && feedView.getCurrentStreamBean() != null) {
            return;
         }

         // A visible live view is stopped and hidden, and on HomeActivity the fullscreen and
         // global views are reset.
         if (this.liveView != null && this.liveView.getVisibility() == View.VISIBLE) {
            this.liveView.stopLive();
            UIUtils.setViewVisibility(this.liveView, View.GONE);
            if (this.getActivity() instanceof HomeActivity) {
               PluginServiceLocator.obtainService(FullscreenController.class).resetForActivity((HomeActivity)this.getActivity());
               PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager().pageResume((HomeActivity)this.getActivity());
            }
         }

         this.loadingLayout.bringToFront();
         this.loadingLayout.startLoading();
         this.loadingLayout.setVisibility(View.VISIBLE);
         // INVISIBLE keeps the media view's layout while the loading layer sits on top.
         UIUtils.setViewVisibility(this.mediaView, View.INVISIBLE);
      }
   }

   protected void hideLoadingState() {
      // Equals not (sub-ad active and ad showing): it is false only when both hold, e.g. an active
      // sub-ad whose controller reports finished.
      boolean singleBubble = !this.isSubAdActive() || !this.isAdShowing();
      // The loading layout is stopped and hidden only when the guide manager did not animate its
      // bubble out.
      if (!CategoryGuideManager.INSTANCE.tryAnimateBubbleOut(singleBubble)) {
         this.loadingLayout.stopLoading();
         this.loadingLayout.setVisibility(View.GONE);
      }
   }

   public void showNetworkError() {
      // No error screen is shown while the live scene is active.
      if (!ImmersiveSceneManager.isLiveSceneActive()) {
         if (PluginSettings.inst().mEmptyViewStub.enable()) {
            this.ensureEmptyView();
         }

         HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
         if (homeScene != null) {
            homeScene.dismissTeenagerLoading();
         }

         // The retry image and hint are shown only if an empty view exists by this point.
         if (null != this.emptyView) {
            this.emptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load);
            this.emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.VISIBLE);
         }

      }
   }

   public void showNetworkDisconnected() {
      // Same flow as showNetworkError, plus a proxy toast when needed and the disconnect image and
      // hint.
      if (!ImmersiveSceneManager.isLiveSceneActive()) {
         if (PluginSettings.inst().mEmptyViewStub.enable()) {
            this.ensureEmptyView();
         }

         HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
         if (homeScene != null) {
            homeScene.dismissTeenagerLoading();
         }

         ProxyDetector.showProxyToastIfNeeded();
         this.emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect);
         this.emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
         this.emptyView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onDestroyView() {
      // The sub-ad is paused and dropped so a later tryShowSubAd starts with a new controller.
      super.onDestroyView();
      if (this.subAdController != null) {
         this.subAdController.pause();
         this.subAdController = null;
      }

      if (PluginSettings.inst().mEnableTopview.enable()) {
         this.topviewPresenter.show();
      }

      this.mediaClickListener = null;
      // The focus listener is removed before being nulled, so the next scheduleAutoHide does not
      // find it registered.
      this.rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
      this.focusChangeListener = null;
   }

   @Override
   public void onDestroy() {
      // Key dispatch is cut and children removed first, before the media view is released below.
      if (this.rootLayout != null) {
         this.rootLayout.setOnDispatchKeyEvent(null);
         this.rootLayout.removeAllViews();
      }

      StreamManager.getInstance().release();
      if (this.adDialogCallback != null) {
         // A pending ad dialog callback is told the ad started and then dropped, so it fires at
         // most once.
         this.adDialogCallback.onAdStart();
         this.adDialogCallback = null;
      }

      if (this.renderTimeReporter != null) {
         this.renderTimeReporter.onPlayStop();
         this.renderTimeReporter = null;
      }

      VideoContext videoContext = VideoContext.findVideoContext(this.getActivity());
      // The video context is cleared only if it still points at this scene's media view, leaving
      // another scene's view in place.
      if (videoContext != null && videoContext.getSimpleMediaView() == this.mediaView) {
         videoContext.setSimpleMediaView(null);
         videoContext.setLayerHostMediaLayout(null);
      }

      if (null != this.mediaView) {
         this.mediaView.release();
         boolean clearLayers = true;
         // With a pool, the play listener is unregistered and the view returned; layers are kept
         // when the pool accepts the view and cleared when it refuses or no pool exists.
         if (this.getActivity() instanceof SimpleMediaViewPool.PoolProvider && ((SimpleMediaViewPool.PoolProvider)this.getActivity()).providePool() != null) {
            this.mediaView.unregisterVideoPlayListener(this.videoPlayListener);
            clearLayers = !((SimpleMediaViewPool.PoolProvider)this.getActivity()).providePool().release(this.mediaView);
         }

         // Full screen, key, focus, click and status callbacks are all cleared so the view holds
         // no reference to this scene.
         this.mediaView.exitFullScreen();
         this.mediaView.setKeyEventCallback(null);
         this.mediaView.setFullScreenChangeCallback(null);
         this.mediaView.setOnFocusChangeListener(null);
         this.mediaView.setPlayStatusChangeCallback(null);
         this.mediaView.unregisterVideoPlayListener(this.videoPlayListener);
         this.mediaView.setOnClickListener(null);
         if (clearLayers) {
            this.mediaView.clearLayers();
         }

         this.mediaView = null;
      }

      // Drops every pending message and runnable, including the 1110 auto-hide message.
      this.handler.removeCallbacksAndMessages(null);
      this.handler.removeMessages(1);
      this.handler.removeMessages(110);
      com.ss.android.messagebus.MessageBus.unregister(this);
      // Preload tasks, the open-API flag and the global track speed of 1.0 are reset as the scene
      // goes away.
      PreloadManager.getInstance().clearPreloadTasks();
      OpenApiManager.getInstance().setFromOpenApi(false);
      PlaybackSpeedManager.setGlobalTrackSpeed(1.0F);
      super.onDestroy();
   }

   /**
    * Installs the click handler, the shared play listener and a status callback; createContentView
    * calls it after initMediaView.
    */
   public void setupMediaView() {
      this.mediaClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A click hides the scene overlay, replays a finished video, stops the thrash
            // animation and resets the tab counter.
            ImmersiveSceneManager.applySceneVisibility(ImmersiveBaseSceneRefactor.this.getActivity(), false);
            if (ImmersiveBaseSceneRefactor.this.mediaView.isPlayCompleted()) {
               ImmersiveBaseSceneRefactor.this.mediaView.play();
            }

            ThrashAnimator.INSTANCE.stop();
            CategoryGuideManager.INSTANCE.resetTabCounter();
         }
      };
      this.mediaView.setOnClickListener(this.mediaClickListener);
      this.mediaView.registerVideoPlayListener(this.videoPlayListener);
      this.mediaView.setPlayStatusChangeCallback(new IPlayStatusChangeCallback() {
         @Override
         public void onVideoPlayError(Error error) {
         }

         @Override
         public void onVideoPlayCompleted() {
            // Completion of a front patch ad does not trigger the hint.
            if (!ImmersiveBaseSceneRefactor.this.isFrontPatchAdPlaying()) {
               ImmersiveBaseSceneRefactor.this.onHintRequested();
            }

         }

         @Override
         public void onPlayRenderStart() {
            // Render start calls the onSceneShown hook, which is empty unless a subclass overrides
            // it.
            ImmersiveBaseSceneRefactor.this.onSceneShown();
         }
      });
   }

   protected void onSceneShown() {
   }

   /**
    * A front patch ad is recognised by the play entity's tag; no media view or entity means false.
    */
   boolean isFrontPatchAdPlaying() {
      if (this.mediaView != null) {
         PlayEntity mPlayEntity = this.mediaView.getPlayEntity();
         if (mPlayEntity != null && "front_patch_ad".equals(mPlayEntity.getTag())) {
            return true;
         }
      }

      return false;
   }

   private void resetBackground() {
      // Only a media view that is not playing gets the transparent background and slide-down.
      if (this.mediaView != null && !this.mediaView.isPlaying()) {
         this.mediaView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
         StreamManager.getInstance().slideDown(true);
      }

   }

   /**
    * Called when a video finishes playing and it was not a front patch ad.
    */
   public abstract void onHintRequested();

   @Override
   public void onStop() {
      // A media view that is already released is left alone.
      if (null != this.mediaView && !this.mediaView.isReleased()) {
         this.mediaView.release();
      }

      if (PluginSettings.inst().mEnableBufferPreload.enable()) {
         PreloadManager.getInstance().clearPreloadItems();
      }

      // Restores the volume that the prepare callback started ramping.
      VolumeCrescendoController.instance.restoreVolume();
      ThrashAnimator.INSTANCE.stop();
      CategoryGuideManager.INSTANCE.cancelBubbles();
      if (PluginSettings.inst().mUsePopViewManager.enable()) {
         PluginServiceLocator.obtainService(PopViewManager.class).resume();
      }

      super.onStop();
   }

   void preloadImmersiveVideo() {
      // Gated by its own setting; the render-start callback calls it only when buffer preloading
      // is off.
      if (PluginSettings.inst().mPreloadImmersiveVideoEnable.enable()) {
         PreloadHelper.INSTANCE.preload(this.getCurrentBean(), true);
      }

   }

   /**
    * Supplies the bean that preloadImmersiveVideo preloads.
    */
   public abstract StreamBean getCurrentBean();

   protected boolean tryShowSubAd(StreamBean streamBean) {
      // Sub-ads are tried only for the two non-standard ad placements; otherwise false is returned
      // with no side effects.
      boolean showAd = AdStateUtils.isNonStandardAdInFeed() || AdStateUtils.isNonStandardAdOverlay();
      if (!showAd) {
         return false;
      } else {
         // Any earlier sub-ad controller is paused before it is replaced.
         if (null != this.subAdController) {
            this.subAdController.pause();
         }

         // The new controller is kept even when it is null or not showing, in which case false is
         // returned.
         this.subAdController = PluginServiceLocator.obtainService(AdService.class).createController(this.category, this.mediaView, this.findLifecycleScene());
         if (null != this.subAdController && this.subAdController.isShowing()) {
            this.loadCoverImage(streamBean);
            if (null != this.mediaView) {
               // Readiness work is posted so it runs after the current layout pass, once the cover
               // image binding has started.
               this.mediaView.post(() -> {
                  this.onSubAdReady();
               });
            }

            return true;
         } else {
            return false;
         }
      }
   }

   private void onSubAdReady() {
      if (this.mediaView != null) {
         // The media view's surface is hidden and released so the ad owns the screen.
         this.mediaView.hideSurfaceVideoView();
         if (!this.mediaView.isReleased()) {
            this.mediaView.release();
         }
      }

      // A sub-ad that is not playing resets the background; otherwise, including when no
      // controller exists, the auto-hide timer is cancelled.
      if (null != this.subAdController && !this.subAdController.isPlaying()) {
         this.resetBackground();
      } else {
         this.cancelAutoHide();
      }

   }

   protected boolean tryShowAd(StreamBean streamBean) {
      // Requires a controller created earlier by getAdController; tryShowAd on it runs before the
      // pause check, so it is called even when the scene is paused.
      if (null != this.adController && this.adController.tryShowAd() && !ImmersiveSceneManager.isPaused()) {
         this.loadCoverImage(streamBean);
         if (null != this.mediaView) {
            this.mediaView.post(() -> {
               this.onAdReady();
            });
         }

         return true;
      } else {
         return false;
      }
   }

   private void onAdReady() {
      if (this.mediaView != null) {
         this.mediaView.hideSurfaceVideoView();
         if (!this.mediaView.isReleased()) {
            this.mediaView.release();
         }
      }

      // Same handling as onSubAdReady, using whether the top ad is showing; with no controller the
      // auto-hide timer is cancelled.
      if (null != this.adController && !this.adController.isShowing()) {
         this.resetBackground();
      } else {
         this.cancelAutoHide();
      }

   }

   /**
    * Returns the navigation scene's top scene when it implements SceneProvider, and null
    * otherwise.
    */
   public SceneProvider findLifecycleScene() {
      NavigationScene navigationScene = this.getNavigationScene();
      if (navigationScene != null) {
         Scene topScene = navigationScene.getCurrentScene();
         if (topScene instanceof SceneProvider) {
            return (SceneProvider)topScene;
         }
      }

      return null;
   }

   @Override
   public boolean isAdShowing() {
      // True only when a sub-ad controller exists and reports itself finished.
      return this.subAdController != null && this.subAdController.isFinished();
   }

   protected boolean isSubAdActive() {
      // True only when a sub-ad controller exists and its progress counts as a feed ad type.
      return this.subAdController != null && AdStateUtils.isFeedAdType(this.subAdController.getProgress());
   }

   public String getCategoryName() {
      return this.category;
   }

   @Override
   public StreamBean getStreamBean() {
      // Null when no main stream is registered.
      return StreamManager.getInstance().getStream("main_stream") != null ? StreamManager.getInstance().getStream("main_stream").getCurrentBean() : null;
   }

   @Override
   public int getSelectedIndex() {
      // -1 when no main stream is registered.
      return StreamManager.getInstance().getStream("main_stream") != null ? StreamManager.getInstance().getStream("main_stream").getPageIndex() : -1;
   }

   @Override
   public ChannelUiConf getChannelUiConf() {
      return this.uiConfig;
   }

   /**
    * Puts back the window callback held by the wrapper; does nothing without a wrapper or an
    * activity.
    */
   public void restoreWindowCallback() {
      if (null != this.windowCallbackWrapper) {
         Activity activity = this.getActivity();
         if (activity == null) {
            return;
         }

         activity.getWindow().setCallback(this.windowCallbackWrapper.getCallback());
      }

   }

   protected abstract void bindLiveLayerListeners();

   /**
    * Invoked for play command 100 while full screen or on immersive-page play.
    */
   public abstract void onStreamDismissed(StreamBean bean);

   /**
    * Called with false, false when auto-skip reaches the ending or a trial-watch highlight ends
    * with a first stream bean.
    */
   public abstract void refreshStream(boolean autoPlay, boolean fromUser);

   /**
    * Invoked for action command 99 under the same conditions as onStreamDismissed.
    */
   public abstract void onStreamRemoved(StreamBean bean);

   /**
    * Receives true from command 10119 and false from onResume.
    */
   public abstract void refreshLongVideoStream(boolean show);

   /**
    * Invoked for play-control command 1003.
    */
   abstract void switchToNextStream();

   public abstract GuideVisibilityListener getGuideListener();

   /**
    * The cover is shown only for a bean with a non-empty middle image URL, and only while the
    * topview ad has not been shown.
    */
   protected void loadCoverImage(StreamBean streamBean) {
      if (null != streamBean && null != streamBean.getMiddle_image() && !TextUtils.isEmpty(streamBean.getMiddle_image().getUrl()) && !this.topviewPresenter.getShown()) {
         UIUtils.setViewVisibility(this.coverImage, View.VISIBLE);
         FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
         // The playback listener is created up front, so a null FeedView means the image loads
         // with no start notice.
         FeedPlaybackListener playbackListener = feedView == null ? null : feedView.createPlaybackListener();
         ImageBindUtils.bindImageWithListener(streamBean, this.coverImage, 1, false, new BaseControllerListener<ImageInfo>() {
            // Runs the base handling and then tells the feed the play started once the final image
            // is set.
            public void handleFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
               super.onFinalImageSet(id, imageInfo, anim);
               if (null != playbackListener) {
                  playbackListener.onPlayStart();
               }

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
               this.handleFinalImageSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
               // A failed load only runs the base handling, so the cover stays visible and no
               // start notice is sent.
               super.onFailure(id, throwable);
            }
         });
      }

   }

   protected void reportAppBoot(View contentView) {
      // Boot is reported and app-open marked only until the main launch is flagged finished.
      if (!LaunchUtils.isMainLaunchFinished()) {
         LaunchUtils.reportAppBootWithFullDrawn(contentView);
         RenderTimeReporter.markAppOpen();
      }

   }

   /**
    * Invoked for play-control command 1000 with the load-more type and the command's Long
    * parameter.
    */
   abstract void loadInnerStream(int refreshType, long extra);

   protected void notifyStreamChanged(String streamName, StreamBean preBean, StreamBean curBean) {
      // The ids of the previous and current beans are sent to the player's layers as a
      // cache-directory event, and only when a media view exists.
      long groupOrLiveId = StreamUtils.getGroupOrLiveId(preBean);
      long grouId = StreamUtils.getGroupOrLiveId(curBean);
      if (null != this.mediaView) {
         this.mediaView.notifyEvent(new CacheDirEvent(streamName, groupOrLiveId, grouId));
      }

   }

   protected void playNextEpisode() {
      // Returns to the main stream first so invokePlay starts the current bean of the main stream,
      // not an inner one.
      StreamManager.getInstance().exitToMainStream();
      this.mediaView.notifyEvent(new CommonLayerEvent(10041));
      StreamManager.getInstance().invokePlay(StreamManager.getInstance().getCurrentStreamBean(), false, "forward");
      ImmersiveSceneManager.applySceneVisibility(this.getActivity(), true);
      ImmersiveSceneManager.setEnabled(true);
      this.scheduleAutoHide(6000L);
   }

   /**
    * Cancelling first leaves at most one pending 1110 message; for example, a call with 6000 fires
    * handleMsg 6000 ms later unless rescheduled.
    */
   protected void scheduleAutoHide(long delay) {
      this.cancelAutoHide();
      if (SwitchState.INSTANCE.isEnabled()) {
         // Removing before adding keeps the focus listener registered once however often this
         // runs.
         this.rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
         this.rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusChangeListener);
      }

      this.handler.sendEmptyMessageDelayed(1110, delay);
   }

   protected void cancelAutoHide() {
      this.handler.removeMessages(1110);
   }

   protected void replayCurrentStream() {
      // Replays the current main-stream bean as a click, and does nothing if the main stream has
      // no current bean.
      StreamManager.getInstance().exitToMainStream();
      if (StreamManager.getInstance().getCurrentStreamBean() != null) {
         StreamManager.getInstance().invokePlay(StreamManager.getInstance().getCurrentStreamBean(), false, "click");
         if (this.mediaView != null) {
            this.mediaView.notifyEvent(new CommonLayerEvent(10076));
         }
      }

   }

   private void observeAntiAddiction() {
      final AntiAddictionController controller = PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController();
      // The observer is bound to this scene's lifecycle, so updates stop when it is destroyed.
      controller.getPlayingStream().observe(this, new Observer<StreamBean>() {
         @Override
         public void onChanged(StreamBean streamBean) {
            controller.getStatusText();
            // After a timeout, and for null beans or a hidden scene or media view, no check is
            // made.
            if (!controller.isTimeout()) {
               if (null != streamBean && ImmersiveBaseSceneRefactor.this.isVisible() && ImmersiveBaseSceneRefactor.this.mediaView != null && ImmersiveBaseSceneRefactor.this.mediaView.getVisibility() == View.VISIBLE) {
                  BaseStreamMode mode = StreamManager.getInstance().getStream("main_stream");
                  if (mode != null) {
                     // The list is checked from the item after the current page index, e.g. index
                     // 4 when the page index is 3.
                     controller.checkPlayList(mode.getStreamList(), mode.getPageIndex() + 1, ImmersiveBaseSceneRefactor.this.category, true);
                  }

               }
            }
         }
      });
   }

   @Override
   public String getToastText() {
      return this.category;
   }

   @Override
   public boolean isToastShowing() {
      // True exactly when a live view exists and is visible.
      return this.liveView != null && this.liveView.getVisibility() == View.VISIBLE;
   }

   public boolean isHideBlocked() {
      // Delegates to the overlay host for this activity.
      return PluginServiceLocator.obtainService(com.alvabex.tv.plugin.service.common.PlayerOverlayHost.class).isOverlayShowing(getActivity());
   }

   public boolean isEmptyViewShowing() {
      return this.emptyView != null && this.emptyView.getVisibility() == View.VISIBLE;
   }

   protected AdController getAdController() {
      // Creates the topview ad controller on first use for this channel, with this scene as its
      // listener.
      if (this.adController == null) {
         this.adController = PluginServiceLocator.obtainService(AdService.class).createTopviewAd(this.channelId, this);
      }

      return this.adController;
   }

   @Override
   public boolean isAvailable() {
      // True only when the topview ad controller exists and is showing.
      return this.adController != null && this.adController.isShowing();
   }

   protected void focusContentView() {
      Activity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      // The scene overlay is made visible before the content view asks for focus.
      ImmersiveSceneManager.applySceneVisibility(activity, true);
      View markView = this.getContentView();
      if (null != markView) {
         markView.requestFocus();
      }
   }

   public void onTabReselected() {
   }

   /**
    * Subclasses return true to take the back key; the base lets it pass.
    */
   protected boolean interceptBackKey() {
      return false;
   }
}
