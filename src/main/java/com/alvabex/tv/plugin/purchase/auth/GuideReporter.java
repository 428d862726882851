/*
 * Checks a partner uid with a server and returns the server's result code. The check builds a GET
 * URL from a constant endpoint with the uid as the "partner_uid" parameter and fails fast with
 * NetworkDisconnectException when the device is offline. It also fails that way when the request
 * returns null. The request and parsing run on an async scheduler, and results arrive on the
 * Android main thread.
 */
package com.alvabex.tv.plugin.purchase.auth;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;

import org.json.JSONObject;

public class GuideReporter {
    public Observable<Integer> checkPartnerUid(String partnerUid) {
        // The work starts only when something subscribes. Any throwable from building the URL, the
        // request or JSON parsing goes to onError instead of escaping.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_UPLOAD_ENCRYPTED_USERID);
                    urlBuilder.addParam("partner_uid", partnerUid);
                    String url = urlBuilder.build();
                    if (!NetworkStateChecker.isNetworkAvailable()) {
                        subscriber.onError(new NetworkDisconnectException());
                    } else {
                        // The network is checked before this call, so an offline device never
                        // attempts the GET.
                        String response = NetworkUtilsCompat.executeGet(-1, url);
                        if (response == null) {
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        JSONObject result = new JSONObject(response);
                        // optInt yields 0 when "code" is absent or not numeric, so a response of
                        // "{}" emits 0.
                        subscriber.onNext(result.optInt("code"));
                    }
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }

            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
