/*
 * Declares the long-video service the plugin calls into: it builds detail, list and full-screen
 * intents, attaches, removes, releases and fetches video layers, loads episodes, play info and
 * video details, and reports playback and load errors. The loading methods return void, so their
 * outcome reaches callers only through the LongVideoCallback they pass in.
 */
package com.alvabex.tv.plugin.service.longvideo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.scene.Scene;
import com.bytedance.scene.group.x30_f;
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback;
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.service.longvideo.holder.LongVideoViewHolder;
import com.alvabex.tv.plugin.service.detail.listener.DetailListener;
import com.alvabex.tv.plugin.service.detail.listener.PlaybackEventListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.utils.Error;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public interface LongVideoService {
    /** The detail page intent; the caller adds the extras. */
    Intent buildIntent(Context context);

    Intent buildListIntent(Context context);

    /**
     * Takes the same id, title, url and picture url as the first four arguments of
     * buildFullIntent, without the resume or entry data.
     */
    Intent buildDetailIntent(Context context,
                             String id,
                             String title,
                             String url,
                             String picUrl);

    /**
     * Carries a second id and title pair (id1, title1) beside the first, plus resume state
     * (stageProgress as a long, lastWatchedId as an int) and the enterFrom and enterMethod
     * strings.
     */
    Intent buildFullIntent(Context context,
                           String id,
                           String title,
                           String url,
                           String picUrl,
                           String id1,
                           String title1,
                           String playOrder,
                           String isFirstPlay,
                           long stageProgress,
                           int lastWatchedId,
                           String enterFrom,
                           String enterMethod);

    void openDetail(Context context,
                    String id,
                    String title,
                    String url);

    /**
     * attachLayer, removeLayer and releaseLayer each act on one given layer, whereas release takes
     * no argument.
     */
    void attachLayer(BaseVideoLayer baseVideoLayer);

    void removeLayer(BaseVideoLayer baseVideoLayer);

    void releaseLayer(BaseVideoLayer baseVideoLayer);

    void release();

    BaseVideoLayer getMainLayer();

    BaseVideoLayer getSidebarLayer();

    BaseVideoLayer getOverlayLayer();

    BaseVideoLayer getControlLayer();

    /** Before a new stream plays in a kept event layer: the previous release's voice command is not carried over. */
    void resetEventLayer(BaseVideoLayer eventLayer);

    /**
     * Returns an x30_f from the scene group package, built from a scene name, a uiContext string,
     * a group impression id and the channel's ChannelUiConf.
     */
    x30_f createChannelScene(String scene,
                             String uiContext,
                             long groupImpressionId,
                             ChannelUiConf channelUiConf);

    /**
     * The returned LongVideoViewHolder is then filled through its bindData and bindPosition.
     */
    LongVideoViewHolder createViewHolder(Context context,
                                         ViewGroup videoBase,
                                         boolean isVideo);

    void loadEpisodes(String id,
                      int startIndex,
                      int endIndex,
                      LongVideoCallback longVideoCallback);

    /**
     * Shares direction, startIndex, a JSONObject, useVideoInfoService and videoResolution with
     * requestVideoInfo, but takes the callback directly rather than through a WeakReference.
     */
    void requestPlayInfo(String path,
                         String id,
                         LongVideoCallback longVideoCallback,
                         String favorite,
                         int direction,
                         int startIndex,
                         JSONObject jSONObject,
                         boolean useVideoInfoService,
                         int videoResolution);

    PlaybackEventListener createPlaybackEventListener(DetailListener detailListener);

    void playStream(Context context,
                    String id,
                    StreamBean streamBean,
                    String title,
                    int videoResolution);

    /**
     * The failure arrives twice, as the error and errorDesc strings and as the engine's Error
     * object, together with a log id and firstPlay as an int.
     */
    void reportError(String videoId,
                     String error,
                     String errorDesc,
                     int logId,
                     Error errorObj,
                     LongVideoCallback longVideoCallback,
                     int firstPlay);

    boolean bindLayerHost(ILayerHost layerHost);

    boolean isSupportedScene(Scene scene);

    View createView(Context context);

    /**
     * Looks a layer up by video id, unlike the four fixed-layer getters above.
     */
    BaseVideoLayer getVideoLayer(String videoId);

    /**
     * Starts from an LVideoCell plus its duration and a list of video ids, and its results go to
     * longVideoCallback.
     */
    void startLVideoPlayback(LVideoCell lVideoCell,
                             long videoDuration,
                             List<String> videoIds,
                             LongVideoCallback longVideoCallback,
                             String path,
                             int direction,
                             int startIndex,
                             int videoResolution);

    boolean showTipIfNeeded(String tip,
                            Context context,
                            TipListBean tipListBean);

    /**
     * The callback is wrapped in a WeakReference, so it can be garbage-collected once the caller
     * no longer holds it strongly.
     */
    void requestVideoInfo(String id,
                          String videoId,
                          String path,
                          int direction,
                          int startIndex,
                          JSONObject jSONObject,
                          WeakReference<LongVideoCallback> longVideoCallback,
                          boolean useVideoInfoService,
                          int videoResolution);

    /**
     * Turns one Episode into a JSONObject, the same type that requestPlayInfo and requestVideoInfo
     * accept.
     */
    JSONObject toEpisodeJson(Episode itemData);

    void bindMediaView(SimpleMediaView simpleMediaView,
                       VideoStateInquirer videoStateInquirer,
                       PlayEntity playEntity,
                       boolean isSmallMode);

    void loadAlbumCover(Album album, ImageView mainImage);

    int getSourceType();

    boolean isEnabled();

    LongVideoViewCallback getViewCallback();

    /**
     * Takes the album and episode ids, a target index and size, a paySuccessData JSONObject, a
     * trailer flag and cp; reportLoadError takes the same albumId, episodeId, size and cp together
     * with an Error.
     */
    void loadVideoDetail(String albumId, String episodeId, LongVideoCallback callback, String channelKey, int targetIndex, int size, JSONObject paySuccessData, boolean isTrailer, int cp);

    void loadEpisodeDetail(String albumId, int rangeStart, int rangeEnd, LongVideoCallback callback);

    void reportLoadError(String albumId, String episodeId, String presetEpisode, int size, Error error, LongVideoCallback callback, int cp);

    boolean needsRefresh();

    /** The layer that invites the viewer to buy the long video; from names the entry for the logs. */
    BaseVideoLayer createPurchaseGuideLayer(String from);
}
