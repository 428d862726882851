/*
 * Fetches hot-topic data for a category from three endpoints: the videos of one topic, the ranked
 * topics of one billboard, and the list of billboards with their topics. Each method returns an
 * Observable that checks the network on subscription and builds the URL from the category, ids and
 * player parameters. It then runs a blocking GET on the async thread, parses the JSON with Gson,
 * runs StreamParser.parseHotTopic over each topic and delivers the result on the main thread.
 * Being offline, a null response and any thrown exception all go to onError. The class keeps no
 * state between calls.
 */
package com.alvabex.tv.plugin.feed.repository;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.common.business.feed.utils.StreamParser;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TopTopic;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRepository {


    /**
     * isTop switches both the query and the model. A top topic is requested with top_view_id plus
     * billboard_id and parsed as TopTopic before being wrapped in a HotTopic. An ordinary topic
     * uses hot_id alone, so billboardId is ignored when isTop is false. refresh is only recorded
     * on the monitor.
     */
    public Observable<List<StreamBean>> getHotTopicVideos(final String category, final long hotId,
                                                          final long billboardId, final int refresh, final boolean isTop) {
        return Observable
                .create(new Observable.OnSubscribe<List<StreamBean>>() {
                    @Override
                    public void call(Subscriber<? super List<StreamBean>> subscriber) {
                        if (!NetworkStateChecker.isNetworkAvailable()) {
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        final String url = TvConstants.TV_OTT_HOT_TOPIC_VIDEO_LIST_URL;
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        urlBuilder.addParam("category", category);
                        if (!isTop) {
                            urlBuilder.addParam("hot_id", hotId);
                        } else {
                            urlBuilder.addParam("top_view_id", hotId);
                            urlBuilder.addParam("billboard_id", billboardId);
                        }
                        PlayerUrlParams.addPlayerParams(urlBuilder);

                        try {
                            // The monitor is named after the endpoint URL; the same pattern is
                            // used by the other two methods.
                            RequestMonitor requestMonitor = new RequestMonitor(url);
                            requestMonitor.putExtra("category_name", category);
                            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(refresh));
                            String response = NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
                            requestMonitor.markRequestEnd();
                            if (response == null) {
                                subscriber.onError(new NetworkResponseException());
                            } else {
                                // Parsed to a JSONObject first, so malformed JSON throws here and
                                // reaches onError, and so the code field can still be read if no
                                // videos result.
                                JSONObject responseObject = new JSONObject(response);
                                List<StreamBean> stream = new ArrayList<StreamBean>();
                                HotTopic json = null;

                                if (isTop) {
                                    TopTopic topTopic = GsonProvider.getGson().fromJson(responseObject.toString(), TopTopic.class);
                                    json = new HotTopic(topTopic);
                                } else {
                                    json = GsonProvider.getGson().fromJson(responseObject.toString(), HotTopic.class);
                                }
                                if (json != null) {
                                    StreamParser.parseHotTopic(json);
                                    stream = json.getStreamBeanList();
                                }

                                // An empty or missing video list becomes an error whose message is
                                // the reply's code as text. optInt gives 0 when code is absent,
                                // making the message "0". Only the non-empty path calls onNext.
                                if (CollectionUtils2.isEmpty(stream)) {
                                    int code = responseObject.optInt("code");
                                    subscriber.onError(new Exception(String.valueOf(code)));
                                } else {
                                    subscriber.onNext(stream);
                                }
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Delivers the top topic first, when the reply has top_view_hot, followed by the hot_info_list
     * topics ranked 1, 2, 3 in reply order. topViewId is sent as hot_id only when non-zero, while
     * billboardId is always sent.
     */
    public Observable<List<HotTopic>> getHotTopics(final String category, final long billboardId, final long topViewId) {
        return Observable
                .create(new Observable.OnSubscribe<List<HotTopic>>() {
                    @Override
                    public void call(Subscriber<? super List<HotTopic>> subscriber) {
                        if (!NetworkStateChecker.isNetworkAvailable()) {
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        final String url = TvConstants.TV_OTT_HOT_TOPIC_LIST_URL;
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        urlBuilder.addParam("category", category);
                        urlBuilder.addParam("billboard_id", billboardId);
                        if (topViewId != 0) {
                            urlBuilder.addParam("hot_id", topViewId);
                        }
                        PlayerUrlParams.addPlayerParams(urlBuilder);
                        try {
                            RequestMonitor requestMonitor = new RequestMonitor(url);
                            requestMonitor.putExtra("category_name", category);
                            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));
                            String response = NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
                            requestMonitor.markRequestEnd();
                            if (response == null) {
                                subscriber.onError(new NetworkResponseException());
                            } else {
                                JSONObject responseObject = new JSONObject(response);
                                JSONArray array = responseObject.optJSONArray("hot_info_list");
                                String billboardName = responseObject.optString("billboard_name", "");
                                String billboardShortName = responseObject.optString("billboard_short_name", "");
                                // These billboard fields come from the reply, not from the
                                // billboardId argument, and are copied onto every topic; only the
                                // top topic also receives the short name.
                                long topicBillboardId = responseObject.optLong("billboard_id", 0);

                                List<HotTopic> hotTopics = new ArrayList<HotTopic>();
                                JSONObject topViewHot = responseObject.optJSONObject("top_view_hot");
                                if (topViewHot != null) {
                                    String topicJson = topViewHot.toString();
                                    TopTopic topTopic = GsonProvider.getGson().fromJson(topicJson, TopTopic.class);
                                    if (topTopic != null) {
                                        // The top topic gets no rank, so ranks in the list below
                                        // start at 1 regardless of it.
                                        HotTopic topic = new HotTopic(topTopic);
                                        topic.setBillboard_id(topicBillboardId);
                                        topic.setBillboard_name(billboardName);
                                        topic.setBillboard_short_name(billboardShortName);
                                        StreamParser.parseHotTopic(topic);
                                        hotTopics.add(topic);
                                    }
                                }
                                int rank = 1;
                                // If hot_info_list is missing, array is null and the loop is
                                // skipped, so a parsed top_view_hot topic is still delivered.
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    String topicJson = array.optJSONObject(i).toString();
                                    if (!TextUtils.isEmpty(topicJson)) {
                                        HotTopic json = GsonProvider.getGson().fromJson(topicJson, HotTopic.class);
                                        if (json != null) {
                                            json.setBillboard_id(topicBillboardId);
                                            json.setBillboard_name(billboardName);
                                            StreamParser.parseHotTopic(json);
                                            // rank advances only for topics that Gson produced, so
                                            // a skipped entry leaves no gap. Example: entries a,
                                            // an empty one and b get ranks 1 and 2.
                                            json.setRank(rank++);
                                            hotTopics.add(json);
                                        }
                                    }
                                }
                                // An empty list is delivered as a normal result here, whereas
                                // getHotTopicVideos treats an empty result as an error.
                                subscriber.onNext(hotTopics);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * billboardId and topViewId are each sent only when non-zero, as billboard_id and hot_id. Each
     * billboard keeps its own hot_info_list, and every topic in it is stamped with that
     * billboard's name and id.
     */
    public Observable<List<BillBoard>> getBillboards(final String category, final long billboardId, final long topViewId) {
        return Observable
                .create(new Observable.OnSubscribe<List<BillBoard>>() {
                    @Override
                    public void call(Subscriber<? super List<BillBoard>> subscriber) {
                        if (!NetworkStateChecker.isNetworkAvailable()) {
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        final String url = TvConstants.TV_OTT_BILLBOARD_LIST_URL;
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        urlBuilder.addParam("category", category);
                        if (billboardId != 0) {
                            urlBuilder.addParam("billboard_id", billboardId);
                        }
                        if (topViewId != 0) {
                            urlBuilder.addParam("hot_id", topViewId);
                        }
                        PlayerUrlParams.addPlayerParams(urlBuilder);
                        try {
                            RequestMonitor requestMonitor = new RequestMonitor(url);
                            requestMonitor.putExtra("category_name", category);
                            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(RefreshType.refreshOrdinal));
                            String response = NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
                            requestMonitor.markRequestEnd();
                            if (response == null) {
                                subscriber.onError(new NetworkResponseException());
                            } else {
                                JSONObject responseObject = new JSONObject(response);
                                // A missing billboard_list is an error, but an empty one yields an
                                // empty list through onNext.
                                JSONArray array = responseObject.optJSONArray("billboard_list");
                                // A missing billboard_list is reported as an error, unlike in
                                // getHotTopics, which delivers the topics it already has instead.
                                if (array == null) {
                                    subscriber.onError(new Exception("data null"));
                                    return;
                                }
                                List<BillBoard> billboards = new ArrayList<BillBoard>();

                                for (int i = 0; i < array.length(); i++) {
                                    String billboardJson = array.optJSONObject(i).toString();
                                    if (!TextUtils.isEmpty(billboardJson)) {
                                        BillBoard json = GsonProvider.getGson().fromJson(billboardJson, BillBoard.class);
                                        if (json != null) {
                                            if (json.getHot_info_list() != null) {
                                                // Called before the loop, which ranks only topics
                                                // whose isTopTopic is false. Example: topics [top,
                                                // a, b] give a rank 1 and b rank 2, and the top
                                                // topic is given no rank.
                                                json.processTopTopic();
                                                int rank = 1;
                                                for (HotTopic hotTopic : json.getHot_info_list()) {
                                                    if (hotTopic != null) {
                                                        hotTopic.setBillboard_name(json.getBillboard_name());
                                                        hotTopic.setBillboard_id(json.getBillboard_id());
                                                        StreamParser.parseHotTopic(hotTopic);

                                                        if (!hotTopic.isTopTopic()) {
                                                            hotTopic.setRank(rank++);
                                                        }
                                                    }
                                                }
                                            }
                                            // A billboard is kept even when its hot_info_list is
                                            // null, so billboards without topics still appear in
                                            // the result.
                                            billboards.add(json);
                                        }
                                    }
                                }
                                subscriber.onNext(billboards);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
