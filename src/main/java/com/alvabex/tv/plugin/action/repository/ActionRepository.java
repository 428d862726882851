/*
 * Sends the stream action requests to the server: follow and unfollow, favourite add and cancel,
 * digg and its cancel, dislike, and history deletion. Each public request method wraps one
 * blocking HTTP call inside Observable.create, runs it on the async scheduler and delivers results
 * on the Android main thread. Each emits a single value and then onCompleted, or calls onError for
 * a null reply, an unparsable body or a thrown exception. The class holds no state and is reached
 * through a lazily built singleton. Two static helpers build the dislike request body from a
 * StreamBean's action extra and its selected filter words.
 */
package com.alvabex.tv.plugin.action.repository;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.FilterWordsBean;
import com.alvabex.tv.plugin.library.common.model.FollowBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.ItemActionExtra;
import com.alvabex.tv.plugin.library.common.model.ActionTarget;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.service.action.StreamRequestApi;
import com.alvabex.tv.plugin.service.action.constants.ActionConstants.ActionTypeHolder;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * stream 相关的请求
 */
public class ActionRepository implements StreamRequestApi {
    /**
     * Private so that the only instance is the one held by Holder and returned by getInstance.
     */
    private ActionRepository() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, once and only
     * on the first getInstance call, with no explicit locking.
     */
    private static class Holder {
        static final ActionRepository INSTANCE = new ActionRepository();
    }

    public static ActionRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null for a null bean; otherwise a JSON string with the bean's action extra under
     * extra and, under filter_words, the ids of only the selected words. For word id 5 selected
     * and id 7 not, filter_words is [5]; a null word list gives an empty array.
     */
    static String buildActionExtra(StreamBean bean) {
        if (bean == null) {
            return null;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("extra", bean.getActionExtra());
            List<FilterWordsBean> filterWords = bean.getFilter_words();
            JSONArray ids = new JSONArray();
            if (filterWords != null) {
                for (FilterWordsBean word : filterWords) {
                    if (word.isSelected()) {
                        ids.put(word.getId());
                    }
                }
            }
            ret.put("filter_words", ids);
        } catch (JSONException e) {
        }
        return ret.toString();
    }

    /**
     * follow/unfollow 用户
     */
    public Observable<FollowBean> followUser(final String uid,
        final int action) {

        // The request below runs inside the OnSubscribe callback on the async scheduler, with
        // results observed on the main thread. Action 0 picks the follow URL and every other value
        // the unfollow URL.
        return Observable.create(new Observable.OnSubscribe<FollowBean>() {
            public void call(Subscriber<? super FollowBean> subscriber) {

                String url =
                    action == 0 ? TvConstants.TV_OTT_FOLLOW_URL : TvConstants.TV_OTT_UNFOLLOW_URL;
                UrlBuilder builder = new UrlBuilder(url);

                // can_login is 1 or 0 depending on whether the host build enables login;
                // requestStreamPage and requestCollectionList add the same flag.
                if (HostBuildUtils.isEnableLogin()) {
                    builder.addParam("can_login", "1");
                } else {
                    builder.addParam("can_login", "0");
                }

                // The target user goes in the query string; the POST body map stays empty.
                builder.addParam("to_user_id", uid);
                Map<String, String> param = new HashMap<>();
                try {
                    String result =
                        NetworkUtilsCompat.executePost(10240,
                            builder.build(), param);
                    // A null reply ends with onError and a return, so onNext and onCompleted are
                    // never reached.
                    if (result == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    // Gson returns null for an empty body, which is reported as a JSON error
                    // rather than emitted.
                    FollowBean bean = GsonProvider.getGson()
                        .fromJson(result, FollowBean.class);
                    if (bean == null) {
                        subscriber.onError(new Exception("json 错误"));
                        return;
                    }
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 页面收藏/取消收藏
     */
    public Observable<String> requestPageFavorite(long contentId, int action) {
        // Passes zero group and item ids with content type 13, which routes requestStreamPage into
        // its page branch so contentId is sent as both content_id and page_id. Action 0 adds the
        // favourite, 1 cancels it.
        return requestStreamPage(0L, 0L, contentId, action, 13);
    }

    @Override
    public Observable<String> requestStreamPage(final long groupId,
        final long itemId, final long contentId, final int action, int contentType) {
        // The action picks one of three requests: 0 adds a favourite by POST with form fields, 1
        // cancels one item by GET with del_type 0, and the ActionTypeHolder.getTypeSecond() value
        // cancels by GET with del_type 1 and no content id. Since 0 and 1 are tested first, the
        // third branch runs only when that value is neither; any other action leaves result null
        // and ends in onError.
        return Observable.create(new Observable.OnSubscribe<String>() {
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String url;
                    String result = null;
                    if (action == 0) {
                        url = TvConstants.TV_OTT_DO_FAV_URL;
                        UrlBuilder builder = new UrlBuilder(url);

                        if (HostBuildUtils.isEnableLogin()) {
                            builder.addParam("can_login", "1");
                        } else {
                            builder.addParam("can_login", "0");
                        }
                        Map<String, String> param = new HashMap<>();

                        // Each content type sends its ids under different body keys; zero ids are
                        // left out of the body, while the query's content_id is always added. For
                        // contentType 2, groupId 42 and itemId 0, the body holds album_id=42 and
                        // content_type=2, and the query content_id=42 and content_type=2.
                        if (13 == contentType) {
                            param.put("content_id", "" + contentId);//页面收藏
                            param.put("page_id", "" + contentId);//页面收藏
                            builder.addParam("content_id", contentId);
                        } else if (2 == contentType) {
                            if (groupId != 0) {
                                param.put("album_id", "" + groupId);
                            }
                            if (itemId != 0) {
                                param.put("episode_id", "" + itemId);
                            }
                            builder.addParam("content_id", groupId);
                        } else {
                            // 格式为 group_id=xxx&item_id=xxx&content_type=xxx
                            if (groupId != 0) {
                                param.put("group_id", "" + groupId);
                            }
                            if (itemId != 0) {
                                param.put("item_id", "" + itemId);
                            }
                            builder.addParam("content_id", groupId);
                        }

                        param.put("content_type", "" + contentType);
                        builder.addParam("content_type", contentType);

                        // Device fields go into the POST body map here, while the GET branches
                        // below add them to the URL builder instead.
                        DeviceInfo.fillParams(param);
                        result = NetworkUtilsCompat.executePost(1024000, builder.build(), param);
                    } else if (action == 1) {
                        url = TvConstants.TV_OTT_CANCEL_FAV_URL;
                        UrlBuilder builder = new UrlBuilder(url);
                        // Non-page types identify the item by groupId alone; pages send contentId
                        // as both content_id and page_id.
                        if (13 != contentType) {
                            builder.addParam("content_id", groupId);
                        } else {
                            builder.addParam("content_id", contentId);
                            builder.addParam("page_id", "" + contentId);
                        }
                        builder.addParam("format", "json");
                        builder.addParam("del_type", "0");
                        builder.addParam("content_type", contentType);
                        DeviceInfo.fillParams(builder);
                        result = NetworkUtilsCompat.executeGet(1024000, builder.build(), true);
                    } else if (action == ActionTypeHolder.getTypeSecond()) {
                        url = TvConstants.TV_OTT_CANCEL_FAV_URL;
                        UrlBuilder builder = new UrlBuilder(url);
                        builder.addParam("format", "json");
                        builder.addParam("del_type", "1");
                        builder.addParam("content_type", contentType);
                        DeviceInfo.fillParams(builder);
                        result = NetworkUtilsCompat.executeGet(1024000, builder.build(), true);
                    }

                    if (result == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                    } else {
                        // Only a cancel by action 1 unwraps the reply, emitting its
                        // status_message; a reply without that key throws JSONException, which the
                        // catch below turns into onError. Other actions emit the raw reply text.
                        if (action == 1) {
                            subscriber.onNext(
                                    new JSONObject(result).getString("status_message"));
                        } else {
                            subscriber.onNext(result);
                        }
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Builds a one-element JSON array describing a dislike of the target ids, with the current
     * time in milliseconds handed to ItemActionExtra. filter_words and extra are added only when
     * ItemActionExtra's isDislike and isExtraType allow it, and the ad fields only for type 3.
     */
    static JSONArray buildDislikeActions(
        long groupId, long itemId, int aggrType, int actionType, String extra) {
        ItemActionExtra ea = new ItemActionExtra(
            "dislike", new ActionTarget(groupId, itemId, aggrType),
            actionType, System.currentTimeMillis(), extra);
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", ea.action);
            obj.put("type", ea.type);
            obj.put("id", ea.source.id);
            obj.put("item_id", ea.source.itemId);
            obj.put("aggr_type", ea.source.aggrType);
            obj.put("timestamp", ea.itemId / 1000);
            if (ea.isDislike()) {
                obj.put("filter_words", ea.filterWords);
            }
            if (ea.isExtraType()) {
                obj.put("extra", ea.extra);
            }
            if (ea.type == 3) {
                obj.put("ad_id", ea.adId);
                JSONObject adExtra = new JSONObject();
                adExtra.put("clicked", ea.clicked);
                // TextUtils.isEmpty also covers null, so log_extra is always a string, empty when
                // there is nothing to send.
                adExtra.put("log_extra", TextUtils.isEmpty(ea.logExtra) ? "" : ea.logExtra);
                obj.put("ad_extra", adExtra);
            }
            array.put(obj);
        } catch (JSONException e) {
        }
        return array;
    }

    public Observable<JSONObject> sendDislike(final StreamBean bean) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                // aggrType and actionType are both fixed at 1, and the extra string is built by
                // buildActionExtra from the bean's action extra and selected filter words.
                JSONArray actions = buildDislikeActions(
                    bean.getGroup_id(), bean.getItem_id(), 1, 1, buildActionExtra(bean));
                JSONObject body = new JSONObject();
                try {
                    body.put("actions", actions);
                    // time_sync from AppLog is added only when it is available; otherwise the body
                    // carries the actions alone.
                    JSONObject timeSyncJSON = AppLog.getInstance(AbsPluginApplication.getInst()).getTimeSync();
                    if (timeSyncJSON != null) {
                        body.put("time_sync", timeSyncJSON);
                    }
                    // The body is sent as UTF-8 bytes, gzip-compressed, with a JSON content type
                    // and the app id in the query string.
                    byte[] requestBody = body.toString().getBytes("UTF-8");
                    UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_DISLKIE);
                    builder.addParam("aid", HostApplicationUtils.getAid());
                    String result = NetworkUtilsCompat.executePost(-1, builder.build(),
                        requestBody, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                    // An empty or missing reply is reported through onError and nothing more is
                    // emitted.
                    if (result == null || result.length() == 0) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    // A reply that is not a JSON object throws here, and the catch below logs it
                    // and passes it to onError.
                    subscriber.onNext(new JSONObject(result));
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    Logger.e("DISLIKE", "throwable in doSendActionsV3 : " + throwable.toString());
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> requestCollectionList(final long groupId,
        final long itemId, final int action, int contentType) {
        // Despite the method name, this sends a digg or its cancel: action 0 posts action=digg to
        // the digg URL, and any other value posts action=cancel to the cancel URL. Errors pass
        // through RequestExecutor.RetryWithDelay before reaching subscribers on the main thread.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = action == 0 ? TvConstants.TV_OTT_ACTIVE_DIGG_URL : TvConstants.TV_OTT_CANCEL_DIGG_URL;
                UrlBuilder builder = new UrlBuilder(url);
                Map<String, String> param = new HashMap<>();
                // Zero ids are omitted: for groupId 9, itemId 0, contentType 4 and action 1, the
                // body is group_id=9, content_type=4 and action=cancel plus device fields, with
                // del_type=1 added only if getTypeSecond() is 1.
                if (groupId != 0) {
                    param.put("group_id", "" + groupId);
                }
                if (itemId != 0) {
                    param.put("item_id", "" + itemId);
                }

                param.put("content_type", "" + contentType);

                if (action == 0) {
                    param.put("action", "digg");
                } else {
                    param.put("action", "cancel");
                }

                // del_type=1 is added on top of the digg or cancel action already chosen, not in
                // place of it.
                if (action == ActionTypeHolder.getTypeSecond()) {
                    param.put("del_type", "1");
                }

                if (HostBuildUtils.isEnableLogin()) {
                    builder.addParam("can_login", "1");
                } else {
                    builder.addParam("can_login", "0");
                }
                builder.addParam("content_type", contentType);

                DeviceInfo.fillParams(param);

                try {
                    String result = NetworkUtilsCompat.executePost(1024000, builder.build(), param);
                    if (result == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    PraiseActionJson praiseActionJson = GsonParseUtil.gson.fromJson(result, PraiseActionJson.class);
                    // A reply with no message, or an empty one, is treated as a JSON error;
                    // otherwise the message text itself is the emitted value.
                    if (praiseActionJson == null || TextUtils.isEmpty(praiseActionJson.getMessage())) {
                        subscriber.onError(new Exception("json 错误"));
                        return;
                    }
                    subscriber.onNext(praiseActionJson.getMessage());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).retryWhen(new RequestExecutor.RetryWithDelay(0, 1000L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes history by GET: del_type and content_type are always in the query, content_id only
     * when non-zero, and the device fields are appended to the same URL.
     */
    public Observable<String> deleteHistory(final int delType, final int contentType, final long contentId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_DEL_HISTORY_URL);
                builder.addParam("del_type", delType);
                builder.addParam("content_type", contentType);
                if (contentId != 0) {
                    builder.addParam("content_id", contentId);
                }

                try {
                    DeviceInfo.fillParams(builder);
                    String result = NetworkUtilsCompat.executeGet(1024000, builder.build(), true);
                    if (result == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                        return;
                    }
                    BaseResp baseRsp = GsonParseUtil.gson.fromJson(result, BaseResp.class);
                    // Success means status_message is exactly success; any other status, or a
                    // reply Gson maps to null, ends in onError. On success the literal string
                    // success is emitted rather than the reply.
                    if (baseRsp == null || !"success".equals(baseRsp.getStatus_message())) {
                        subscriber.onError(new Exception("json 错误"));
                        return;
                    }
                    subscriber.onNext("success");
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
