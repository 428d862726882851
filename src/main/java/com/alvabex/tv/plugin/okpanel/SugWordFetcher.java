/*
 * Wraps one suggestion-word HTTP request in an Observable. Each subscription checks the network,
 * sends a GET with the personal-recommend setting, and parses the body into a SugWordBean. The
 * work runs on an async thread, and the result or error is delivered on the Android main thread.
 * Without a network it fails with NetworkDisconnectException. A null body, a failed parse, a
 * non-success message or any thrown exception ends in onError with a localized message instead.
 */
package com.alvabex.tv.plugin.okpanel;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.ui.ResourcesKt;

public class SugWordFetcher {

  public Observable<SugWordBean> fetchSugWords() {

    Observable<SugWordBean> dataObservable = Observable.create(new Observable.OnSubscribe<SugWordBean>() {
      @Override
      public void call(Subscriber<? super SugWordBean> subscriber) {
        String url = TvConstants.TV_OTT_SEARCH_HISTORY_GET_URL;
        UrlBuilder builder = new UrlBuilder(url);

        // The check runs inside call, so it is made again at every subscription and not when the
        // Observable is built.
        boolean netAvailable = NetworkStateChecker.isNetworkAvailable();
        if (!netAvailable) {
          subscriber.onError(new NetworkDisconnectException());
          return;
        }

        try {
          builder.addParam("tv_disable_recommend", PersonalRecommendManager.INSTANCE.getPersonalRecommendType());
          String response = NetworkUtilsCompat.executeGet(10 * 1024, builder.build());
          if (response == null) {
            subscriber.onError(new Exception(
                ResourcesKt.getString(R.string.ok_panel_sug_word_return_error)));
            return;
          }
          SugWordBean bean = GsonParseUtil.gson.fromJson(response, SugWordBean.class);
          // The message match ignores case. A null bean, which Gson returns for an empty body, is
          // treated as an error.
          if (bean != null && "success".equalsIgnoreCase(bean.getMessage())) {
            subscriber.onNext(bean);
            subscriber.onCompleted();
          } else {
            subscriber.onError(new Exception(ResourcesKt.getString(R.string.ok_panel_sug_word_network_error)));
          }
        } catch (Exception e) {
          // Every exception here is reported with the same network-error text, and the original
          // cause is dropped, including for JSON parse failures.
          subscriber.onError(new Exception(ResourcesKt.getString(R.string.ok_panel_sug_word_network_error)));
          return;
        }

      }
    })
        .subscribeOn(Schedulers.asyncThread())
        .observeOn(AndroidSchedulers.mainThread());
    return dataObservable;
  }

}
