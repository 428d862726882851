/*
 * Fetches the host-domain configuration from a fixed endpoint on an async thread and applies it on
 * the main thread. Errors pass through RetryWithDelay(3, 1000L) before reaching onError. The first
 * entry of each host list is pushed into the host's API, image, CDN and websocket URL settings.
 * The API host is also shared with TokenManager. Network-state checks along the way only log
 * events and never change the outcome. The singleton's public domainData keeps the last non-null
 * data applied.
 */
package com.alvabex.tv.plugin.launch.domain;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.HostDomainResponse;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.token.TokenManager;

import java.util.Collections;

public class HostDomainManager {
    /**
     * Null until a fetch delivers non-null data, and replaced by each later successful fetch. It
     * is assigned on the main thread.
     */
    public HostDomainResponse.DomainData domainData;

    private HostDomainManager() {
    }
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final HostDomainManager INSTANCE = new HostDomainManager();
    }
    public static HostDomainManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void fetchDomains() {
        Observable.create(new Observable.OnSubscribe<HostDomainResponse.DomainData>() {
            @Override
            public void call(Subscriber subscriber) {
                requestDomains(subscriber);
            }

            public void requestDomains(Subscriber<? super HostDomainResponse.DomainData> subscriber) {
                String url = TvConstants.TV_OTT_GET_DOMAIN;
                UrlBuilder builder = new UrlBuilder(url);
                try {
                    String response = NetworkUtilsCompat.executeGet(-1, builder.build());
                    // A null or empty body is reported as an error, which sends it through the
                    // retry policy.
                    if(response != null && !TextUtils.isEmpty(response)) {
                        // Logs only when a body arrived even though the compat check reports no
                        // network. The body is still parsed and used.
                        if (!NetworkUtilsCompat.isNetworkOn()) {
                            AppLogCompat.onEventV3("network_status_wrong", JsonUtils2.buildJsonObject("extra",response));
                        }
                        try {
                            // This whole diagnostic is wrapped in a Throwable catch, so any
                            // failure in it never stops the parse below.
                            NetworkUtils.setUseCheckNetworkFast(false);
                            if(NetworkUtils.getNetworkType(AbsPluginApplication.getInst()) == NetworkUtils.NetworkType.NONE) {
                                AppLogCompat.onEventV3("network_status_wrong", JsonUtils2.buildJsonObject("extra","getNetworkType is wrong"));
                            }
                        } catch (Throwable t) {
                          Logger.e("network test", "test", t);
                        }
                        // A malformed body throws here, and the outer catch routes it to onError.
                        HostDomainResponse domainResponse = GsonParseUtil.gson.fromJson(response, HostDomainResponse.class);
                        subscriber.onNext(domainResponse.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("网络请求出错"));
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .retryWhen(new RequestExecutor.RetryWithDelay(3, 1000L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HostDomainResponse.DomainData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HostDomainResponse.DomainData domainData) {
                        applyDomains(domainData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only reports the failure. domainData and all host URLs keep their
                        // previous values.
                        MonitorVideo.monitorException("host api:", e.toString());
                    }

                    public void applyDomains(HostDomainResponse.DomainData tempData) {
                        // Null data leaves domainData and every URL setting unchanged.
                        if (tempData == null) {
                            return;
                        }
                        domainData = tempData;
                        if (domainData.hostList != null && domainData.hostList.size() > 0) {
                            // Only the first entry of each list is used. Further entries are
                            // ignored.
                            TokenManager.addShareDomains(Collections.singleton(domainData.hostList.get(0).host));
                            NetHostProxyUtils.setApiUrl(domainData.hostList.get(0).scheme, domainData.hostList.get(0).host);
                        }
                        if (domainData.imgHostList != null && domainData.imgHostList.size() > 0) {
                            NetHostProxyUtils.setImgUrl(domainData.imgHostList.get(0).scheme, domainData.imgHostList.get(0).host);
                        }
                        // The checks read tempData and the setters read domainData. After the
                        // assignment above, both are the same object.
                        if (tempData.cdnHostList != null && tempData.cdnHostList.size() > 0) {
                            NetHostProxyUtils.setCdnUrl(domainData.cdnHostList.get(0).scheme, domainData.cdnHostList.get(0).host);
                        }
                        if (tempData.webSocketHostList != null && tempData.webSocketHostList.size() > 0) {
                            // The host may not support long connections. A throw here is caught
                            // and logged, and since this is the last step, the settings already
                            // applied are kept.
                            try {
                                NetHostProxyUtils.setWebSocketUrl(domainData.webSocketHostList.get(0).scheme, tempData.webSocketHostList.get(0).host);
                            } catch (Throwable throwable) {
                                Logger.d("setWebSocketUrl", "当前宿主不支持长连接");
                            }
                        }
                    }
                });
    }
}
