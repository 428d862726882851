/*
 * Runs HTTP requests described by a JSON object from the search JS bridge and hands back the raw
 * response through ResponseCallback. request checks the URL, copies non-empty body fields and
 * headers into maps, appends query parameters and adds an ad flag for search URLs. dispatchRequest
 * then runs executeGet or executePost on an async scheduler and delivers the result on the main
 * thread. The executors never throw: they return null and put exception messages into a list that
 * is shared with the subscriber. The callback receives the first of those messages.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.search;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.http.IRequestHolder;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeUrlChecker;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.utility.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchJsBridgeNetRequest {
    /**
     * Reads the keys url, needCommonParams, method, data, header and params from the input.
     * Missing keys fall back to org.json defaults: an empty string, false, or null.
     */
    public static void request(JSONObject data, ResponseCallback callback) {
        final String url = data.optString("url");
        final boolean needCommonParam = data.optBoolean("needCommonParams");
        // Any method value other than "post", in any letter case, and also a missing one, means
        // GET.
        final boolean isPost = "post".equalsIgnoreCase(data.optString("method"));
        // An empty or rejected URL ends the call with a null response and an error message, before
        // any network work.
        if (!JsBridgeUrlChecker.isSafeUrl(url)) {
            if (null != callback) {
                callback.onResult(null, "url is empty or not safe");
            }
            return;
        }

        // Values are read with optString, so numbers become strings and empty values are dropped;
        // for example {"q":"tv","page":2,"x":""} gives q=tv and page=2.
        Map<String, String> postDataMap = new HashMap<>();
        final JSONObject postParams = data.optJSONObject("data");
        if (postParams != null) {
            final Iterator<String> iterator = postParams.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final String value = postParams.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    postDataMap.put(key, value);
                }
            }
        }

        // Headers follow the same rule: string-converted values, with empty ones skipped.
        Map<String, String> headerMap = new HashMap<>();
        final JSONObject headers = data.optJSONObject("header");
        if (headers != null) {
            final Iterator<String> iterator = headers.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final String value = headers.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    headerMap.put(key, value);
                }
            }
        }

        final String urlNew;
        QueryBuilder queryBuilder = new QueryBuilder(url);
        // params is a JSON string, not an object, and its keys are added to the URL query for both
        // GET and POST. For example "{\"a\":\"1\"}" appends a=1, keys with empty names are
        // skipped, and invalid JSON ends the call with "params is not valid json".
        final String params = data.optString("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                final JSONObject jsonObject = new JSONObject(params);
                final Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    queryBuilder.addParam(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                if (null != callback) {
                    callback.onResult(null, "params is not valid json");
                }
                return;
            }
        }
        // Only search long URLs, and only while an incentive ad is showing, get
        // need_incentive_ad_label=1.
        if (url.contains(TvConstants.TV_OTT_SEARCH_LONG_URL)
                && PluginServiceLocator.obtainService(AdService.class).isIncentiveAdShowing()) {
            queryBuilder.addParam("need_incentive_ad_label", "1");
        }
        urlNew = queryBuilder.toString();

        // A fresh error list per request is shared between the worker thread that fills it and the
        // main-thread subscriber that reads it.
        dispatchRequest(isPost, urlNew, needCommonParam, postDataMap, callback, headerMap, new ArrayList<String>());
    }

    private static void dispatchRequest(final boolean isPost, final String url,
                                 final boolean needCommonParam, final Map<String, String> params,
                                 final ResponseCallback callback, final Map<String, String> headers,
                                 final List<String> errors) {
        // Emits exactly one value per subscription, which may be null when the executor failed.
        Observable.create(new Observable.OnSubscribe<SsResponse<String>>() {
            @Override
            public void call(Subscriber<? super SsResponse<String>> subscriber) {
                if (isPost) {
                    subscriber.onNext(executePost(url, params, headers, errors));
                } else {
                    subscriber.onNext(executeGet(url, needCommonParam, headers, errors));
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SsResponse<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final SsResponse<String> response) {
                if (null != callback) {
                    // Reports only the first collected message. An empty string means no exception
                    // was caught, and the response is passed on as received.
                    callback.onResult(response, errors.size() > 0 ? errors.get(0) : "");
                }
            }
        });
    }

    /**
     * Returns null on any exception and records its message, which may itself be null, for the
     * callback.
     */
    static SsResponse<String> executeGet(String url, boolean needCommonParam, Map<String, String> headers, List<String> errors) {
        try {
            return NetworkUtilsCompat.executeGet2(-1, url, needCommonParam, headers);
        } catch (Exception e) {
            if (errors != null) {
                errors.add(e.getMessage());
            }
            Logger.d("JsBridgeRequest", e.toString());
        }
        return null;
    }

    /**
     * Calls doPost with retryCount -1 and no request holder or context, so the request cannot be
     * aborted from here.
     */
    static SsResponse<String> executePost(String url, Map<String, String> params, Map<String, String> headers, List<String> errors) {
        SsResponse<String> response = null;
        try {
            response = doPost(-1, url, params, headers, null, null);
        } catch (Exception e) {
            if (errors != null) {
                errors.add(e.getMessage());
            }
            Logger.d("JsBridgeRequest-Post", e.toString());
        }
        return response;
    }

    @Deprecated
    public static SsResponse<String> doPost(int retryCount, String url, Map<String, String> params, Map<String, String> headers,
                                            IRequestHolder[] holder, RequestContext requestContext) {
        // An empty URL returns null without adding any error message.
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // parseUrl returns a pair used as the service base URL and the request path, and fills
        // queryParams, which go to the call as its query map.
        LinkedHashMap queryParams = new LinkedHashMap();
        Pair<String, String> res = UrlUtils.parseUrl(url, queryParams);
        String baseUrl = (String) res.first;
        String urlPath = (String) res.second;
        SsResponse<String> ssResponse = null;
        INetworkApi service = createSsService(baseUrl, INetworkApi.class);
        List<Header> headerList = new ArrayList<>();
        // headers must be non-null; request always passes a map, possibly empty.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerList.add(new Header(entry.getKey(), entry.getValue()));
        }
        // Add common params
        NetworkParams.putCommonParams(params, true);
        if (service != null) {
            final Call<String> call = service.doPost(retryCount, urlPath, queryParams, params, headerList, requestContext);
            // Lets a caller that passes a one-slot array cancel the call later through abort.
            if (holder != null && holder.length > 0) {
                holder[0] = new IRequestHolder() {
                    @Override
                    public void abort() {
                        call.cancel();
                    }
                };
            }
            // execute blocks until the response arrives, so this must run off the main thread, as
            // dispatchRequest arranges.
            ssResponse = call.execute();
        }
        return ssResponse;
    }

    /**
     * Builds a new Retrofit instance for the base URL on each call, under the class-wide lock.
     */
    public static synchronized <S> S createSsService(String baseUrl, Class<S> cls) {
        Retrofit retrofit = RetrofitUtils.createSsRetrofit(baseUrl, null, GsonConverterFactory.create());
        return RetrofitUtils.createService(retrofit, cls);
    }

    /**
     * response is null whenever the request could not be sent or failed with an exception;
     * errorMsg is empty when no message was recorded.
     */
    public interface ResponseCallback {
        void onResult(SsResponse<String> response, String errorMsg);
    }
}
