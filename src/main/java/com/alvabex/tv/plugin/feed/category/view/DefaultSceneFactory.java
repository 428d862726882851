/*
 * Runs a category feed page: it fills a stream list from a per-category cache or the presenter,
 * shows it in either a multi-type adapter or a plain list adapter, and plays the selected item in
 * a shared media view. Key presses, adapter callbacks and commands all go through a few navigation
 * methods that move currentIndex, call onStreamSelected and request more items near either end of
 * the list. onStreamSelected is the common play path: it adds ad layers, preloads, updates
 * currentBean and starts playback. When resumeAllowed is false, navigation uses the play control
 * layer's author video list instead of streamList. On destroy the list and index are written back
 * to the cache so reloadData can restore them.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils;
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger;
import com.alvabex.tv.plugin.common.business.event.EventHandler;
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry;
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedListUtils;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.TypedEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.cache.OtherPageStreamCache;
import com.alvabex.tv.plugin.feed.category.view.ad.ThrashAnimator;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.ListUtils;
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils;
import com.alvabex.tv.plugin.library.block.StreamDataCache;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController;
import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds cache restore, full-screen navigation and command handling to SVScene; streamList,
 * currentIndex, currentBean, resumeAllowed, the adapters and the media view are not declared here
 * and come from the superclass.
 */
public class DefaultSceneFactory extends SVScene implements EventHandler {

    /**
     * Cleared only when a front load fails with the NoMoreData message. After that, moving up past
     * the first item shows a toast instead of asking for earlier items, and nothing in this class
     * sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Created once in initAdapter and kept so that onDestroyView can unregister the same instance.
     */
    private IVideoPlayListener playListener;
    /**
     * Activity-level video context looked up in initAdapter; when it is null, no listener is
     * registered or unregistered.
     */
    private VideoContext videoContext;

    public static DefaultSceneFactory newInstance(String categoryName, String category,
                                                  long channelId, ChannelUiConf uiConf) {
        // The load start is marked before the scene exists, so the tracker's timing includes scene
        // creation as well as the data load.
        CategoryLoadTracker.getInstance().markLoadStart(category);

        DefaultSceneFactory sceneFactory = new DefaultSceneFactory();

        Bundle args = new Bundle();

        args.putString("category_title", categoryName);
        args.putString("category", category);
        args.putLong("channel_id", channelId);
        // putSerializable accepts uiConf, so ChannelUiConf must be Serializable.
        args.putSerializable("uiconfig", uiConf);

        sceneFactory.setArguments(args);
        return sceneFactory;
    }

    @Override
    protected void reloadData() {
        // The cached list is used only if caching is enabled, a list exists for the category, and
        // the saved position indexes into it. For example, a cached list of 5 items with saved
        // position 5 fails the check and falls through to a normal load.
        if (OtherPageStreamCache.getInstance().isCacheEnabled()) {
            List<StreamBean> streamList = OtherPageStreamCache.getInstance().get(category);
            int currentPos = OtherPageStreamCache.getInstance().getPosition(category);
            if (streamList != null) {
                if (currentPos >= 0 && currentPos < streamList.size()) {
                    CategoryLoadTracker.getInstance().markFromCache(category, true);
                    // The cached batch is handed over as a plain refresh with originPosition set,
                    // so onBeansLoaded starts playback at the saved item; the category also serves
                    // as the load id given to the tracker.
                    onBeansLoaded(streamList, RefreshType.refreshOrdinal, 0,
                            category, currentPos);
                    return;
                }
            }
        }
        super.reloadData();
    }

    @Override
    public void onDestroyView() {
        // The list and current index are stored under the category before the base teardown runs.
        // The registry refresh and the reset of the global speed to 1.0 happen only when caching
        // is enabled.
        if (OtherPageStreamCache.getInstance().isCacheEnabled()) {
            OtherPageStreamCache.getInstance().put(category, streamList,
                    currentIndex, 10);
            CacheRegistry.getInstance().refreshAll();
            PlaybackSpeedManager.setGlobalTrackSpeed(1.0f);
        }
        // Unregistering the listener added in initAdapter stops the activity-wide context from
        // calling updateFadingEdge on this destroyed view.
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(playListener);
        }

        super.onDestroyView();
    }

    @Override
    public void removeDislikedVideo() {
        // Moves to the next item as a down press would, but without the end-of-list toast and with
        // immediate playback requested.
        navigateByDirection(false, true);
    }

    @Override
    protected List<StreamBean> getFullScreenList() {
        List<StreamBean> streamBeans = null;
        if (resumeAllowed) {
            streamBeans = streamList;
        } else {
            BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                if (playControlLayer.getPlayControlView() != null) {
                    streamBeans = playControlLayer.getPlayControlView().getAuthorVideoList();
                }
            }
        }
        return streamBeans;
    }

    @Override
    protected int getFullScreenIndex() {
        // Returns -1 when the author list or currentBean is unavailable, and also when currentBean
        // is not in the author list, because indexOf returns -1.
        if (resumeAllowed) {
            return currentIndex;
        }
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            PlayControlLayer playControlLayer = (PlayControlLayer) layer;
            if (playControlLayer.getPlayControlView() != null) {
                List<StreamBean> streamBeans = playControlLayer.getPlayControlView().getAuthorVideoList();
                if (streamBeans != null && currentBean != null) {
                    return streamBeans.indexOf(currentBean);
                }
            }
        }
        return -1;
    }

    @Override
    public StreamBean getFullScreenCurrent() {
        if (resumeAllowed) {
            if (streamList != null && currentIndex + 1 > 0 &&
                    currentIndex + 1 < streamList.size()) {
                return streamList.get(currentIndex + 1);
            }
        } else {
            BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                PlayControlLayer playControlLayer = (PlayControlLayer) layer;
                if (playControlLayer.getPlayControlView() != null) {
                    List<StreamBean> streamBeans = playControlLayer.getPlayControlView().getAuthorVideoList();
                    if (streamBeans != null) {
                        int index = streamBeans.indexOf(currentBean);
                        if (index >= 0 && index + 1 < streamBeans.size()) {
                            return streamBeans.get(index + 1);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void initAdapter() {
        // The listener is created only once but is registered with the activity's video context
        // each time this method runs.
        if (playListener == null) {
            playListener = new IVideoPlayListener.Stub() {
                @Override
                public void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean isFullScreen, int quality, boolean isFromUser, boolean playWhenExitFullscreen) {
                    // The fading edges follow the full-screen state that the player reports.
                    updateFadingEdge(isFullScreen);
                }
            };
        }

        videoContext = VideoContext.getVideoContext(this.getActivity());
        if (videoContext != null) {
            videoContext.registerVideoPlayListener(playListener);
        }
        // Up moves to the previous item through initLoginListener, and down moves to the next item
        // through navigateByDirection. Each first sends its typed event to the media view's
        // layers. All other keys, center double clicks and long presses are ignored.
        mediaView.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void onKeyCodeClick(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mediaView.notifyEvent(new TypedEvent(10043));
                    initLoginListener();
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mediaView.notifyEvent(new TypedEvent(10044));
                    // With showExtensionTip set to true, reaching the end of the list shows the
                    // recent-video toast instead of the layer event and the delayed message.
                    navigateByDirection(true, false);
                }
            }

            @Override
            public void dispatchCenterDoubleClick() {
            }

            @Override
            public void onKeyCodeLongPress(int keyCode) {

            }
        });

        // Leaving full screen restores the feed view, switches navigation back to streamList, and
        // reselects the item that was last played.
        mediaView.setFullScreenChangeCallback(new IFullScreenChangeCallback() {
            @Override
            public void onExitFullScreen() {
                View view = getFeedPresenter();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    // The "full" tag is set in onBeansLoaded only when an open-api request opened
                    // the scene straight into full screen. Only in that case does focus move to
                    // the feed view, and then the tag is cleared.
                    if ("full".equals(view.getTag())) {
                        View firstView = getFeedPresenter();
                        if (firstView != null) {
                            firstView.requestFocus();
                        }
                        view.setTag(null);
                    }
                }
                // From here on, navigation walks streamList again instead of the author list.
                resumeAllowed = true;
                if (useMultiType) {
                    multiTypeAdapter.setSelectedPosition(currentIndex);
                    multiTypeAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.setSelectedPosition(currentIndex);
                    listAdapter.notifyDataSetChanged();
                }
                // With auto-play closed, the player is released and hidden. Otherwise it resumes
                // only if it is paused and the scene is visible.
                if (autoPlayClosed) {
                    mediaView.release();
                    mediaView.setVisibility(View.GONE);
                } else if (mediaView.isPaused() && isVisible()) {
                    mediaView.play();
                }
                // While in full screen, currentBean may have come from the author list. If it is
                // not in streamList, it replaces the item at currentIndex and its neighbours are
                // relinked. For example, playing author video A while currentIndex is 2 puts A at
                // index 2 in place of the old item.
                if (currentBean != null) {
                    if (streamList.contains(currentBean)) {
                        if (useMultiType) {
                            multiTypeAdapter.setSelectedPosition(streamList.indexOf(currentBean));
                        } else {
                            listAdapter.setSelectedPosition(streamList.indexOf(currentBean));
                        }
                    } else {
                        if (currentIndex >= 0 && currentIndex < streamList.size()) {
                            streamList.remove(currentIndex);
                            streamList.add(currentIndex, currentBean);
                            linkBeanNeighbors(streamList, currentBean, currentIndex);
                            if (useMultiType) {
                                multiTypeAdapter.setSelectedPosition(currentIndex);
                                multiTypeAdapter.notifyItemChanged(currentIndex);
                            } else {
                                listAdapter.setSelectedPosition(currentIndex);
                                listAdapter.notifyItemChanged(currentIndex);
                            }
                        }
                    }
                    bindStreamLayout(currentBean);
                }
                CategoryGuideManager.INSTANCE.resetTabCounter();
            }
        });

    }

    /**
     * Returns early for the same instance, so stream actions are not requested twice for one bean.
     * currentIndex moves to the bean's position only when scroll is true, and the adapter
     * selection then follows currentIndex. The list scrolls to the item only for user-driven
     * changes and only when the focus-keep setting is off.
     */
    private void setCurrentBean(StreamBean streamBean, boolean scroll, boolean fromUser) {
        if (currentBean == streamBean) {
            return;
        }
        // currentBean is assigned before the position lookup, so a bean missing from streamList
        // still becomes current and gets its actions requested, but it is not bound to the layout.
        currentBean = streamBean;
        PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService().requestStreamActions(true, currentBean, actionObserver, streamObserver);
        int pos = streamList.indexOf(streamBean);
        if (pos != -1) {
            if (scroll) {
                currentIndex = pos;
            }
            // The next-episode title depends on the bean's position in streamList and is stored on
            // the bean itself.
            String nextEpisodeTitle =
                    PlayProgressHelper.INSTANCE.getNextEpisodeTitle(pos,
                            streamList);
            currentBean.businessModel.nextPlayTitle = nextEpisodeTitle;
            if (currentIndex != -1) {
                if (useMultiType) {
                    multiTypeAdapter.setSelectedPosition(currentIndex);
                } else {
                    listAdapter.setSelectedPosition(currentIndex);
                }

                if (fromUser && !PluginSettings.inst().mFocusKeep.enable()) {
                    scrollToCurrent();
                }
            }
            bindStreamLayout(streamBean);
        }
    }

    private void scrollToCurrent() {
        if (useMultiType) {
            // Adapter positions include header rows, so currentIndex is shifted by the header
            // count; with 1 header, index 4 is row 5. If the row is laid out and the list already
            // has focus, focus moves to the row in a posted task. Otherwise the layout manager
            // scrolls the row into place without taking focus.
            final int position = currentIndex + extendRecyclerView.getHeaderViewsCount();
            layoutManager.scrollToPosition(position);
            extendRecyclerView.setCurrentFocusPosition(position);
            final View child = layoutManager.findViewByPosition(position);
            if (child != null) {
                if (extendRecyclerView.hasFocus()) {
                    extendRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            child.requestFocus();
                        }
                    });
                } else {
                    layoutManager.postScrollToChild(extendRecyclerView, child, true, false);
                }
            }
        } else {
            final int position = currentIndex + listAdapter.getHeadersCount();
            layoutManager.scrollToPosition(position);
            recyclerView.setCurrentFocusPosition(position);
            // In the plain list path the row lookup is itself posted, because scrollToPosition
            // only takes effect after the next layout pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // recyclerView may be null by the time the posted task runs.
                    if (recyclerView == null) {
                        return;
                    }
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        final View view = viewHolder.itemView;
                        if (recyclerView.hasFocus()) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                        } else {
                            layoutManager.postScrollToChild(recyclerView, view, true, false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVideoLoadError(String msg, int refreshType, long lastBehotTime, String loadId) {
        // Only a front load that fails with exactly the text "java.lang.Exception: NoMoreData" is
        // handled: it disables further front loads and shows the no-more toast. Every other error
        // is ignored here.
        if (refreshType == RefreshType.loadMoreFrontOrdinal
                && msg.equals("java.lang.Exception: " + "NoMoreData")) {
            canLoadMore = false;
            ToastUtils.showCenterToast(getActivity(),
                    getString(R.string.hint_current_no_more_video));
        }
    }

    @Override
    public void onBeansLoaded(List<StreamBean> streamBeans, int refreshType,
                              long lastBehotTime, String loadId, int originPosition) {
        // A null batch is treated as an empty batch and also marks that there is no more data.
        if (streamBeans == null) {
            hasMore = false;
            streamBeans = new ArrayList<>(0);
        }
        // A click refresh scrolls the list back to the top and moves the focus position there
        // before the new items are placed.
        if (refreshType == RefreshType.refreshClickOrdinal && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            recyclerView.setCurrentFocusPosition(0);
        }

        linkStreamBeans(streamBeans, refreshType);
        // Full refreshes replace the contents. Load-more and login-change batches are appended,
        // with an insert notification starting at the old size; 20 items plus 10 new ones gives
        // notifyItemRangeInserted(20, 10). A front load prepends the batch and then shifts
        // currentIndex by the batch size.
        if (isRefreshTypeNeeded(refreshType)) {
            if (useMultiType) {
                multiTypeAdapter.setItems(streamBeans);
            } else {
                streamList.clear();
                streamList.addAll(streamBeans);
                listAdapter.setStreams(streamList);
            }
        } else {
            if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal) {
                int oldSize = streamList.size();
                if (useMultiType) {
                    multiTypeAdapter.appendItems(streamBeans);
                } else {
                    streamList.addAll(streamBeans);
                    listAdapter.notifyItemRangeInserted(oldSize, streamBeans.size());
                }
            } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
                if (useMultiType) {
                    multiTypeAdapter.prependStreams(streamBeans);
                } else {
                    streamList.addAll(0, streamBeans);
                    listAdapter.notifyItemRangeInserted(0, streamBeans.size());
                }
                shiftPositionBy(streamBeans);
            }
        }

        // With an empty list, only the loading view is hidden; the list, the video layout and
        // playback are left untouched.
        if (streamList.size() == 0) {
            hideLoading();
        } else {
            emptyView.setVisibility(View.GONE);
            // Front loads are excluded because their last item sits just before the old first
            // item, not at the end of the list.
            if (!ListUtils.isEmpty(streamBeans) && RefreshType.isNotLoadMoreFront(refreshType)) {
                StreamBean lastStreamItem = streamBeans.get(streamBeans.size() - 1);
                // 若最终拿到的 item 是 noMore 类型，则标记没有更多；否则意味着还有更多
                hasMore = !"noMore".equals(lastStreamItem.getTag());
            }

            if (useMultiType) {
                extendRecyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
            videoLayout.setVisibility(View.VISIBLE);

            // Only full refreshes choose a start item and start playback; appends and prepends
            // leave the current playback as it is.
            if (isRefreshTypeNeeded(refreshType)) {
                StreamBean candidate;
                clearCurrentState();
                // Playback starts at the first playable item unless originPosition is 0 or more,
                // as with the cached index passed from reloadData.
                int pos = findFirstPlayableIndex(streamList);
                if (originPosition >= 0) {
                    pos = originPosition;
                }
                candidate = streamList.get(pos);

                // If a top-view ad is already showing, only the candidate's middle image is shown
                // and the slot counts as taken by the ad; otherwise tryShowAd decides. Without a
                // top-view ad controller, needAdPlay stays false.
                boolean needAdPlay = false;
                if (topViewAdController != null) {
                    if(topViewAdController.isShowing()){
                        showMiddleImage(candidate);
                        needAdPlay = true;
                    }else{
                        needAdPlay = tryShowAd(candidate, false);
                    }
                }
                // If no ad takes the slot, the ad player is set up for the candidate, unless an ad
                // is already playing. In that case the sub ad controller is only made visible
                // again, provided an ad is active.
                if (!needAdPlay) {
                    if (!isAdPlaying()) {
                        setupAdPlayer(candidate);
                    } else {
                        //暂停原先的广告
                        if (subAdController != null && isAdActive()) {
                            subAdController.setVisible(true);
                        }
                    }
                }

                // When the video should not show, the candidate becomes current without scrolling,
                // and only when adType from subAdController.getProgress() is 1 or a live ad type.
                if (!shouldShowVideo()) {
                    if (subAdController != null) {
                        int adType = subAdController.getProgress();
                        if (adType == 1 || AdStateUtils.isLiveAdType(adType)) {
                            setCurrentBean(candidate, false, false);
                        }
                    }
                } else {
                    // A pending full-screen request for "home" is consumed here. The feed view is
                    // hidden and tagged "full" so that onExitFullScreen can restore it later, and
                    // the candidate plays as a changed stream.
                    if (OpenApiManager.getInstance().consumeFullScreen("home")) {
                        if (getActivity() != null) {
                            View fullView = getFeedPresenter();
                            if (fullView != null) {
                                fullView.setTag("full");
                                fullView.setVisibility(View.INVISIBLE);
                            }
                        }
                        onStreamSelected(candidate, true, true, "forward");
                    } else {
                        // With auto-play closed, the player stays hidden and the candidate only
                        // becomes the selected, current item.
                        if (autoPlayClosed) {
                            mediaView.setVisibility(View.GONE);
                            setCurrentBean(candidate, true, false);
                        } else {
                            onStreamSelected(candidate, false, true, "forward");
                        }
                        // The list scrolls only when the start item is below the first row.
                        if (pos > 0 && layoutManager != null) {
                            scrollToCurrent();
                        }
                    }
                }
            }
        }
        // isLoading is cleared for every refresh type, including an empty or null batch.
        isLoading = false;
        // The play control layer's video list receives every loaded batch together with its
        // refresh type and the hasMore value computed above.
        BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            if (layer.isShowing() && (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal)) {
                ((PlayControlLayer) layer).showVideoList(streamBeans, refreshType, hasMore, "");
            } else {
                ((PlayControlLayer) layer).showVideoList(streamBeans, refreshType, hasMore, "");
            }
        }

        // Load tracking is finished last, after the list and playback have been set up.
        CategoryLoadTracker.getInstance().finishLoadAsync(loadId);
    }

    /**
     * An item counts as playable when it has no TV extra or when its isNotPlay() is not 1. For
     * example, flags [1, 1, 0] give index 2. A null or empty list, or a list where every item is
     * flagged, gives 0.
     */
    private int findFirstPlayableIndex(List<StreamBean> list) {
        if (list != null && !list.isEmpty()) {
            StreamBean bean;
            for (int i = 0; i < list.size(); i++) {
                bean = list.get(i);
                if (StreamExtraUtils.extractTvExtra(bean) == null || StreamExtraUtils.extractTvExtra(bean).isNotPlay() != 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    void handleDeleteCommand() {
        if (mediaView != null) {
            BaseVideoLayer layer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                ((PlayControlLayer) layer).showVideoList(streamList, RefreshType.refreshOrdinal, true, "");
            }
        }
    }

    @Override
    void refreshWithTime(int refreshType, long pos) {
        refreshFeed(refreshType);
    }

    @Override
    public void onStreamSelected(StreamBean streamBean, boolean streamChanged, boolean needPlayImmediately, String componentViewLabel) {
        if (null == mediaView) {
            return;
        }

        // E-commerce and normal feed ads need the half-screen ad layer, which is added only if the
        // media view lacks it. Every selection of such an ad reports a show.
        if (streamBean != null && (streamBean.isEcommerceAd || streamBean.isNormalFeedAd)) {
            if (mediaView.getLayer(IVideoLayerType.LAYER_TYPE_HALF_SCREEN_ECOMMERCE_AD.ordinal()) == null) {
                mediaView.addLayers(PluginServiceLocator.obtainService(AdService.class).getBaseLayer(videoLayoutFocused));
            }
            EcommerceAdLogger.reportShow(streamBean.feedAdInfoBean);
        }

        mediaView.notifyEvent(new CommonLayerEvent(10048));
        // notifyPreNext compares the old currentBean with the new bean, so it must run before
        // setCurrentBean replaces currentBean.
        if (streamChanged) {
            notifyPreNext(componentViewLabel, currentBean, streamBean);
        }
        // With buffer preload on, the preload setting chooses between preloading the following
        // items and clearing pending tasks before preloading a configured number of items around
        // the current one.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.isEnabled()) {
                preloadFollowing();
            } else {
                PreloadManager.getInstance().clearPreloadTasks();
                preloadAround(PluginSettings.inst().mShortVideoPreloadNum.get());
            }
        }
        if (streamBean != null) {
            streamBean.setShortVideoPagePlay(true);
        }

        if (renderTimeReporter != null) {
            renderTimeReporter.onStreamSelected(streamBean);
        }

        // The play-over layer is added only if the media view does not already have one.
        if (mediaView != null && mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal()) == null) {
            mediaView.addLayers(PluginServiceLocator.obtainService(FeedView.class).createPlayOverLayer());
        }
        UIUtils.setViewVisibility(mediaView, View.VISIBLE);
        // streamChanged is passed as the fromUser flag, so only a stream change can scroll the
        // list to the new item.
        setCurrentBean(streamBean, true, streamChanged);

        if (streamChanged) {
            // The adjacent prefetch uses currentIndex as setCurrentBean just updated it.
            VideoPreloader.prefetchAdjacent(currentIndex, streamList, false);
        }

        TextureLayoutHelper.applyTextureLayout(streamBean, mediaView);

        // Landscape resolution is the default. Vertical videos get the portrait resolution only
        // when the partition proportion setting is on.
        Resolution resolution = VideoPlayHelper.INSTANCE.getLandResolution();
        if (PluginSettings.inst().partitionVideoProportion.enable() && streamBean != null && streamBean.isVerticalVideo()) {
            resolution = VideoPlayHelper.INSTANCE.getPortraitResolution();
        }

        VideoPlayHelper.INSTANCE.playWithCallback(mediaView, streamBean, streamChanged, needPlayImmediately, new PlayerConfig().withResolution(resolution), renderTimeReporter);
        if (adDialogCallback == null) {
            // The ad controller for this media view is fetched once and reused afterwards.
            adDialogCallback = PluginServiceLocator.obtainService(AdService.class).getMediaViewController(mediaView);
        }
        // Categories listed in the forbidden patch setting skip onAdSelected.
        if (adDialogCallback != null && !PluginSettings.inst().mForbiddenReqPatch.get().contains(category)) {
            adDialogCallback.onAdSelected(streamBean);
        }
        if (!fullScreenEntered && streamChanged) {
            markFullScreenEntered();
        }
        if (needPlayImmediately) {
            CategoryGuideManager.INSTANCE.resetTabCounter();
        }

        // In list-based full-screen playback, the anti-addiction check runs over streamList
        // starting from the item after the current one.
        if (resumeAllowed && streamBean != null && isVisible() && mediaView != null && mediaView.isFullScreen()) {
            antiAddictionController.checkPlayList(streamList, currentIndex + 1, category, false);
        }
    }

    @Override
    public void onPlayBean(StreamBean streamBean) {
        // Any visible snack bar is dismissed at once before the item is removed.
        ToastUtils.dismissSnackBarImmediate(this.getActivity());
        removeAndFocusNext(streamBean);
    }

    @Override
    public void onBeanClicked(StreamBean streamBean) {
        removeAndFocusNext(streamBean);
    }

    /**
     * Plays the next item first, so currentBean moves past the bean being removed. Then the
     * removed bean's previous neighbour is linked to the new current bean, and the removed bean is
     * dropped from the list. currentIndex is recomputed because the removal shifts later items up
     * by one: removing index 3 while the next item sits at 4 leaves that item at 3.
     */
    private void removeAndFocusNext(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        mediaView.notifyEvent(new TypedEvent(10044));
        playNextInList();
        if (streamBean.getPreStreamBean() != null) {
            currentBean.setPreStreamBean(streamBean.getPreStreamBean());
            streamBean.getPreStreamBean().setNextStreamBean(currentBean);
        }
        streamList.remove(streamBean);
        // If playNextInList did not move, for example at the end of the list, currentBean is still
        // the removed bean, so the selection, the scrolling and the cache removal are skipped.
        if ((currentBean != streamBean)) {
            int pos = streamList.indexOf(currentBean);
            if (pos != -1) {
                currentIndex = pos;
            }
            if (useMultiType) {
                multiTypeAdapter.setSelectedPosition(currentIndex);
            } else {
                listAdapter.setSelectedPosition(currentIndex);
            }

            if (useMultiType) {
                extendRecyclerView.setCurrentFocusPosition(currentIndex);
                if (extendRecyclerView.getFocusedChild() != null) {
                    layoutManager.scrollToPosition(currentIndex);
                } else {
                    // Without a focused child, the row is placed 40 percent down the list, minus 4
                    // pixels; in a list 1000 px tall that is an offset of 396.
                    layoutManager.scrollToPositionWithOffset(currentIndex,
                            (int) (extendRecyclerView.getHeight() * 0.4) - 4);
                }
            } else {
                recyclerView.setCurrentFocusPosition(currentIndex);
                if (recyclerView.getFocusedChild() != null) {
                    layoutManager.scrollToPosition(currentIndex);
                } else {
                    layoutManager.scrollToPositionWithOffset(currentIndex,
                            (int) (recyclerView.getHeight() * 0.4) - 4);
                }
            }
            // Removes the bean from the shared per-category data cache as well, not only from this
            // list.
            StreamDataCache.INSTANCE.removeStreamBean(category, streamBean);
        }
    }

    /**
     * Called after items are prepended. In full screen it jumps to the last prepended item, which
     * sits just above the old first item; prepending 5 items gives index 4. Otherwise currentIndex
     * grows by the batch size so that the same item stays selected; index 2 becomes 7. An empty
     * batch only shows the no-more toast.
     */
    public void shiftPositionBy(List<StreamBean> streamBeans) {
        if (streamBeans.size() > 0) {
            if (mediaView != null && mediaView.isFullScreen()) {
                currentIndex = streamBeans.size() - 1;
                StreamBean candidate = FeedListUtils.getItemAt(currentIndex, streamList);
                // The cover notification compares the old currentBean with the candidate, so it
                // runs before onStreamSelected changes currentBean.
                VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_UP, currentBean, candidate, mediaView, false);
                onStreamSelected(candidate, true, false, "backward");
            } else {
                currentIndex += streamBeans.size();
                if (null != listAdapter) {
                    listAdapter.setSelectedPosition(currentIndex);
                }
                if (null != multiTypeAdapter) {
                    multiTypeAdapter.setSelectedPosition(currentIndex);
                }
                if (useMultiType) {
                    if (layoutManager != null && extendRecyclerView != null) {
                        layoutManager.scrollToPositionWithOffset(currentIndex,
                                (int) (extendRecyclerView.getHeight() * 0.4) - 4);
                        extendRecyclerView.setCurrentFocusPosition(currentIndex);
                    }
                } else {
                    if (layoutManager != null && recyclerView != null) {
                        layoutManager.scrollToPositionWithOffset(currentIndex,
                                (int) (recyclerView.getHeight() * 0.4) - 4);
                        recyclerView.setCurrentFocusPosition(currentIndex);
                    }
                }

            }
        } else {
            ToastUtils.showCenterToast(getActivity(),
                    getString(R.string.hint_current_no_more_video));
        }
    }

    /**
     * Moves to the previous item. In list mode it plays the previous entry from FeedListUtils. At
     * the top of the list it asks for earlier items using the first behot time, unless canLoadMore
     * is false or there is no presenter, in which case a toast is shown. Otherwise it plays the
     * previous author video.
     */
    void initLoginListener() {
        if (resumeAllowed) {
            Pair<Integer, StreamBean> iter;
            iter = FeedListUtils.findPreviousItem(currentIndex, streamList);
            if (iter != null) {
                // The cover notification reads the old currentIndex, so it must run before
                // currentIndex is reassigned.
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP,
                        currentIndex, streamList, mediaView, false);
                currentIndex = iter.first;
                onStreamSelected(iter.second, true, false, "backward");
                if (PluginSettings.inst().mSlideImagePreRender2.enable()) {
                    VideoPreloader.notifyStreamChange(iter.second.getNextStreamBean(), iter.second.getPreStreamBean(), mediaView);
                }
            } else {
                if (canLoadMore && (presenter != null)) {
                    presenter.loadFeed(category, RefreshType.loadMoreFrontOrdinal,
                            FeedListUtils.getFirstBehotTime(streamList));
                } else {
                    ToastUtils.showCenterToast(getActivity(),
                            getString(R.string.hint_current_no_more_video));
                }
            }
        } else {
            playPreviousAuthorVideo();
            VideoPreloader.notifyStreamChange(null, null, mediaView);
        }
    }

    /**
     * Moves to the next item in list mode, or to the next author video otherwise. At the end of
     * the list it either shows the recent-video toast or sends the layer event and queues message
     * 1 for 3000 ms. Any pending message 1 is removed first, so at most one stays queued.
     */
    void navigateByDirection(boolean showExtensionTip, boolean directionCallback) {
        int refreshType = RefreshType.loadMoreOrdinal;
        if (resumeAllowed) {
            Pair<Integer, StreamBean> iter;
            iter = FeedListUtils.findNextItem(currentIndex, streamList);
            if (iter != null) {
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_DOWN,
                        currentIndex, streamList, mediaView, false);

                currentIndex = iter.first;
                onStreamSelected(iter.second, true, directionCallback, "forward");
                if (PluginSettings.inst().mSlideImagePreRender2.enable()) {
                    VideoPreloader.notifyStreamChange(iter.second.getNextStreamBean(), iter.second.getPreStreamBean(), mediaView);
                }
            } else {
                if (showExtensionTip) {
                    ToastUtils.showCenterToast(getActivity(),
                            getString(R.string.hint_current_recent_video));
                } else {
                    mediaView.notifyEvent(new CommonLayerEvent(10006));

                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
            // When more data exists and the index is within the last two items, another page is
            // requested; with 20 items, index 18 or 19 triggers refreshFeed.
            if ((hasMore) && currentIndex >= streamList.size() -2) {
                refreshFeed(refreshType);
            }
        } else {
            playNextAuthorVideo(showExtensionTip, directionCallback);
            VideoPreloader.notifyStreamChange(null, null, mediaView);
        }

        // Any running ThrashAnimator animation is stopped after each move, on both paths.
        ThrashAnimator.INSTANCE.stop();
    }

    @Override
    public void playNextInList() {
        if (null == mediaView) {
            return;
        }

        // In author mode while in full screen, the call is passed to navigateByDirection so the
        // next author video plays.
        if (mediaView.isFullScreen() && !resumeAllowed) {
            navigateByDirection(false, true);
            return;
        }

        if (currentIndex < 0) {
            return;
        }
        // At the last index, the end-of-list event is sent, and in full screen message 1 is queued
        // once after 3000 ms.
        if (currentIndex >= streamList.size() - 1) {
            mediaView.notifyEvent(new CommonLayerEvent(10006));

            if (mediaView.isFullScreen()) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
            return;
        }
        // The next page is requested only when the index is exactly three from the end; with 10
        // items the load starts at index 7, just before moving to 8.
        if (currentIndex == streamList.size() - 3 && hasMore && presenter != null) {
            presenter.loadFeed(category, RefreshType.loadMoreOrdinal,
                    FeedListUtils.getLastBehotTime(streamList));
        }
        currentIndex++;
        if (currentIndex < streamList.size()) {
            StreamBean candidate = streamList.get(currentIndex);

            VideoPreloader.notifyCover(KeyEvent.KEYCODE_DPAD_DOWN, currentBean, candidate, mediaView, false);

            // streamChanged is true only in full screen, so in the small window notifyPreNext,
            // list scrolling and the adjacent prefetch are skipped.
            onStreamSelected(candidate, mediaView.isFullScreen(), true, "forward");
        } else {
            ToastUtils.showCenterToast(getActivity(),
                    getString(R.string.hint_current_no_more_video));
        }
    }

    public void exitFullScreenMode() {
        mediaView.exitFullScreen();
    }

    @Override
    public boolean handleCommand(String cmd, Bundle data) {
        if ("operation_request_next".equals(cmd)) {
            requestNextVideo();
            return true;
        } else if ("operation_request_fav".equals(cmd)) {
            // The fav and cancel-fav commands send the same layer event, with true or false as its
            // value.
            mediaView.notifyEvent(new CommonLayerEvent(10056, true));
            return true;
        } else if ("operation_request_cancel_fav".equals(cmd)) {
            mediaView.notifyEvent(new CommonLayerEvent(10056, false));
            return true;
        }
        return PluginServiceLocator.obtainService(InteractionHandler.class).handleInteractAction(cmd, currentBean);
    }

    @Override
    public boolean handleEvent(String tag, Bundle data) {
        // No event is consumed here.
        return false;
    }

    /**
     * Works like navigateByDirection but plays with stream-changed and immediate-play both false.
     * It never shows the recent-video toast and skips the pre-render notification.
     */
    private void requestNextVideo() {
        int refreshType = RefreshType.loadMoreOrdinal;
        if (resumeAllowed) {
            Pair<Integer, StreamBean> iter;
            iter = FeedListUtils.findNextItem(currentIndex, streamList);
            if (iter != null) {
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_DOWN,
                        currentIndex, streamList, mediaView, false);
                currentIndex = iter.first;
                onStreamSelected(iter.second, false, false, "forward");
            } else {
                mediaView.notifyEvent(new CommonLayerEvent(10006));

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);

            }
            if ((hasMore) && currentIndex >= streamList.size() -2) {
                refreshFeed(refreshType);
            }
        } else {
            playNextAuthorVideo(false, false);
        }

        ThrashAnimator.INSTANCE.stop();
    }

    /**
     * Obtained when the scene is constructed, so the anti-addiction service must be reachable
     * through the service locator before newInstance runs.
     */
    final AntiAddictionController antiAddictionController = PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController();

    @Override
    protected void initLoadingView() {
        // Registers with this scene as the owner, so each change of the playing stream is handled
        // for the scene's lifecycle.
        antiAddictionController.getPlayingStream().observe(this, new Observer<StreamBean>() {
            @Override
            public void onChanged(StreamBean streamBean) {
                handlePlayingStream(streamBean);
            }

            private void handlePlayingStream(StreamBean streamBean) {
                antiAddictionController.getStatusText();
                // Once the controller reports a timeout, no further playlist checks run.
                if (antiAddictionController.isTimeout()) {
                    return;
                }
                // The check runs only in list-based full-screen playback while the scene is
                // visible, and it starts from the item after the current one.
                if (resumeAllowed && streamBean != null && isVisible() && mediaView != null && mediaView.isFullScreen()) {
                    antiAddictionController.checkPlayList(streamList,
                            currentIndex + 1, category, false);
                }
            }
        });
    }

}
