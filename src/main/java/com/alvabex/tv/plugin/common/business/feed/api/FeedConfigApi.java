/*
 * Fetches two global configuration payloads from the server as lightrx Observables: the server
 * settings and the forbidden-device data. Each Observable is cold. The HTTP GET, the JSON parsing
 * through GsonParseUtil and the checks run only when something subscribes, on
 * Schedulers.asyncThread(). The result or error is then delivered on the Android main thread.
 * Settings go through cacheTopIconState before they are emitted, so subscribers can already see
 * whether the top icon image is in the Fresco cache.
 */
package com.alvabex.tv.plugin.common.business.feed.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean;
import com.alvabex.tv.plugin.library.common.model.DeviceForbiddenBean;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

/**
 * 全局配置api
 */

public class FeedConfigApi {

    public static Observable<ServerSettingBean> fetchServerSettings() {
        return Observable.create(new Observable.OnSubscribe<ServerSettingBean>() {
            @Override
            public void call(Subscriber<? super ServerSettingBean> subscriber) {
                // This runs on the async worker thread because of subscribeOn below, so waiting
                // for device initialisation here does not block the main thread. The device id
                // logged next is read after this wait.
                AppLog.tryWaitDeviceInit();
                UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_SERVER_SETTING_URL);
                PlayerUrlParams.addPlayerParams(builder);
                Logger.i("ServerSettingLog", " 请求的did=" + TeaAgent.getServerDeviceId() + " 请求数据的url = " + builder.build());
                try {
                    // A null or empty body is reported as an error. A network exception or a JSON
                    // syntax error thrown by fromJson lands in the catch and is forwarded to
                    // onError. Subscribers therefore get either onNext followed by onCompleted, or
                    // onError.
                    String body = NetworkUtilsCompat.executeGet(-1, builder.build());
                    if (body != null && !TextUtils.isEmpty(body)) {
                        ServerSettingBean serverSettingBean = GsonParseUtil.gson.fromJson(body, ServerSettingBean.class);
                        // Must run before onNext so the icon download flag is already set when
                        // subscribers read the bean.
                        cacheTopIconState(serverSettingBean);
                        subscriber.onNext(serverSettingBean);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("网络请求出错"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<DeviceForbiddenBean> fetchForbiddenDevices() {
        return Observable.create(new Observable.OnSubscribe<DeviceForbiddenBean>() {
            @Override
            public void call(Subscriber<? super DeviceForbiddenBean> subscriber) {
                UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_SERVER_FORBIDDEN_DEVICE);
                // Build.MODEL ties the request to this device's hardware model. The shared player
                // parameters are added after it.
                builder.addParam("device_model", Build.MODEL);
                PlayerUrlParams.addPlayerParams(builder);
                try {
                    String body = NetworkUtilsCompat.executeGet(-1, builder.build());
                    if (body != null && !TextUtils.isEmpty(body)) {
                        DeviceForbiddenBean deviceForbiddenBean = GsonParseUtil.gson.fromJson(body, DeviceForbiddenBean.class);
                        // A response without data is treated as an error instead of being emitted.
                        // If fromJson returns null, this field access throws and the catch reports
                        // it through onError.
                        if (deviceForbiddenBean.data == null) {
                            subscriber.onError(new Exception("数据出错"));
                        } else {
                            subscriber.onNext(deviceForbiddenBean);
                            subscriber.onCompleted();
                        }
                    } else {
                        subscriber.onError(new Exception("网络请求出错"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets FirstPageTopConf.isIconDownloaded to whether Fresco already holds the icon image. It
     * returns without touching the flag when the settings, the common settings or the top config
     * is null, or when the icon URL is empty.
     */
    static void cacheTopIconState(ServerSettingBean serverSettingBean) {
        if (null == serverSettingBean || null == serverSettingBean.getCommonSettings() || null == serverSettingBean.getCommonSettings().getFirstPageTopConf()) {
            return;
        }
        String url = serverSettingBean.getCommonSettings().getFirstPageTopConf().getIconUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean needShowNewest = FrescoUtils.isImageDownloaded(Uri.parse(url));
        serverSettingBean.getCommonSettings().getFirstPageTopConf().isIconDownloaded = needShowNewest;
    }
}
