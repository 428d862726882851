/*
 * Fetches the purchased long-video list as an Observable that runs the request on the async
 * scheduler and delivers results on the main thread. It builds the request URL, adding an
 * incentive-ad flag while such an ad is showing and then the player parameters, and checks
 * connectivity before sending a GET. A parsed reply reaches onNext only when its message is
 * "success". No network gives NetworkDisconnectException, other bad replies give
 * NetworkResponseException, and any thrown error is passed on as is.
 */
package com.alvabex.tv.plugin.mine.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.service.ad.IAdService;

public class MineLVideoPurchaseModel extends BasePresenter {

    public Observable<LVideoPurchaseResp> getPurchaseList() {
        return Observable.create(new Observable.OnSubscribe<LVideoPurchaseResp>() {
            @Override
            public void call(Subscriber<? super LVideoPurchaseResp> subscriber) {
                try {
                    UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_PURCHASE_LONG_VIDEO_URL);
                    IAdService adService = PluginServiceLocator.obtainService(IAdService.class);
                    if (adService.isIncentiveAdShowing()) {
                        // When no incentive ad is showing, this parameter is left out entirely
                        // rather than sent as 0.
                        urlBuilder.addParam("need_incentive_ad_label", "1");
                    }
                    PlayerUrlParams.addPlayerParams(urlBuilder);

                    // The connectivity check comes after the URL is built. When offline, the URL
                    // is still built but no request is sent.
                    if (!NetworkStateChecker.isNetworkAvailable()) {
                        subscriber.onError(new NetworkDisconnectException());
                        return;
                    }
                    String response = NetworkUtilsCompat.executeGet(-1, urlBuilder.build());
                    // A null or empty body skips parsing and ends in NetworkResponseException.
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = GsonProvider.getGson();

                        LVideoPurchaseResp resp = gson.fromJson(response, LVideoPurchaseResp.class);
                        // A null result from Gson, or a message that is not exactly "success",
                        // counts as a failure even when the JSON parsed.
                        if (resp != null && "success".equals(resp.message)) {
                            subscriber.onNext(resp);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                    subscriber.onError(new NetworkResponseException());
                } catch (final Throwable e) {
                    // Parse errors from Gson land here and reach the subscriber unchanged, not
                    // wrapped in NetworkResponseException.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());

    }
}
