/*
 * Fetches the open-API configuration from the server and merges it into OpenApiManager.
 * fetchConfig wraps requestConfig in an Observable. The request runs on an async thread, and the
 * parsed data goes to saveConfig on the main thread. requestConfig reports each failure to the
 * subscriber as an error, never as data.
 */
package com.alvabex.tv.plugin.library.block;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiConfigResp;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiData;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;

public class OpenApiConfigManager {

    public boolean isRequesting = false;

    private OpenApiConfigManager() {
    }

    public static OpenApiConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first loaded, and class initialization in the JVM
         * runs only once even with concurrent callers.
         */
        static final OpenApiConfigManager INSTANCE = new OpenApiConfigManager();
    }

    public void fetchConfig(String enterFrom) {
        isRequesting = true;
        // Subscribing starts the request; only onNext is handled here, so saveConfig runs only
        // when data arrives.
        Observable.create((Subscriber<? super OpenApiData> subscriber) -> requestConfig(enterFrom, subscriber))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<OpenApiData>) data -> saveConfig(data));
    }

    private static void requestConfig(String enterFrom, Subscriber subscriber) {
        UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_QUERY_OPEN_API_CONFIG_URL);
        // enter_from is sent only when it is non-empty; the other two parameters are always sent.
        if (!TextUtils.isEmpty(enterFrom)) {
            builder.addParam("enter_from", enterFrom);
        }
        // Sends 1 when AppLogCompat.sIsFromOpenApi is set and 0 otherwise.
        builder.addParam("open_device_type", AppLogCompat.sIsFromOpenApi ? 1 : 0);
        builder.addParam("is_get_new_config", 1);
        try {
            String response = NetworkUtilsCompat.executeGet(100 * 1024, builder.build());
            OpenApiConfigResp resp = (OpenApiConfigResp) GsonParseUtil.gson.fromJson(response, OpenApiConfigResp.class);
            // A body that parses to null, or that has no data, becomes an "empty" error instead of
            // passing null on.
            if (resp == null || resp.getData() == null) {
                subscriber.onError(new Exception("empty"));
            } else {
                subscriber.onNext(resp.getData());
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            // JSON syntax errors and all other exceptions, network failures included, map to two
            // distinct error messages, and the original exception is not attached to either.
            if (e instanceof JsonSyntaxException) {
                subscriber.onError(new Exception("json解析出错"));
            } else {
                subscriber.onError(new Exception("网络请求异常"));
            }
        }
    }

    private static void saveConfig(OpenApiData data) {
        OpenApiManager.getInstance().mergeData(data);
    }
}
