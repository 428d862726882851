/*
 * Drives a TV feed scene that keeps three lists in step: the category list in the small-window row
 * (streamList, indexed by the superclass currentIndex), a slide list for full-screen up/down
 * playback (videoList, indexed by this class's currentIndex), and an inner list shown inside the
 * play-control layer. Requests go out through presenter.loadFeed under the scene's own category,
 * "xg_tv_inner" or "xg_tv_slide", and onBeansLoaded routes each result by category. The requesting
 * and slideRequesting flags block overlapping loads and are cleared only by a result or a load
 * error. onStreamSelected is the shared play path, and resumeAllowed decides whether full-screen
 * navigation uses the slide list or the play-control author list.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer;
import com.alvabex.tv.plugin.library.block.StreamDataCache;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

public final class FeedSceneFactory extends SVScene {

    /**
     * Set while an "xg_tv_inner" request is in flight, and requestInnerData returns early while it
     * holds. Only the inner branch of onBeansLoaded or onInnerLoadError clears it, so if neither
     * runs, every later inner request is dropped.
     */
    boolean requesting = false;
    /**
     * Set while an "xg_tv_slide" request is in flight. It is cleared only in appendVideoList or
     * onSlideLoadError, and requestSlideData sends nothing while it holds.
     */
    boolean slideRequesting = false;

    private String tag = "" + getClass().getSimpleName();

    /**
     * Becomes false when a non-empty slide page ends with an item tagged "noMore".
     * loadWithNetworkCheck and playNextVideo check it before asking for the next page. Empty pages
     * leave it unchanged.
     */
    private boolean slideHasMore = true;
    /**
     * Slide list used for full-screen playback while resumeAllowed holds. appendVideoList replaces
     * it, appends to it or prepends to it, and cancelDigg removes items from it.
     */
    List<StreamBean> videoList = new ArrayList<>();

    /**
     * Last inner list received on a refresh-type load. handleDeleteCommand replays it into the
     * play-control layer without a new request.
     */
    private List<StreamBean> cachedStreams = new ArrayList<>();
    /**
     * Index into videoList, starting at -1. It hides the superclass field of the same name, which
     * indexes streamList and is reached as FeedSceneFactory.super.currentIndex. Mixing the two
     * moves the wrong list.
     */
    int currentIndex = -1;

    /**
     * True until the first inner request passes requestInnerData. While it holds, a refresh goes
     * out even before the play-control view exists. onViewCreated sets it again for each new view.
     */
    private boolean initialLoad = true;
    /**
     * Fetched in the constructor, so the observer in initLoadingView and the check in
     * onStreamSelected can use it without null checks.
     */
    final AntiAddictionController antiAddictionHelper;

    public FeedSceneFactory() {
        super();
        antiAddictionHelper = PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the title, category id, channel id and UI config in the argument bundle under the
     * keys shown. The UI config goes in through putSerializable.
     */
    public static FeedSceneFactory newInstance(String title, String categoryId, long id, ChannelUiConf uiConfig) {
        FeedSceneFactory fragment = new FeedSceneFactory();
        Bundle args = new Bundle();
        args.putString("category_title", title);
        args.putString("category", categoryId);
        args.putLong("channel_id", id);
        args.putSerializable("uiconfig", uiConfig);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The start and end calls share one span name, so they must stay paired around
        // super.createView for the start-up trace.
        LaunchTraceUtils.startSpan("START_UP", "Recommend.createView");
        ViewGroup view = super.createView(inflater, container, savedInstanceState);
        LaunchTraceUtils.endSpan("START_UP", "Recommend.createView");
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LaunchTraceUtils.startSpan("START_UP", "Recommend.viewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Resetting initialLoad lets the first inner refresh for this view go out before the
        // play-control view exists.
        initialLoad = true;
        // With delayed board init enabled, the first slide refresh waits for
        // markFullScreenEntered. Otherwise it is requested here with behot time 0.
        if (!PluginSettings.inst().mFullScreenBoardDelayInit.enable()) {
            requestSlideData(RefreshType.refreshOrdinal, 0);
        }
        LaunchTraceUtils.endSpan("START_UP", "Recommend.viewCreated");
    }

    @Override
    protected void initAdapter() {
        // D-pad up and down on the player notify events 10043 and 10044 and then step backward or
        // forward. The down press is passed as manual, so at the end of the list it shows a toast
        // rather than the delayed end-of-list message.
        mediaView.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void onKeyCodeLongPress(int keyCode) {

            }

            @Override
            public void onKeyCodeClick(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mediaView.notifyEvent(new TypedEvent(10043));
                    playPreviousVideo();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mediaView.notifyEvent(new TypedEvent(10044));
                    playNextVideo(true, false);
                }
            }

            @Override
            public void dispatchCenterDoubleClick() {

            }
        });
        // On leaving full screen the feed row is shown again. A row tagged "full" was hidden by
        // onBeansLoaded for an open-API full-screen start, so focus goes to the content view and
        // the tag is cleared.
        mediaView.setFullScreenChangeCallback(new IFullScreenChangeCallback() {
            @Override
            public void onExitFullScreen() {
                View feedPresenter = getFeedPresenter();
                if (feedPresenter != null) {
                    feedPresenter.setVisibility(View.VISIBLE);
                    if ("full".equals(feedPresenter.getTag())) {
                        View contentView = getContentView();
                        if (contentView != null) {
                            contentView.requestFocus();
                        }
                        feedPresenter.setTag(null);
                    }
                }
                // From here on, getFullScreenList, getFullScreenIndex and the next and previous
                // methods work on videoList instead of the author list.
                resumeAllowed = true;
                // With auto play closed the small window shows no player, so it is released and
                // hidden. Otherwise a paused player resumes only while the scene is visible.
                if (autoPlayClosed) {
                    mediaView.release();
                    mediaView.setVisibility(View.GONE);

                } else {
                    if (mediaView.isPaused() && isVisible()) {
                        mediaView.play();
                    }
                }

                // Points the row highlight at the bean last played in full screen. If that bean is
                // not in streamList, it replaces the item at clickedIndex (when in range) and its
                // neighbours are relinked, so the row shows the video the user ended on.
                if (currentBean != null) {
                    if (streamList.contains(currentBean)) {
                        if (useMultiType) {
                            multiTypeAdapter.setSelectedPosition(streamList.indexOf(currentBean));
                        } else {
                            listAdapter.setSelectedPosition(streamList.indexOf(currentBean));
                        }
                    } else if (clickedIndex >= 0 && clickedIndex < streamList.size()) {
                        streamList.remove(clickedIndex);
                        streamList.add(clickedIndex, currentBean);
                        linkBeanNeighbors(streamList, currentBean, clickedIndex);
                        if (useMultiType) {
                            multiTypeAdapter.setSelectedPosition(clickedIndex);
                            multiTypeAdapter.notifyItemChanged(clickedIndex);
                        } else {
                            listAdapter.setSelectedPosition(clickedIndex);
                            listAdapter.notifyItemChanged(clickedIndex);
                        }
                    }
                    bindStreamLayout(currentBean);
                }
            }
        });
    }

    @Override
    protected List<StreamBean> getFullScreenList() {
        // In slide mode the list is videoList. Otherwise it is the author list held by the
        // play-control view, or null when that layer or view is absent.
        if (resumeAllowed) {
            return videoList;
        }
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) layer;
            if (playControlLayer.getPlayControlView() != null) {
                return playControlLayer.getPlayControlView().getAuthorVideoList();
            }
        }

        return null;
    }

    @Override
    protected int getFullScreenIndex() {
        // Mirrors getFullScreenList. In slide mode it returns currentIndex. Otherwise it returns
        // currentBean's position in the author list, or -1 when the layer, view, list or bean is
        // missing or the bean is not found.
        if (resumeAllowed) {
            return currentIndex;
        }
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) layer;
            if (playControlLayer.getPlayControlView() != null) {
                List<StreamBean> authorVideoList = playControlLayer.getPlayControlView().getAuthorVideoList();
                if (authorVideoList != null && currentBean != null) {
                    return authorVideoList.indexOf(currentBean);
                }
            }
        }
        return -1;
    }

    @Override
    public StreamBean getFullScreenCurrent() {
        // Returns the entry one past the current position in whichever list is active. For
        // example, currentIndex 3 gives videoList.get(4). It returns null when that slot is past
        // the end or, in author mode, when currentBean is not in the list.
        if (resumeAllowed) {
            if (videoList != null && currentIndex + 1 >= 0 && currentIndex + 1 < videoList.size()) {
                return videoList.get(currentIndex + 1);
            }
        } else {
            BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                if (playControlLayer.getPlayControlView() != null) {
                    List<StreamBean> authorVideoList = playControlLayer.getPlayControlView().getAuthorVideoList();
                    if (authorVideoList != null) {
                        int pos = authorVideoList.indexOf(currentBean);
                        if (pos >= 0 && pos + 1 < authorVideoList.size()) {
                            return authorVideoList.get(pos + 1);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void playNextInList() {
        // Full screen advances through the slide list. The small window advances through
        // streamList via initLoginListener.
        if (mediaView == null) {
            return;
        }
        if (mediaView.isFullScreen()) {
            loadWithNetworkCheck();
        } else {
            initLoginListener();
        }
    }

    @Override
    public void removeDislikedVideo() {
        // Passes manual as false, so reaching the end shows the delayed end-of-list message
        // instead of a toast.
        playNextVideo(false, true);
    }


    /**
     * Steps the small-window list forward by one using the superclass index. At or past the last
     * row it only notifies event 10006. When the index sits three from the end, a load-more
     * request goes out first. With 20 rows that happens at index 17, leaving two rows to play
     * while the page loads.
     */
    public void initLoginListener() {
        if (FeedSceneFactory.super.currentIndex < 0) {
            return;
        }

        if (FeedSceneFactory.super.currentIndex >= streamList.size() - 1) {
            mediaView.notifyEvent(new CommonLayerEvent(10006));
            return;
        }

        if (FeedSceneFactory.super.currentIndex == streamList.size() - 3) {
            if (hasMore && presenter != null) {
                presenter.loadFeed(category, RefreshType.loadMoreOrdinal,
                        FeedListUtils.getLastBehotTime(streamList));
            }
        }


        FeedSceneFactory.super.currentIndex++;
        if (FeedSceneFactory.super.currentIndex < streamList.size()) {
            // clickedIndex follows the auto-advanced row, so the slot onExitFullScreen restores
            // matches the row now playing.
            clickedIndex = FeedSceneFactory.super.currentIndex;
            StreamBean stream = streamList.get(FeedSceneFactory.super.currentIndex);
            onStreamSelected(stream, false, true, "forward");
            if (useMultiType) {
                // Focus moves to the new row only if the list already held focus and focus keeping
                // is off. The request is posted rather than run inline, and it rechecks the list
                // and layout manager when it runs.
                if (extendRecyclerView.hasFocus()) {
                    extendRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (extendRecyclerView != null && extendRecyclerView.getLayoutManager() != null && !PluginSettings.inst().mFocusKeep.enable()) {
                                VUIUtils.requestFocus(extendRecyclerView.getLayoutManager().findViewByPosition(FeedSceneFactory.super.currentIndex));
                            }
                        }
                    });
                }
            } else {
                if (recyclerView.hasFocus()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null && recyclerView.getLayoutManager() != null && !PluginSettings.inst().mFocusKeep.enable()) {
                                VUIUtils.requestFocus(recyclerView.getLayoutManager().findViewByPosition(FeedSceneFactory.super.currentIndex));
                            }
                        }
                    });
                }
            }
        } else {
            ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_no_more_video));
        }
    }


    public void loadWithNetworkCheck() {
        // currentIndex is advanced first and may pass the end; the else branch then shows "no
        // more", posts message 1 after 3000 ms and steps the index back.
        if (resumeAllowed) {
            currentIndex++;
            // Prefetch happens when the new index lands two from the end. With ten items, moving
            // to index 8 requests the page after the last behot time, provided slideHasMore holds.
            if (slideHasMore && currentIndex >= 0 && currentIndex == videoList.size() - 2) {
                requestSlideData(RefreshType.loadMoreOrdinal, FeedListUtils.getLastBehotTime(videoList));
            }
            if (currentIndex < videoList.size() && currentIndex >= 0) {
                StreamBean current = videoList.get(currentIndex);
                // The cover is notified with the outgoing currentBean before onStreamSelected
                // replaces it.
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN,
                        currentBean, current, mediaView, false);
                onStreamSelected(current, true, true, "forward");
            } else {
                mediaView.notifyEvent(new CommonLayerEvent(10006));
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
                currentIndex--;
            }
        } else {
            playNextVideo(false, true);
        }
    }

    /**
     * Selecting the same instance again does nothing, so binding and scroll happen once per
     * change. The row position is updated only when notify is true; otherwise the old
     * currentPosition is kept for the highlight. The next-episode title follows the bean's own row.
     */
    private void selectStream(StreamBean stream, boolean notify) {
        if (currentBean == stream) {
            return;
        }
        currentBean = stream;
        // Actions are requested for each new bean, and the results go to actionObserver and
        // streamObserver.
        PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService()
                .requestStreamActions(true, currentBean, actionObserver, streamObserver);
        int pos = streamList.indexOf(stream);
        if (pos != -1) {
            if (notify) {
                FeedSceneFactory.super.currentIndex = pos;
            }
            String nextEpisodeTitle = PlayProgressHelper.instance.getNextEpisodeTitle(pos, streamList);
            currentBean.businessModel.nextPlayTitle = nextEpisodeTitle;

            if (FeedSceneFactory.super.currentIndex != -1) {
                if (useMultiType) {
                    multiTypeAdapter.setSelectedPosition(FeedSceneFactory.super.currentIndex);
                } else {
                    listAdapter.setSelectedPosition(FeedSceneFactory.super.currentIndex);
                }
                if (!PluginSettings.inst().mFocusKeep.enable()) {
                    if (useMultiType) {
                        if (extendRecyclerView.getFocusedChild() != null) {
                            layoutManager.scrollToPosition(FeedSceneFactory.super.currentIndex);
                        } else {
                            // With no focused child, the row is placed 40% down the list minus 4
                            // px. For a height of 1000 the offset is 396. With a focused child, a
                            // plain scroll is used.
                            layoutManager.scrollToPositionWithOffset(FeedSceneFactory.super.currentIndex, (int) (extendRecyclerView.getHeight() * 0.4) - 4);
                        }
                        extendRecyclerView.setCurrentFocusPosition(FeedSceneFactory.super.currentIndex);
                    } else {
                        if (recyclerView.getFocusedChild() != null) {
                            layoutManager.scrollToPosition(FeedSceneFactory.super.currentIndex);
                        } else {
                            layoutManager.scrollToPositionWithOffset(FeedSceneFactory.super.currentIndex, (int) (recyclerView.getHeight() * 0.4) - 4);
                        }
                        recyclerView.setCurrentFocusPosition(FeedSceneFactory.super.currentIndex);
                    }
                }
            }

            bindStreamLayout(stream);
        }
    }

    @Override
    void handleDeleteCommand() {
        // Re-shows the cached inner list in the play-control layer as a refresh, without a new
        // request.
        if (mediaView != null) {
            BaseVideoLayer playControl = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (playControl instanceof PlayControlLayer) {
                ((PlayControlLayer) playControl).showVideoList(cachedStreams, RefreshType.refreshOrdinal, true, "");
            }
        }
    }

    @Override
    void refreshWithTime(int refreshType, long time) {
        // Routes to the inner list, so the requesting guard and the play-control checks in
        // requestInnerData apply.
        requestInnerData(refreshType, time);
    }

    @Override
    protected void reloadData() {
        resetPlayFocus();
    }

    void fetchData() {
        // The span started here ends in onBeansLoaded when a refresh result for this category
        // arrives. A pending open-API request with a content id forces a refresh with the flag
        // set. Otherwise an ordinary refresh runs.
        LaunchTraceUtils.startSpan("START_UP", "Recommend.fetchData");
        OpenApiRequest request = OpenApiManager.getInstance().getCurrentRequest();
        if (request == null || TextUtils.isEmpty(request.getContentId())) {
            refreshFeed(RefreshType.refreshOrdinal);
        } else {
            refreshWithFlag(RefreshType.forceRefreshOrdinal, true);
        }
    }

    private void resetPlayFocus() {
        // Before privacy consent, fetching waits for the device id. Any earlier pending task is
        // unregistered first, so only one deferred fetch runs. When the task fires, it skips a
        // destroyed scene and cancels a load still in flight before fetching again.
        if (!PrivacyConsentManager.INSTANCE.isPrivacyAccepted()) {
            if (pendingTask != null) {
                PrivacyConsentManager.INSTANCE.removeDidListener(pendingTask);
                pendingTask = null;
            }
            pendingTask = new CategoryFeedFragment.MainThreadTask(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        if (isLoading) {
                            cancelRequest();
                        }
                        fetchData();
                    }
                }
            });
            PrivacyConsentManager.INSTANCE.waitForDeviceId(pendingTask);
        } else {
            fetchData();
        }
    }


    @Override
    public void onBeansLoaded(List<StreamBean> streams, int refreshType, long requestTime, String category, int resultType) {
        // A null result is treated as an empty page, which ends paging for this scene's category,
        // so later steps can index the list without null checks.
        if (streams == null) {
            if (this.category.equals(category)) {
                hasMore = false;
            }
            streams = new ArrayList<>(0);
        }
        // Runs for every result, whatever its category.
        linkStreamBeans(streams, refreshType);
        if (this.category.equals(category)) {
            if (refreshType == RefreshType.refreshOrdinal) {
                LaunchTraceUtils.endSpan("START_UP", "Recommend.fetchData");
                LaunchTraceUtils.startSpan("START_UP", "Recommend.setData");
            }

            // Any type other than load-more or login-status change replaces the list. A stream
            // handed over by HomeCategoryManager is put first and then cleared there, so it is
            // inserted only once.
            if (refreshType != RefreshType.loadMoreOrdinal && refreshType != RefreshType.loginStatusChangeOrdinal) {
                StreamBean current = HomeCategoryManager.INSTANCE.getCurrentStream();
                if (current != null) {
                    streams.add(0, current);
                    HomeCategoryManager.INSTANCE.setCurrentStream(null);
                }
                if (useMultiType) {
                    multiTypeAdapter.setItems(streams);
                } else {
                    streamList.clear();
                    streamList.addAll(streams);
                    listAdapter.setStreams(streamList);
                }
            } else {
                if (useMultiType) {
                    multiTypeAdapter.appendItems(streams);
                } else {
                    // The insert range starts at the old size. Appending 10 items to 25 rows
                    // notifies positions 25 to 34.
                    int position = streamList.size();
                    streamList.addAll(streams);
                    listAdapter.notifyItemRangeInserted(position, streams.size());
                }
            }

            if (streamList.size() == 0) {
                hideLoading();
            } else {
                if (useMultiType) {
                    extendRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                videoLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // hasMore follows the tag of the last item of the new page. An empty page leaves
                // it as it was.
                if (!CollectionUtils2.isEmpty(streams)) {
                    hasMore = !"noMore".equals(streams.get(streams.size() - 1).getTag());
                }

                // For refresh-type loads, the first row becomes the one to play. An ad already
                // playing is kept and only its controller is shown again, instead of setting up a
                // new ad player.
                if (isRefreshTypeNeeded(refreshType)) {
                    clearCurrentState();

                    StreamBean stream = streamList.get(0);


                    if (!isAdPlaying()) {
                        setupAdPlayer(stream);
                    } else {
                        if (subAdController != null && isAdActive()) {
                            subAdController.setVisible(true);
                        }
                    }
                    // An open-API full-screen request for "home" hides the feed row (tagged "full"
                    // for onExitFullScreen) and plays with notifyFull true. With auto play closed,
                    // the row is only selected and the player hidden. Otherwise playback starts in
                    // the small window.
                    if (shouldShowVideo()) {
                        if (OpenApiManager.getInstance().consumeFullScreen("home")) {
                            if (getActivity() != null) {
                                View feedPresenter = getFeedPresenter();
                                if (feedPresenter != null) {
                                    feedPresenter.setTag("full");
                                    feedPresenter.setVisibility(View.INVISIBLE);
                                }
                            }
                            onStreamSelected(stream, true, true, "forward");
                        } else if (autoPlayClosed) {
                            mediaView.setVisibility(View.GONE);
                            selectStream(stream, true);
                        } else {
                            onStreamSelected(stream, false, true, "forward");
                        }
                    } else {
                        // When video is not shown, the first row is still selected without moving
                        // the row index, but only for ad progress 1 or a live ad type.
                        if (subAdController != null) {
                            int adType = subAdController.getProgress();
                            if (adType == 1 || AdStateUtils.isLiveAdType(adType)) {
                                selectStream(stream, false);
                            }
                        }

                    }
                }

            }
            // Cleared for every result of this category, including an empty one.
            isLoading = false;
            if (refreshType == RefreshType.refreshOrdinal) {
                LaunchTraceUtils.endSpan("START_UP", "Recommend.setData");
            }
        } else if ("xg_tv_inner".equals(category)) {
            if (isRefreshTypeNeeded(refreshType)) {
                cachedStreams = streams;
            }
            BaseVideoLayer playControl = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (playControl instanceof PlayControlLayer) {
                ((PlayControlLayer) playControl).showVideoList(streams, refreshType, true, "");
            }
            requesting = false;
        } else if ("xg_tv_slide".equals(category)) {
            appendVideoList(streams, refreshType);
        }
    }

    @Override
    protected void markFullScreenEntered() {
        // The early return on fullScreenEntered keeps the delayed slide refresh from being
        // requested again.
        if (fullScreenEntered) return;
        super.markFullScreenEntered();
        if (PluginSettings.inst().mFullScreenBoardDelayInit.enable()) {
            requestSlideData(RefreshType.refreshOrdinal, 0);
        }
    }

    @Override
    protected void onInnerLoadError(String category, int refreshType, long requestTime, String message) {
        // requesting is cleared before the superclass handler runs, so a failed inner load does
        // not block later ones.
        requesting = false;
        super.onInnerLoadError(category, refreshType, requestTime, message);
    }

    @Override
    protected void onSlideLoadError(String category, int refreshType, long requestTime, String message) {
        // slideRequesting is cleared before the superclass handler runs, so a failed slide load
        // does not block later pages.
        slideRequesting = false;
        super.onSlideLoadError(category, refreshType, requestTime, message);
    }

    /**
     * Called after a front page of n items is prepended. In full screen the index moves to n - 1,
     * the last prepended item, which is linked ahead of currentBean and played backward;
     * currentBean must be set there. Prepending 5 gives index 4, and the former first item now
     * sits at 5. Outside full screen the index becomes n, where the former first item now sits. An
     * empty page shows the no-more toast.
     */
    public void updateCurrentIndex(List<StreamBean> streams) {
        if (streams.size() > 0) {
            StreamBean current;
            if (mediaView != null && mediaView.isFullScreen()) {
                currentIndex = streams.size() - 1;
                current = FeedListUtils.getItemAt(currentIndex, videoList);
                if (current != null) {
                    currentBean.setPreStreamBean(current);
                    current.setNextStreamBean(currentBean);
                } else {
                    currentBean.setPreStreamBean(null);
                }
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP,
                        currentBean, current, mediaView, false);

                onStreamSelected(current, true, false, "backward");
            } else {
                currentIndex = streams.size();
            }
        } else {
            ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_no_more_video));
        }
    }

    /**
     * A refresh replaces the slide list, load-more and login-status change append to it, and a
     * front load prepends and then repositions currentIndex. Other types change only the flags.
     */
    public void appendVideoList(List<StreamBean> streams, int refreshType) {
        if (refreshType == RefreshType.refreshOrdinal) {
            videoList.clear();
            videoList.addAll(streams);
        } else if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal) {
            videoList.addAll(streams);
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            videoList.addAll(0, streams);
            updateCurrentIndex(streams);
        }
        // slideHasMore is updated only from a non-empty page. slideRequesting is cleared in every
        // case, so the next request can go out.
        if (streams.size() > 0) {
            slideHasMore = !"noMore".equals(streams.get(streams.size() - 1).getTag());
        }
        slideRequesting = false;
    }

    /**
     * Order matters here: notifyPreNext uses the outgoing currentBean before selectStream replaces
     * it. currentIndex must already point at the new item for the adjacent prefetch and the
     * anti-addiction check.
     */
    @Override
    public void onStreamSelected(StreamBean stream, boolean notifyFull, boolean fromUser, String preNext) {
        if (notifyFull) {
            notifyPreNext(preNext, currentBean, stream);
        }
        // With buffer preload on, either the following items are preloaded, or the queue is
        // cleared and the configured number of items around the current one is preloaded.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.isFollowingPreloadEnabled()) {
                preloadFollowing();
            } else {
                PreloadManager.getInstance().clearPreloadItems();
                preloadAround(PluginSettings.inst().mShortVideoPreloadNum.get());
            }
        }
        if (stream != null) {
            stream.setShortVideoPagePlay(true);
        }
        // An inner refresh is attempted on every selection. requestInnerData filters it by the
        // in-flight flag and the play-control state.
        requestInnerData(RefreshType.refreshOrdinal, 0);
        if (renderTimeReporter != null) {
            renderTimeReporter.onStreamSelected(stream);
        }
        // PlayOverLayer is added only when no layer of that type is present, so repeated
        // selections do not stack it.
        if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            mediaView.addLayers(new PlayOverLayer());
        }
        mediaView.setVisibility(View.VISIBLE);
        selectStream(stream, true);

        if (notifyFull) {
            VideoPreloader.prefetchAdjacent(currentIndex, videoList, false);
        }

        TextureLayoutHelper.applyTextureLayout(stream, mediaView);
        // The short-video resolution is used unless proportion partitioning is on and the stream
        // is vertical, in which case the portrait resolution is used.
        Resolution resolution = VideoPlayHelper.instance.getShortVideoResolution();
        if (PluginSettings.inst().partitionVideoProportion.enable()
                && stream != null && stream.isVerticalVideo()) {
            resolution = VideoPlayHelper.instance.getPortraitResolution();
        }


        VideoPlayHelper.instance.playWithCallback(mediaView, stream, notifyFull,
                fromUser, new PlayerConfig().withResolution(resolution), renderTimeReporter);

        // The ad controller is fetched on the first selection and reused afterwards.
        if (adDialogCallback == null) {
            adDialogCallback = PluginServiceLocator.obtainService(AdService.class)
                    .getMediaViewController(mediaView);
        }
        adDialogCallback.onAdSelected(stream);

        // The first full-screen selection marks the state, which may send the deferred slide
        // refresh.
        if (!fullScreenEntered && notifyFull) {
            markFullScreenEntered();
        }
        if (fromUser) {
            CategoryGuideManager.INSTANCE.resetTabCounter();
        }

        // In slide full-screen mode while visible, the anti-addiction controller checks the slide
        // list from the position after currentIndex.
        if (resumeAllowed && isVisible() && mediaView != null && mediaView.isFullScreen()) {
            antiAddictionHelper.checkPlayList(videoList, currentIndex + 1, category, false);
        }
    }

    @Override
    protected void initLoadingView() {
        // The observer is bound to this scene's lifecycle. Each change of the playing stream
        // re-runs the slide-list check under the same full-screen conditions as onStreamSelected,
        // and the check is skipped once the controller reports a timeout.
        antiAddictionHelper.getPlayingStream().observe(this, new Observer<StreamBean>() {
            @Override
            public void onChanged(StreamBean stream) {
                AntiAddictionController controller = antiAddictionHelper;
                controller.getStatusText();
                if (controller.isTimeout()) {
                    return;
                }
                if (resumeAllowed && stream != null && isVisible() && mediaView != null
                        && mediaView.isFullScreen()) {
                    antiAddictionHelper.checkPlayList(videoList, currentIndex + 1, category, false);
                }
            }
        });
    }

    @Override
    public void onPlayBean(StreamBean stream) {
        // Both playing and clicking a bean go through cancelDigg. Playing also dismisses any
        // snackbar at once.
        cancelDigg(stream);

        ToastUtils.dismissSnackBarImmediate(getActivity());
    }

    @Override
    public void onBeanClicked(StreamBean stream) {
        cancelDigg(stream);
    }

    /**
     * Skips the given bean: advances with loadWithNetworkCheck, links its predecessor to the new
     * currentBean, removes it from videoList and recomputes currentIndex, because removal shifts
     * positions. In slide mode with [A, B, C] and B current, C plays, A and C are linked, the list
     * becomes [A, C] and currentIndex becomes 1. The data cache entry is removed only when the
     * bean is no longer current.
     */
    private void cancelDigg(StreamBean stream) {
        if (stream == null) {
            return;
        }
        mediaView.notifyEvent(new TypedEvent(10044));
        loadWithNetworkCheck();
        if (stream.getPreStreamBean() != null) {
            currentBean.setPreStreamBean(stream.getPreStreamBean());
            stream.getPreStreamBean().setNextStreamBean(currentBean);
        }
        videoList.remove(stream);
        if (currentBean != stream) {
            currentIndex = videoList.indexOf(currentBean);
            StreamDataCache.INSTANCE.removeStreamBean(category, stream);
        }
    }

    /**
     * With the play-control view present, a refresh goes out only while its menu is open. Without
     * the view, only the initial load goes out. A missing layer or a non-refresh type skips these
     * checks. Without a presenter nothing is sent and requesting stays false.
     */
    public void requestInnerData(int refreshType, long behotTime) {
        if (requesting) {
            return;
        }
        if (presenter != null) {
            if (refreshType == RefreshType.refreshOrdinal) {
                PlayControlLayer playControl = (PlayControlLayer) mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                boolean isListShown = playControl != null
                        && playControl.getPlayControlView() != null
                        && playControl.getPlayControlView().isMenuShowing();
                if (playControl != null && playControl.getPlayControlView() != null && !isListShown) {
                    return;
                } else if (playControl != null
                        && playControl.getPlayControlView() == null
                        && !initialLoad) {
                    return;
                }
            }
            initialLoad = false;
            requesting = true;
            presenter.loadFeed("xg_tv_inner", refreshType, behotTime);
        }
    }

    /**
     * Beyond the in-flight flag and a present presenter, slide requests are not filtered.
     */
    public void requestSlideData(int refreshType, long behotTime) {
        if (slideRequesting) {
            return;
        }
        if (presenter != null) {
            slideRequesting = true;
            presenter.loadFeed("xg_tv_slide", refreshType, behotTime);
        }
    }

    /**
     * Auto play walks videoList through its neighbour links. At the end, a manual press shows a
     * toast, while auto advance shows "no more" and posts message 1 after 3000 ms. Near the tail,
     * the next page is prefetched while slideHasMore holds.
     */
    void playNextVideo(boolean manual, boolean fromUser) {
        if (resumeAllowed) {
            StreamBean current;
            // The neighbour links are rewritten before moving, so currentBean points at the found
            // item, or at nothing at the end.
            Pair<Integer, StreamBean> nextItem = FeedListUtils.findNextItem(currentIndex, videoList);
            if (nextItem != null) {
                currentBean.setNextStreamBean(nextItem.second);
                nextItem.second.setPreStreamBean(currentBean);
            } else {
                currentBean.setNextStreamBean(null);
            }
            // The cover is given the item at currentIndex + 1, read before currentIndex moves.
            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN,
                    currentBean, FeedListUtils.getItemAt(currentIndex + 1, videoList),
                    mediaView, false);
            if (nextItem != null) {
                currentIndex = nextItem.first;
                current = nextItem.second;
                onStreamSelected(current, true, fromUser, "forward");
            } else {
                if (manual) {
                    ToastUtils.showCenterToast(getActivity(), getString(R.string.hint_current_recent_video));
                } else {
                    mediaView.notifyEvent(new CommonLayerEvent(10006));
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }

            // Checked after moving: with ten items, an index of 8 or more requests the next page.
            if (slideHasMore && currentIndex >= videoList.size() - 2) {
                requestSlideData(RefreshType.loadMoreOrdinal, FeedListUtils.getLastBehotTime(videoList));
            }
        } else {
            playNextAuthorVideo(manual, fromUser);
        }

        // The animator is stopped in both modes and on every outcome.
        ThrashAnimator.INSTANCE.stop();
    }

    void playPreviousVideo() {
        StreamBean current;
        if (resumeAllowed) {
            Pair<Integer, StreamBean> previousItem = FeedListUtils.findPreviousItem(currentIndex, videoList);
            if (previousItem != null) {
                currentBean.setPreStreamBean(previousItem.second);
                previousItem.second.setNextStreamBean(currentBean);
            } else {
                currentBean.setPreStreamBean(null);
            }

            if (previousItem != null) {
                currentIndex = previousItem.first;
                current = previousItem.second;

                // currentIndex + 1 is the slot just after the new position. It is passed to the
                // adjacent cover notification.
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP,
                        currentIndex + 1, videoList, mediaView, false);
                onStreamSelected(current, true, false, "backward");
            } else {
                // With no previous item, a front page is requested using the first behot time.
                // appendVideoList then prepends it, and updateCurrentIndex moves to it.
                requestSlideData(RefreshType.loadMoreFrontOrdinal,
                        FeedListUtils.getFirstBehotTime(videoList));
            }
        } else {
            playPreviousAuthorVideo();
        }
    }

    public void exitPlayerFullScreen() {
        mediaView.exitFullScreen();
    }
}
