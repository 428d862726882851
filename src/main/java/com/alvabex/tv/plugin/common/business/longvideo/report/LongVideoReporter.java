/*
 * Sends viewing events for long videos to the TV personality endpoint, each as a form POST with
 * video_type 2, an action_type code and the event fields serialized into raw_data. Each public
 * report method checks its channel gate and builds or captures the event data. It then hands a
 * blocking post method to a lightrx Observable subscribed on the async scheduler, so the network
 * call runs off the caller's thread. The post methods turn a null response or an exception into
 * onError, and a reply into onNext then onCompleted. The single instance is created lazily through
 * a holder class.
 */
package com.alvabex.tv.plugin.common.business.longvideo.report;

import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.DateTimeFormat;
import com.alvabex.utility.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LongVideoReporter {
    /**
     * Private so that the holder's static field is the only instance.
     */
    private LongVideoReporter() {
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first call, without
     * explicit locking.
     */
    public static LongVideoReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Sends the play record of a finished play (callers check the watched time). Reports only
     * type-2 videos on the Jiangsu or Chongqing channels. Every other case returns
     * without sending anything.
     */
    public void reportPlayRecord(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        if (streamBean.businessModel.videoType != 2) {
            return;
        }
        if (!ChannelUtils.isJiangsu() && !ChannelUtils.isChongqing()) {
            return;
        }
        // The parameters are built on the caller's thread, so end_time is the moment this method
        // is called, not the moment of sending. A null queryScene is reported as an unlisted
        // scene.
        JSONObject params = JsonUtils2.buildJson(
                "phoneNum", DeviceInfo.getInstance().getAccount(),
                "sn", DeviceInfo.getInstance().getStbSn(),
                "start_time", DateTimeFormat.getDataTime(streamBean.businessModel.video_start_time),
                "end_time", DateTimeFormat.getDataTime(System.currentTimeMillis()),
                "album_id", "" + streamBean.businessModel.album_id,
                "album_name", streamBean.businessModel.album_title,
                "episode_id", "" + streamBean.businessModel.episode_id,
                "episode_name", streamBean.getTitle(),
                "csource", mapSourceToCode(streamBean.businessModel.queryScene == null ? "" : streamBean.businessModel.queryScene),
                "start_posi", streamBean.businessModel.start_posi);
        // Only a success consumer is attached, and it passes the reply to onStreamEventResult.
        Observable.create(subscriber -> postPlayEvent(params, (Subscriber) subscriber))
                .subscribeOn(Schedulers.asyncThread())
                .subscribe((Consumer) response -> onStreamEventResult((String) response));
    }

    /**
     * Blocking POST of one play record, which is why reportPlayRecord runs it through subscribeOn.
     * A null reply is reported as an error, a reply as one onNext followed by onCompleted, and any
     * exception thrown by the call goes to onError.
     */
    private static void postPlayEvent(JSONObject jsonObject, Subscriber subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_PERSONALITY_URL);
        Map<String, String> params = new HashMap<>();
        params.put("video_type", "2");
        // action_type 3 marks a play record; episode changes send 2 and searches 1, all with the
        // same video_type 2.
        params.put("action_type", "3");
        params.put("raw_data", jsonObject.toString());

        try {
            String response = NetworkUtilsCompat.executePost(1000 * 1024, urlBuilder.getUrl(), params);
            if (response == null) {
                subscriber.onError(new Exception("网络请求出错"));
            } else {
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    // The server response is ignored.
    private static void onStreamEventResult(String response) {

    }

    /**
     * Reports an episode change on the Jiangsu channel only; a null episode sends nothing. The
     * event data, including its time, is fixed on the caller's thread before the async post.
     */
    public void reportEpisodeChange(Episode episode) {
        if (episode == null) {
            return;
        }
        if (!ChannelUtils.isJiangsu()) {
            return;
        }
        JSONObject params = JsonUtils2.buildJson(
                "phone_num", DeviceInfo.getInstance().getAccount(),
                "time", DateTimeFormat.getDataTime(System.currentTimeMillis()),
                "type", AlbumTextHelper.hasBit(episode.getInteraction_status(), 0) ? "1" : "0",
                "album_id", episode.getAlbum_id() + "",
                "album_name", episode.businessModel.album_title);
        Observable.create(subscriber -> postEpisodeEvent(params, (Subscriber) subscriber))
                .subscribeOn(Schedulers.asyncThread())
                .subscribe((Consumer) response -> onEpisodeEventResult((String) response));
    }

    private static void postEpisodeEvent(JSONObject jsonObject, Subscriber subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_PERSONALITY_URL);
        Map<String, String> params = new HashMap<>();
        params.put("video_type", "2");
        params.put("action_type", "2");
        params.put("raw_data", jsonObject.toString());

        try {
            String response = NetworkUtilsCompat.executePost(1000 * 1024, urlBuilder.getUrl(), params);
            if (response == null) {
                subscriber.onError(new Exception("网络请求出错"));
            } else {
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    // The server response is ignored.
    private static void onEpisodeEventResult(String response) {

    }

    /**
     * Reports a search on the Jiangsu channel only. The arguments are not checked, and the JSON is
     * built inside postSearchEvent on the async thread. Its time is therefore when the post
     * starts, not when this method is called.
     */
    public void reportSearch(String keyword, String albumId, String albumName) {
        if (!ChannelUtils.isJiangsu()) {
            return;
        }
        Observable.create(subscriber -> postSearchEvent(keyword, albumId, albumName, (Subscriber) subscriber))
                .subscribeOn(Schedulers.asyncThread())
                .subscribe((Consumer) response -> onPlayEventResult((String) response));
    }

    /**
     * Same request shape as the other posts, with action_type 1. It also builds the raw_data JSON
     * itself, reading the account from DeviceInfo on the async thread.
     */
    private static void postSearchEvent(String keyword, String albumId, String albumName, Subscriber subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_PERSONALITY_URL);
        Map<String, String> map = new HashMap<>();
        map.put("video_type", "2");
        map.put("action_type", "1");
        map.put("raw_data", JsonUtils2.buildJson(
                "phone_num", DeviceInfo.getInstance().getAccount(),
                "time", DateTimeFormat.getDataTime(System.currentTimeMillis()),
                "keyword", keyword,
                "album_id", albumId,
                "album_name", albumName).toString());

        try {
            String response = NetworkUtilsCompat.executePost(1000 * 1024, urlBuilder.getUrl(), map);
            if (response == null) {
                subscriber.onError(new Exception("网络请求出错"));
            } else {
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    // The server response is ignored.
    private static void onPlayEventResult(String response) {

    }

    /**
     * Maps a query scene to the report's source code. "search" gives "1" and "favorite" gives "2".
     * The three scenes lv_filter, lv_info_change_episode and lv_channel_detail share "3", and
     * "lv_info_long_recommend" gives "5". Anything else, such as "", gives "99". A switch on a
     * null string throws NullPointerException; reportPlayRecord passes "" in place of null.
     */
    public static String mapSourceToCode(String source) {
        switch (source) {
            case "search":
                return "1";
            case "favorite":
                return "2";
            case "lv_filter":
                return "3";
            case "lv_info_change_episode":
                return "3";
            case "lv_channel_detail":
                return "3";
            case "lv_info_long_recommend":
                return "5";
            default:
                return "99";
        }
    }

    /**
     * Loaded only when getInstance first reads INSTANCE.
     */
    private static class InstanceHolder {
        static final LongVideoReporter INSTANCE = new LongVideoReporter();
    }
}
