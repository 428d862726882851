/*
 * Fetches a realtime splash ad over HTTP. The URL is the base address plus the caller's deviceInfo
 * plus the common query parameters. The request is enqueued on the shared OkHttp client, and the
 * response is handled on OkHttp's callback thread. A non-empty body is parsed into an x30_z model
 * and handed to the x30_k callback. Every attempt also reports a status code and timing data to
 * MonitorVideo under "ad_splash_ad_realtime".
 */
package com.alvabex.tv.plugin.ad.splash.realtime;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.tv.plugin.ad.splash.SplashAdManager;
import com.alvabex.tv.plugin.library.common.network.OkHttpClientProvider;
import com.ss.android.ad.splash.core.x30_k;
import com.ss.android.ad.splash.x30_z;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashRealtimeAdRequester
{
    private static MediaType mediaType;

    /**
     * Public and mutable, so other code may change the host used by later buildRealtimeUrl calls.
     */
    public static String splashBaseUrl = "https://ad-api.example";

    public static void requestRealtimeAd(final Context applicationContext, String deviceInfo, final x30_k callback)
    {
        // Empty deviceInfo calls callback.b with -1 and null at once, and no request is sent.
        if (TextUtils.isEmpty(deviceInfo))
        {
            callback.b(-1, null);
            return;
        }
        final long timeStart = System.currentTimeMillis();
        final long requestStartRealTime = System.currentTimeMillis();
        // Captured by the async callback; timings are added to it there before it is reported.
        final JSONObject monitorJson = new JSONObject();
        try
        {
            String url = SplashRealtimeAdRequester.buildRealtimeUrl(applicationContext, deviceInfo);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns at once, so every callback and monitor report happens later on
            // another thread.
            OkHttpClientProvider.getClient().newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException exception)
                {
                    // 开屏广告实时接口报错
                    callback.b(-1, null);
                    // A transport failure reports status 6 with no timing data.
                    MonitorVideo.monitorStatusRate("ad_splash_ad_realtime", 6, null);
                }

                @Override
                public void onResponse(Call call, Response response)
                {
                    // Status stays 6 unless a non-empty body parses as JSON. It becomes 8 if
                    // SplashAdManager is already initialized, otherwise 7, which also records the
                    // request time.
                    int status = 6;
                    try
                    {
                        if (response != null && response.isSuccessful())
                        {
                            String body = response.body().string();
                            if(!TextUtils.isEmpty(body))
                            {
                                JSONObject jsonObject = new JSONObject(body);
                                if (SplashAdManager.isInitialized())
                                {
                                    status = 8;
                                }
                                else
                                {
                                    status = 7;
                                    // 单独记录网络请求返回的耗时
                                    monitorJson.put("key_real_request_quick_internal", System.currentTimeMillis() - requestStartRealTime);
                                }
                                //实时广告模型解析
                                x30_z splashRealTimeAdModle = new x30_z(
                                        new x30_z.x30_a().a(response.isSuccessful()).a(jsonObject));
                                // Success is passed on as callback.a with code 0 and the parsed
                                // model.
                                callback.a(0, splashRealTimeAdModle);
                            }
                        }
                        // Total time is recorded for every response that reaches this line,
                        // successful or not. An exception thrown earlier skips it.
                        monitorJson.put("key_response_total_time", System.currentTimeMillis() - timeStart);
                    }
                    catch (Exception e)
                    {
                        // The catch swallows the error. Status keeps whatever value it held when
                        // the exception was thrown; a body that is not valid JSON leaves it at 6.
                        ExceptionMonitor.ensureNotReachHere(e, "开屏广告实时接口请求失败");
                    }
                    finally
                    {
                        if (response != null)
                        {
                            // Closing in finally releases the connection whether or not parsing
                            // succeeded.
                            response.close();
                        }
                    }
                    MonitorVideo.monitorStatusRate("ad_splash_ad_realtime", status, monitorJson);
                }
            });
        }
        catch (Exception e)
        {
            // Catches synchronous errors from building the URL or the Request, such as a URL that
            // OkHttp rejects.
            ExceptionMonitor.ensureNotReachHere(e, "开屏广告实时接口请求失败");
        }
    }

    public static String buildRealtimeUrl(Context context, String deviceInfo)
    {
        // deviceInfo must supply the path and an existing query part, because the common
        // parameters are appended directly, each beginning with "&".
        return splashBaseUrl + appendCommonParams(normalizeUrl(deviceInfo));
    }


    /**
     * 增加公参
     *
     * @param url 要加入通参的url地址
     * @return 增加了公参的url
     */
    public static String appendCommonParams(String url)
    {
        StringBuilder builder = new StringBuilder(url);
        // append(Object) uses CommonQueryParams.toString, and a new instance takes fresh host
        // values on each call.
        builder.append(new CommonQueryParams());
        return builder.toString();
    }

    public static String normalizeUrl(String deviceInfo)
    {
        // Returns deviceInfo unchanged.
        return deviceInfo;
    }

}
