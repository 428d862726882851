/*
 * Fetches search-suggestion words for the play control over HTTP. It hands the first word of the
 * first suggestion group either to a PlayControlLayer or to a SearchSugCallback. Each request
 * method owns one Subscription field and cancels its previous request before starting a new one.
 * The query is built with UrlBuilder, the blocking GET runs on an async scheduler, Gson parses the
 * response, and results are delivered on the Android main thread. unsubscribeAll cancels both
 * kinds of request at once.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playcontrol.repository;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.WordData;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;

import java.lang.ref.WeakReference;

public class SearchSugRepository {

  /**
   * Pending request from requestTopLayoutData; each call replaces it.
   */
  private Subscription suggestSubscription;
  /**
   * Pending request from requestPlayControlSuggest; each call replaces it.
   */
  private Subscription searchSubscription;

  /**
   * Holds the layer only through a weak reference, so a slow response does not keep the layer
   * alive; once the reference is cleared, delivery does nothing.
   */
  public void requestPlayControlSuggest(
      final StreamBean streamBean,
      final WeakReference<PlayControlLayer> reference) {
    // Cancels first, even when streamBean turns out to be null, so an older response cannot arrive
    // after a newer request.
    unsubscribeQuietly(searchSubscription);
    searchSubscription = null;

    if (streamBean == null) {
      return;
    }

    Observable.OnSubscribe<SearchSuggestJson> onSubscribe = new Observable.OnSubscribe<SearchSuggestJson>() {
      @Override
      public void call(Subscriber<? super SearchSuggestJson> o) {
        callSubscriber((Subscriber<? super SearchSuggestJson>) o);
      }

      public void callSubscriber(Subscriber<? super SearchSuggestJson> subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_REQUEST_PLAY_CONTROL_SEARCH_SUG);

        // business_id is fixed here, while requestTopLayoutData takes it from its caller.
        urlBuilder.addParam("business_id", "60004");
        urlBuilder.addParam("pd", "video_detail");
        urlBuilder.addParam("category_name", "video_detail");
        urlBuilder.addParam("words_source", "video_detail");
        urlBuilder.addParam("from_group_id", streamBean.group_id);
        urlBuilder.addParam("tv_disable_recommend",
            PersonalRecommendManager.INSTANCE.getPersonalRecommendType());

        try {
          // Runs synchronously on the async scheduler's thread; any network or parse exception is
          // caught below and becomes onError.
          String reponse = NetworkUtilsCompat.executeGet(1024000, urlBuilder.build());
          SearchSuggestJson searchSuggestJson = GsonParseUtil.gson
              .fromJson(reponse, SearchSuggestJson.class);
          // Gson returns null for an empty body, and that case is reported as an error rather than
          // as an empty result.
          if (searchSuggestJson == null) {
            subscriber.onError(new Exception("网络请求出错"));
          } else {
            subscriber.onNext(searchSuggestJson);
            subscriber.onCompleted();
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    };

    // The request runs off the main thread and the callbacks are posted to it, so the subscriber
    // can call into the layer's UI.
    searchSubscription = Observable.create(onSubscribe).subscribeOn(Schedulers.asyncThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<SearchSuggestJson>() {
          @Override
          public void onNext(SearchSuggestJson o) {
            handleResult(o);
          }

          @Override
          public void onError(Throwable e) {
            // On any failure the layer still receives a call, with null, and a fail event carrying
            // the exception text is logged.
            if (reference.get() != null) {
              ((PlayControlLayer) reference.get()).showSearchSuggest((WordData) null);
            }

            reportSearchSugResult(false, e.toString());
          }

          @Override
          public void onCompleted() {

          }

          // Success is reported as soon as a response parses, even if it holds no words. Only a
          // non-empty first group with a non-empty word list reaches the layer; for example, data
          // [{words:[a,b]}] delivers a. An empty result leaves the layer untouched.
          public void handleResult(SearchSuggestJson result) {
            reportSearchSugResult(true, "");
            if (result.getData() != null && !result.getData().isEmpty()) {
              SuggestWords suggestWords = (SuggestWords) result.getData().get(0);
              if (suggestWords != null && suggestWords.getWords() != null
                  && !suggestWords.getWords().isEmpty()) {
                WordData searchSugData = (WordData) suggestWords.getWords().get(0);
                if (reference.get() != null) {
                  ((PlayControlLayer) reference.get()).showSearchSuggest(searchSugData);
                }

              }
            }
          }
        });
  }

  /**
   * The caller picks business_id and receives the word through a callback; with a null callback,
   * results are dropped. No request is made for an empty businessId, or for business 60006 without
   * a stream.
   */
  public void requestTopLayoutData(String businessId, StreamBean streamBean,
      final SearchSugCallback callback) {
    // Cancels the previous top-layout request even when the guard checks below return early.
    unsubscribeQuietly(suggestSubscription);
    suggestSubscription = null;

    if (TextUtils.isEmpty(businessId)) {
      return;
    }

    if ("60006".equals(businessId) && streamBean == null) {
      return;
    }

    Observable.OnSubscribe<SearchSuggestJson> onSubscribe = new Observable.OnSubscribe<SearchSuggestJson>() {
      @Override
      public void call(Subscriber<? super SearchSuggestJson> o) {
        callSubscriber((Subscriber<? super SearchSuggestJson>) o);
      }

      public void callSubscriber(Subscriber<? super SearchSuggestJson> subscriber) {
        UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_REQUEST_PLAY_CONTROL_SEARCH_SUG);

        urlBuilder.addParam("business_id", businessId);
        urlBuilder.addParam("pd", "video_detail");
        urlBuilder.addParam("category_name", "video_detail");
        urlBuilder.addParam("words_source", "video_detail");
        // from_group_id is optional here and is left out when no stream is given.
        if (streamBean != null) {
          urlBuilder.addParam("from_group_id", streamBean.group_id);
        }
        urlBuilder.addParam("tv_disable_recommend",
            PersonalRecommendManager.INSTANCE.getPersonalRecommendType());

        try {
          String reponse = NetworkUtilsCompat.executeGet(1024000, urlBuilder.build());
          SearchSuggestJson searchSuggestJson = GsonParseUtil.gson
              .fromJson(reponse, SearchSuggestJson.class);
          if (searchSuggestJson == null) {
            subscriber.onError(new Exception("网络请求出错"));
          } else {
            subscriber.onNext(searchSuggestJson);
            subscriber.onCompleted();
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    };

    suggestSubscription = Observable.create(onSubscribe).subscribeOn(Schedulers.asyncThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<SearchSuggestJson>() {
          @Override
          public void onNext(SearchSuggestJson o) {
            handleResult(o);
          }

          @Override
          public void onError(Throwable e) {
            // Failures are only logged and passed to onFailed; unlike the play-control request, no
            // event is reported.
            ALog.e("SearchSugRepository", "requestTopLayoutSearchData error:", e);
            if (callback != null) {
              callback.onFailed();
            }
          }

          @Override
          public void onCompleted() {

          }

          // Uses the same first-group, first-word rule as the play-control request; an empty
          // result calls neither onSuggestResult nor onFailed.
          public void handleResult(SearchSuggestJson result) {
            if (result.getData() != null && !result.getData().isEmpty()) {
              SuggestWords suggestWords = (SuggestWords) result.getData().get(0);
              if (suggestWords != null && suggestWords.getWords() != null
                  && !suggestWords.getWords().isEmpty()) {
                WordData searchSugData = (WordData) suggestWords.getWords().get(0);
                if (callback != null) {
                  callback.onSuggestResult(searchSugData);
                }
              }
            }
          }
        });
  }

  /**
   * 搜索建议请求结果埋点
   */
  void reportSearchSugResult(boolean success, String message) {
    // The info field carries the error text on failure and is empty on success.
    AppLogCompat.onEventV3("play_control_search_sug_request",
        new String[]{"result", success ? "success" : "fail",
            "info", message});
  }

  /**
   * Skips null and already-unsubscribed subscriptions, so repeated calls are harmless.
   */
  public void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  /**
   * Leaves the fields set; the next request call cancels and replaces them anyway.
   */
  public void unsubscribeAll() {
    unsubscribeQuietly(searchSubscription);
    unsubscribeQuietly(suggestSubscription);
  }

  /**
   * Callbacks arrive on the main thread; onFailed fires only for request or parse errors, not for
   * empty results.
   */
  public interface SearchSugCallback {
    void onSuggestResult(WordData wordData);

    void onFailed();
  }
}
