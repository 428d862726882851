/*
 * Implements LongVideoService as a facade for the long-video plugin: it builds intents for the
 * detail, index and list activities, creates scenes, views and video layers, and sends detail
 * loads to a DetailPresenter. Each load method first rebinds detailCallback to wrap the caller's
 * LongVideoCallback, then replaces presenter with a new DetailPresenter built on that adapter, so
 * only the latest load's presenter and adapter are held. startLVideoPlayback instead reads a
 * shared "need_refresh_page" flag and builds its own adapter, whose callbacks chain further loads
 * through whatever presenter is current when they fire. release clears both fields. The layer
 * helpers act only when the given layer has the expected type.
 */
package com.alvabex.tv.plugin.longvideo.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.scene.Scene;
import com.bytedance.scene.group.x30_f;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder;
import com.alvabex.tv.plugin.longvideo.base.item.channel.ChannelState;
import com.alvabex.tv.plugin.longvideo.detail.LVDetailActivity;
import com.alvabex.tv.plugin.longvideo.detail.DetailIntentBuilder;
import com.alvabex.tv.plugin.longvideo.detail.episode.EpisodeNumPresenter;
import com.alvabex.tv.plugin.longvideo.detail.presenter.DetailPresenter;
import com.alvabex.tv.plugin.longvideo.detail.view.LongVideoDetailView2;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchaseLayer;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchaseReportParams;
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchaseRouter;
import com.alvabex.tv.plugin.longvideo.feed.manager.SkipOpeningHelper;
import com.alvabex.tv.plugin.longvideo.feed.secondarypage.SecondaryLvActivity;
import com.alvabex.tv.plugin.longvideo.feed.secondarypage.SecondaryPagePresenter;
import com.alvabex.tv.plugin.longvideo.feed.view.LVScene;
import com.alvabex.tv.plugin.longvideo.filter.LVIndexActivity;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseGuideLayer;
import com.alvabex.tv.plugin.longvideo.layer.ViewStateInquirer;
import com.alvabex.tv.plugin.longvideo.layer.PurchaseSuccessLayer;
import com.alvabex.tv.plugin.longvideo.layer.longstream.LongStreamNextEpisodeLayer;
import com.alvabex.tv.plugin.longvideo.layer.longstream.ExitLongStreamLayer;
import com.alvabex.tv.plugin.videolayer.event.EventLayer;
import com.alvabex.tv.plugin.longvideo.utils.AlbumLabelHelper;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener;
import com.alvabex.tv.plugin.service.detail.listener.DetailListener;
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder;
import com.alvabex.utility.ContextUtils;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class LongVideoServiceImpl implements LongVideoService {
    /**
     * Adapter built by the latest bindCallback call; loadVideoDetail, reportLoadError and
     * loadEpisodeDetail each overwrite it before use, and release sets it back to null.
     */
    LongVideoDetailView2 detailCallback = null;
    /**
     * Presenter of the most recent load. It is replaced on every load call, and the
     * startLVideoPlayback adapter reads it when its callbacks fire, so a later load changes where
     * those follow-up loads go.
     */
    DetailPresenter presenter = null;

    @Override
    public Intent buildIntent(Context context) {
        Intent intent = new Intent(context, LVDetailActivity.class);
        // An existing detail activity in the task is brought forward and the activities above it
        // are closed, instead of a second detail activity being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // elapsedRealtime counts from boot, keeps counting in deep sleep and ignores wall-clock
        // changes, so a delay measured against this stamp stays valid if the user changes the
        // time.
        intent.putExtra("enter_detail_time", SystemClock.elapsedRealtime());
        // The resume timer starts when the intent is built, before the activity is launched.
        PerformanceTimer.startLvDetailResume();
        return intent;
    }

    @Override
    public Intent buildDetailIntent(Context context, String channelName, String categoryName, String blockName, String fromWhere) {
        Intent intent = new Intent(context, LVIndexActivity.class);
        // Each extra is added only for a non-empty string, so absent values show up as missing
        // keys rather than null or "". For example, ("movie", null, "", "home") adds only
        // TAG_LONG_VIDEO_KEY and TAG_FROM_WHERE.
        if (!TextUtils.isEmpty(channelName)) {
            intent.putExtra("TAG_LONG_VIDEO_KEY", channelName);
        }
        if (!TextUtils.isEmpty(categoryName)) {
            intent.putExtra("TAG_LONG_VIDEO_CATEGORY", categoryName);
        }
        if (!TextUtils.isEmpty(blockName)) {
            intent.putExtra("TAG_BLOCK_NAME", blockName);
        }
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("TAG_FROM_WHERE", fromWhere);
        }
        return intent;
    }

    @Override
    public Intent buildListIntent(Context context) {
        return new Intent(context, SecondaryLvActivity.class);
    }

    @Override
    public x30_f createChannelScene(String channelKey, String categoryName, long initCategoryId, ChannelUiConf channelUiConf) {
        return LVScene.create(channelKey, categoryName, initCategoryId, channelUiConf);
    }

    @Override
    public View createView(Context context) {
        // A null context yields a null view instead of a PurchaseLayer, so callers must accept
        // null.
        if (context == null) {
            return null;
        }
        return new PurchaseLayer(context);
    }

    /**
     * Replaces detailCallback with an adapter that forwards presenter events to callback under
     * other names: showVideoInfo to onVideoInfoLoaded, showPlayError to onError2, showEpisodeInfo
     * to onPlayStarted, setLoading to setContentVisibility and onSeekRangeChanged to
     * onPlayProgress. Loading, error, empty and player-destroyed events are dropped. Every forward
     * checks callback for null, so a null callback gives an adapter that swallows everything.
     */
    public void bindCallback(final LongVideoCallback callback) {
        this.detailCallback = new LongVideoDetailView2() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showError() {
            }

            @Override
            public void showEmpty() {
            }

            @Override
            public void showVideoInfo(LongVideoInfoResponse result) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.onVideoInfoLoaded(result);
                }
            }

            @Override
            public void showPlayError(com.ss.ttvideoengine.utils.Error exception) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.onError2(exception);
                }
            }

            @Override
            public void showVideoInfoWithProgress(LongVideoInfoResponse result, long duration, int startTime, int endTime, boolean isFromDraw) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    // The isFromDraw argument is not passed on to the callback.
                    longVideoCallback.onVideoInfoLoadedAt(result, duration, startTime, endTime);
                }
            }

            @Override
            public void showEpisodeInfo(String vid, long duration, int start, int endTime) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.onPlayStarted(vid, duration, start, endTime);
                }
            }

            @Override
            public void showEpisodeList(List<String> episodeList, int firstEpisodeIndex, int selectIndex) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.onEpisodesLoaded(episodeList, firstEpisodeIndex, selectIndex);
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.setContentVisibility(isLoading);
                }
            }

            @Override
            public void onSeekRangeChanged(int left, int right) {
                LongVideoCallback longVideoCallback = callback;
                if (longVideoCallback != null) {
                    longVideoCallback.onPlayProgress(left, right);
                }
            }

            @Override
            public void onPlayerDestroyed() {
            }
        };
    }

    @Override
    public void loadVideoDetail(final String vid, final String rootCategoryName, final LongVideoCallback callback, final String channelKey, final int targetIndex, final int size, final JSONObject paySuccessData, final boolean isTrailer, final int cp) {
        bindCallback(callback);
        // Any presenter from an earlier load is dropped here, so the one created below is the only
        // one held.
        this.presenter = null;
        LongVideoDetailView2 detailCallback = this.detailCallback;
        if (detailCallback == null) {
            return;
        }
        this.presenter = new DetailPresenter(detailCallback, isTrailer);
        // Results return through the adapter bound above, so they reach only this call's callback;
        // false and paySuccessData are passed as given.
        this.presenter.loadAlbumWithParams(vid, rootCategoryName, targetIndex, channelKey, size, paySuccessData, false, cp);
    }

    @Override
    public void reportLoadError(String albumId, String episode, String presetEpisode, int size, com.ss.ttvideoengine.utils.Error error, LongVideoCallback callback, int cp) {
        bindCallback(callback);
        this.presenter = null;
        LongVideoDetailView2 detailCallback = this.detailCallback;
        if (detailCallback == null) {
            return;
        }
        // Uses the one-argument constructor, unlike loadVideoDetail, which also passes isTrailer.
        this.presenter = new DetailPresenter(detailCallback);
        // onPlayerError takes size before presetEpisode, so its argument order differs from this
        // method's parameters.
        this.presenter.onPlayerError(albumId, episode, size, presetEpisode, error, cp);
    }

    @Override
    public void loadEpisodeDetail(String albumId, int visibility, int limit, LongVideoCallback callback) {
        bindCallback(callback);
        this.presenter = null;
        LongVideoDetailView2 detailCallback = this.detailCallback;
        if (detailCallback == null) {
            return;
        }
        this.presenter = new DetailPresenter(detailCallback);
        // The visibility and limit values go to loadProductList unchanged, and the product list
        // comes back through the adapter.
        this.presenter.loadProductList(albumId, visibility, limit);
    }

    // The interface also carries these older names for the same loads; they run the same code.
    @Override
    public void loadEpisodes(String id, int startIndex, int endIndex, LongVideoCallback callback) {
        // startIndex fills loadEpisodeDetail's visibility slot and endIndex fills its limit slot.
        loadEpisodeDetail(id, startIndex, endIndex, callback);
    }

    @Override
    public void requestPlayInfo(String vid, String rootCategoryName, LongVideoCallback callback, String channelKey, int targetIndex, int size, JSONObject paySuccessData, boolean isTrailer, int cp) {
        loadVideoDetail(vid, rootCategoryName, callback, channelKey, targetIndex, size, paySuccessData, isTrailer, cp);
    }

    @Override
    public void reportError(String albumId, String episode, String presetEpisode, int size, com.ss.ttvideoengine.utils.Error error, LongVideoCallback callback, int cp) {
        reportLoadError(albumId, episode, presetEpisode, size, error, callback, cp);
    }

    @Override
    public BaseVideoLayer getVideoLayer(String des) {
        // Each call creates a new PurchaseGuideLayer, exactly as createPurchaseGuideLayer does.
        return createPurchaseGuideLayer(des);
    }

    @Override
    public void requestVideoInfo(String vid, String rootCategoryName, String channelKey, int targetIndex, int size, JSONObject paySuccessData, WeakReference<LongVideoCallback> callbackWeak, boolean isTrailer, int cp) {
        // The weak reference is read once, at call time, so the listener wraps whatever it held
        // then, which may be null if it was already cleared.
        loadVideoDetail(vid, rootCategoryName, PurchaseHelper.createDelegatingListener(callbackWeak.get()), channelKey, targetIndex, size, paySuccessData, isTrailer, cp);
    }

    // Reloads the cell's album once after the refresh flag has been set, when the viewer may now play it.
    @Override
    public void startLVideoPlayback(final LVideoCell cell, long prevAlbumId, final List<String> list, final LongVideoCallback callback, final String categoryName, final int targetIndex, final int size, final int cp) {
        // The flag is cleared before the episode is checked, so even a cell without an episode
        // uses up the refresh. A second call then finds the flag false and does nothing.
        boolean needRefresh = SharedDataHolder.getSharedData().getBoolean("need_refresh_page");
        if (needRefresh) {
            SharedDataHolder.getSharedData().put("need_refresh_page", false);
            final Episode curEpisode = cell.getEpisode();
            Album curAlbum = cell.getAlbum();
            if (curEpisode == null) {
                return;
            }
            boolean isMember = AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(curAlbum, curEpisode);
            boolean isPaid = AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(curAlbum, curEpisode);
            // Nothing loads unless the album or episode has one of the two attribute bits. With
            // the member bit set, the account check is skipped. With only the paid bit, loading
            // goes on only if accountDelegate.a() is true or vip_play_control equals 1. For
            // example, paid, not member, a() false and vip_play_control 0 returns here.
            if (isPaid || isMember) {
                BDAccountDelegate accountDelegate = BDAccountDelegate.instance(AbsPluginApplication.getInst());
                if (!accountDelegate.a() && curEpisode.vip_play_control != 1 && !isMember) {
                    return;
                }
                // Unlike bindCallback's adapter, this one calls callback without null checks, so
                // callback must be non-null whenever these events fire.
                LongVideoDetailView2 detailCallback = new LongVideoDetailView2() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void showError() {
                    }

                    @Override
                    public void showEmpty() {
                    }

                    @Override
                    public void showVideoInfo(LongVideoInfoResponse result) {
                    }

                    @Override
                    public void showPlayError(com.ss.ttvideoengine.utils.Error exception) {
                    }

                    @Override
                    public void showVideoInfoWithProgress(LongVideoInfoResponse result, long duration, int startTime, int endTime, boolean isFromDraw) {
                        callback.onVideoInfoLoadedAt(result, duration, startTime, endTime);
                    }

                    @Override
                    public void showEpisodeInfo(String vid, long duration, int start, int endTime) {
                        callback.onPlayStarted(vid, duration, start, endTime);
                    }

                    @Override
                    public void showEpisodeList(List<String> episodeList, final int firstEpisodeIndex, final int selectIndex) {
                        callback.onEpisodesLoaded(episodeList, firstEpisodeIndex, selectIndex);
                        // A non-empty list triggers orderAuth for the album. A null or empty list
                        // falls through to a plain loadAlbum below, with selectIndex as the target
                        // and firstEpisodeIndex as the size.
                        if (episodeList != null && !episodeList.isEmpty()) {
                            IPluginPurchaseApi purchaseService = PluginServiceLocator.obtainService(IPluginPurchaseApi.class);
                            if (purchaseService == null) {
                                // With no purchase service registered, the episodes are forwarded
                                // but no reload follows.
                                return;
                            }
                            purchaseService.orderAuth(AbsPluginApplication.getInst(), episodeList, String.valueOf(curEpisode.getAlbum_id()), new IPluginPurchaseListener() {
                                @Override
                                public void onResult(Object result) {
                                    // The result must be a JSONObject; any other type makes this
                                    // cast throw ClassCastException.
                                    handleResult((JSONObject) result);
                                }

                                public void handleResult(JSONObject result) {
                                    // presenter is read when orderAuth answers, not when the
                                    // listener is created. A load made in between receives this
                                    // reload, and after release it is skipped.
                                    if (LongVideoServiceImpl.this.presenter != null) {
                                        // The auth result is passed as the paySuccessData of a
                                        // reload, with selectIndex as the target index and
                                        // firstEpisodeIndex as the size.
                                        LongVideoServiceImpl.this.presenter.loadAlbumWithParams(String.valueOf(curEpisode.getAlbum_id()), String.valueOf(curEpisode.getEpisode_id()), selectIndex, categoryName, firstEpisodeIndex, result, false, cp);
                                    }
                                }
                            });
                            return;
                        }
                        if (LongVideoServiceImpl.this.presenter != null) {
                            LongVideoServiceImpl.this.presenter.loadAlbum(String.valueOf(curEpisode.getAlbum_id()), String.valueOf(curEpisode.getEpisode_id()), selectIndex, categoryName, firstEpisodeIndex, false, cp);
                        }
                    }

                    @Override
                    public void setLoading(boolean isLoading) {
                        callback.setContentVisibility(isLoading);
                    }

                    @Override
                    public void onSeekRangeChanged(int left, int right) {
                        callback.onPlayProgress(left, right);
                        if (LongVideoServiceImpl.this.presenter != null) {
                            // The range is reused as load arguments, with right as the target
                            // index and left as the size. For example, onSeekRangeChanged(10, 20)
                            // calls loadAlbum with target 20 and size 10.
                            LongVideoServiceImpl.this.presenter.loadAlbum(String.valueOf(curEpisode.getAlbum_id()), String.valueOf(curEpisode.getEpisode_id()), right, categoryName, left, false, cp);
                        }
                    }

                    @Override
                    public void onPlayerDestroyed() {
                    }
                };
                this.presenter = null;
                // The adapter's follow-up loads go to this presenter until another load or release
                // replaces it.
                this.presenter = new DetailPresenter(detailCallback);
                String albumId = String.valueOf(cell.episode.getAlbum_id());
                String episodeId = String.valueOf(cell.episode.getEpisode_id());
                if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
                    // prevAlbumId is compared as its decimal string. An album id "42" matches a
                    // prevAlbumId of 42, so a known list for the same album is reused.
                    boolean isSamePrevAlbum = StringUtils.equal(albumId, String.valueOf(prevAlbumId));
                    if (list != null && isSamePrevAlbum) {
                        // Replays the cached list into the adapter without fetching, passing size
                        // as firstEpisodeIndex and targetIndex as selectIndex. This still triggers
                        // orderAuth and its reload.
                        detailCallback.showEpisodeList(list, size, targetIndex);
                        return;
                    } else if (this.presenter != null) {
                        // For a different album or a missing list, the product list is requested,
                        // with size in the visibility slot and targetIndex in the limit slot.
                        this.presenter.loadProductList(albumId, size, targetIndex);
                        return;
                    } else {
                        return;
                    }
                } else if (this.presenter != null) {
                    // Without IPTV purchase, the album loads directly, and the adapter then
                    // handles the episode list.
                    this.presenter.loadAlbum(albumId, episodeId, targetIndex, categoryName, size, false, cp);
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }

    @Override
    public boolean needsRefresh() {
        // Reads the flag without clearing it; only startLVideoPlayback resets it.
        return SharedDataHolder.getSharedData().getBoolean("need_refresh_page");
    }

    @Override
    public JSONObject toEpisodeJson(Episode episode) {
        // Builds the episode JSON through PurchaseReportParams; nothing in this class changes it.
        return PurchaseReportParams.buildPurchaseParams(episode);
    }

    @Override
    public void openDetail(Context context, String maasUrl, String label, String categoryName) {
        // Routing of the URL, label and category name is left entirely to PurchaseRouter.
        PurchaseRouter.handleUrl(context, maasUrl, label, categoryName);
    }

    @Override
    public void loadAlbumCover(Album album, ImageView ivIcon) {
        AlbumLabelHelper.showAlbumLabel(album, ivIcon);
    }

    @Override
    public boolean isSupportedScene(Scene scene) {
        // instanceof also accepts subclasses of LVScene; a null scene gives false.
        if (scene instanceof LVScene) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        return ChannelState.isEnabled();
    }

    @Override
    public LongVideoViewCallback getViewCallback() {
        // This is the PurchaseLayer from the layer package, not the detail-view PurchaseLayer that
        // createView returns. Each call creates a new instance.
        return new com.alvabex.tv.plugin.longvideo.layer.PurchaseLayer();
    }

    @Override
    public BaseVideoLayer createPurchaseGuideLayer(String des) {
        return new PurchaseGuideLayer(des);
    }

    @Override
    public BaseVideoLayer getOverlayLayer() {
        // Each call creates a new PurchaseSuccessLayer; attachLayer and removeLayer act only on
        // this type.
        return new PurchaseSuccessLayer();
    }

    @Override
    public BaseVideoLayer getMainLayer() {
        // Same class as getViewCallback returns, again as a new instance on each call.
        return new com.alvabex.tv.plugin.longvideo.layer.PurchaseLayer();
    }

    @Override
    public BaseVideoLayer getControlLayer() {
        return new ExitLongStreamLayer();
    }

    @Override
    public BaseVideoLayer getSidebarLayer() {
        return new LongStreamNextEpisodeLayer();
    }

    @Override
    public void attachLayer(BaseVideoLayer layer) {
        // Only a PurchaseSuccessLayer is acted on; any other layer, or null, is ignored.
        if (layer instanceof PurchaseSuccessLayer) {
            ((PurchaseSuccessLayer) layer).onPurchaseSuccess();
        }
    }

    @Override
    public void removeLayer(BaseVideoLayer layer) {
        // Only a PurchaseSuccessLayer is acted on, and with the member success handler, not the
        // one attachLayer calls. Other layers are ignored.
        if (layer instanceof PurchaseSuccessLayer) {
            ((PurchaseSuccessLayer) layer).onMemberPurchaseSuccess();
        }
    }

    @Override
    public void releaseLayer(BaseVideoLayer layer) {
        if (layer instanceof PurchaseGuideLayer) {
            PurchaseGuideLayer guideLayer = (PurchaseGuideLayer) layer;
            if (guideLayer.isShowing()) {
                // dismissPopView is called only while the guide is showing, so a repeated call does
                // nothing.
                guideLayer.dismissPopView();
            }
        }
    }

    @Override
    public void resetEventLayer(BaseVideoLayer layer) {
        // Resets the play-over flag only on an EventLayer, so that layer no longer reports
        // playback as finished; other layers are left untouched.
        if (layer instanceof EventLayer) {
            ((EventLayer) layer).setVideoPlayOverFlag(false);
        }
    }

    @Override
    public boolean bindLayerHost(ILayerHost host) {
        // A host without a ViewStateInquirer (the purchase layer's) counts as not showing.
        if (host == null || host.getLayerStateInquirer(ViewStateInquirer.class) == null) {
            return false;
        }
        return host.getLayerStateInquirer(ViewStateInquirer.class).isPurchaseViewShowing();
    }

    @Override
    public void bindMediaView(SimpleMediaView mediaView, VideoStateInquirer inquirer, PlayEntity playEntity, boolean enableProgressCollect) {
        // Starting-position handling, including progress collection when enabled, is left entirely
        // to SkipOpeningHelper.
        SkipOpeningHelper.applyStartPosition(mediaView, inquirer, playEntity, enableProgressCollect);
    }

    @Override
    public Intent buildFullIntent(Context context, String channelName, String blockName, String categoryName, String fromWhere, String realCategoryName, String vid, String presetEpisode, String srcPage, long duration, int showMoreFrom, String logPb, String coverUrl) {
        // Unlike buildIntent, this adds no timing extra and starts no timer; the intent comes from
        // DetailIntentBuilder.
        return DetailIntentBuilder.buildSingleIntent(context, channelName, blockName, categoryName, fromWhere, realCategoryName, vid, presetEpisode, srcPage, duration, showMoreFrom, logPb, coverUrl);
    }

    @Override
    public void playStream(Context context, String realBlockName, StreamBean stream, String pageTag, int position) {
        // Starts the activity straight away instead of returning an intent for the caller to
        // launch.
        DetailIntentBuilder.startDetailActivity(context, realBlockName, stream, pageTag, position);
    }

    @Override
    public PlaybackEventListener createPlaybackEventListener(DetailListener listener) {
        // A new SecondaryPagePresenter wrapping listener serves as the playback event listener on
        // each call.
        return new SecondaryPagePresenter(listener);
    }

    @Override
    public LongVideoViewHolder createViewHolder(Context context, ViewGroup parent, boolean attachToRoot) {
        // When attachToRoot is true, LayoutInflater.inflate returns parent rather than the
        // inflated item, so the holder then wraps parent. When it is false, parent only supplies
        // the layout params.
        return new EpisodeNumPresenter(LayoutInflater.from(context).inflate(R.layout.layout_video_num_item, parent, attachToRoot));
    }

    @Override
    public boolean showTipIfNeeded(String url, Context context, TipListBean tipList) {
        // A tip is shown only for a non-empty URL that uses the dialog scheme. The return value
        // tells the caller whether the URL was handled here; an empty URL gives false with no tip.
        boolean isNewTipFragment = !TextUtils.isEmpty(url) && PurchaseRouter.isShowDialogScheme(url);
        if (isNewTipFragment) {
            PurchaseRouter.showPurchaseTip(ContextUtils.getActivity(context), tipList);
        }
        return isNewTipFragment;
    }

    @Override
    public void release() {
        // After release, adapters from startLVideoPlayback still forward events to their callback
        // but skip their follow-up loads, because presenter is null.
        this.detailCallback = null;
        this.presenter = null;
    }

    @Override
    public int getSourceType() {
        // The value is the generated resource id of the coupon dialog layout, so it is fixed
        // within a build but not across builds.
        return R.layout.layout_coupon_dialog;
    }
}
