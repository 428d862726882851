/*
 * Sends a content report as a gzip-compressed JSON POST and exposes the result as an Observable.
 * The body carries the group id, a video offset and the reason list. The work runs on an async
 * scheduler and results arrive on the Android main thread. A missing network, a null response or
 * any thrown exception arrives as onError, a success reply completes the stream, and any other
 * reply emits its code.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportContentApi {

    /**
     * Nothing is sent until subscription, and each subscribe runs a separate request with the
     * captured gid, offset and reasons.
     */
    public Observable<Integer> requestReport(final long gid,
                                             final int videoOffset, final List<String> reasons) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> a) {
                Subscriber<? super Integer> subscriber = (Subscriber<? super Integer>) a;
                doReport(subscriber);
            }

            public void doReport(Subscriber<? super Integer> subscriber) {
                final String TV_OTT_REPORT_CONTENT_URL = TvConstants.TV_OTT_REPORT_CONTENT_URL;
                UrlBuilder urlBuilder = new UrlBuilder(TV_OTT_REPORT_CONTENT_URL);
                // Checked before any JSON is built, so an offline device fails at once with
                // NetworkDisconnectException and no request is made.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(new NetworkDisconnectException());
                    return;
                }

                // Each reason becomes one string element, giving a body such as
                // {"gid":1,"video_offset":30,"reasons":["x"]}.
                final JSONArray reasonArray = new JSONArray(reasons);
                final JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("gid", gid);
                    jsonBody.put("video_offset", videoOffset);
                    jsonBody.put("reasons", reasonArray);
                } catch (JSONException ignored) {

                }

                try {
                    String urlStr = urlBuilder.build();
                    byte[] responseDataBytes = jsonBody.toString().getBytes();
                    String responseBody = NetworkUtilsCompat.executePost(10240, urlStr,
                            responseDataBytes, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                    // A null body from the POST helper is reported as NetworkResponseException
                    // instead of being parsed.
                    if (responseBody == null) {
                        subscriber.onError(new NetworkResponseException());
                        return;
                    }
                    // A body that is not valid JSON throws here and reaches onError through the
                    // catch below.
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Both checks must pass. {"code":0,"message":"Success"} completes with no
                    // item, while {"code":0,"message":"ok"} emits 0 and {"code":7,...} emits 7
                    // through onNext.
                    if (jsonObject.optInt("code") == 0 && jsonObject.optString("message").equalsIgnoreCase("success")) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(jsonObject.optInt("code"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }

}
