/*
 * Supplies the account SDK with its configuration and adapters through the x30_e interface. Host
 * and context come from host-proxy utilities. getNetwork adapts the SDK's GET, POST and upload
 * calls to NetworkUtilsCompat and converts each SsResponse back to x30_h through convertResponse.
 * getMonitor forwards events and user and session ids to AppLog. initAccountSDK is the one-time
 * setup: it registers this config, optionally a log bridge, the token manager with its share
 * domains, Retrofit interceptors and an options object.
 */
package com.alvabex.tv.plugin.account.sdk;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.sdk.account.utils.x30_c;
import com.bytedance.sdk.account.utils.x30_d;
import com.bytedance.sdk.account.x30_i;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.alvabex.android.foundation.network.Header;
import com.alvabex.android.foundation.network.message.BasicHeader;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.tv.plugin.account.login.interceptor.HuaweiBindInterceptor;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.ss.android.account.x30_f;
import com.ss.android.common.applog.AppLog;
import com.ss.android.x30_e;
import com.ss.android.x30_g;
import com.ss.android.x30_h;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK配置类
 */
public class TTAccountConfigImpl implements x30_e {

    /**
     * Read and written only inside the synchronized initAccountSDK; the first call sets it, so
     * later calls return early.
     */
    private static volatile boolean hasInitAccountSdk = false;

    @Override
    public String host() {
        return NetHostProxyUtils.getHost();
    }

    @Override
    public Context getApplicationContext() {
        return HostApplicationUtils.getApplication();
    }

    @Override
    public x30_i getNetwork() {
        return new x30_i() {
            @Override
            public x30_h a(int flag, String url, List<x30_g> headerList) {
                SsResponse resp;
                // GET headers go through convertHeader as a map, so a repeated header name keeps
                // only its last value. The POST and upload paths use convertHeader2 and keep
                // duplicates.
                resp = NetworkUtilsCompat.executeGet2(flag, url, true, convertHeader(headerList));
                return convertResponse(resp);
            }

            @Override
            public x30_h a(int flag, String url, Map<String, String> params, List<x30_g> headerList) {
                Map<String, TypedString> paramsMap = new LinkedHashMap<>();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), new TypedString(entry.getValue()));
                    }
                }
                // channel_id is always sent last. If params already held a channel_id, this put
                // replaces its value while the key keeps its original position in the
                // LinkedHashMap.
                paramsMap.put("channel_id", new TypedString(channelId()));
                SsResponse resp = NetworkUtilsCompat.executePost2(flag, url, paramsMap, null, convertHeader2(headerList).toArray(new Header[0]));

                return convertResponse(resp);
            }

            @Override
            public int a(Context context, Throwable e) {
                // An HTTP 503 maps to -19 and any other HttpResponseException to -16. Every other
                // throwable gives 0.
                if (e instanceof HttpResponseException) {
                    if (((HttpResponseException) e).getStatusCode() == 503) {
                        return -19;
                    } else {
                        return -16;
                    }
                }
                return 0;
            }

            @Override
            public x30_h a(int flags, String url,
                    Map<String, String> params, String uploadKey, String filePath,
                    List<x30_g> headerList) {
                Header[] headers = convertHeader2(headerList).toArray(new Header[0]);

                // An empty or null url returns null before any request is made.
                if (StringUtils.isEmpty(url)) {
                    return null;
                }
                Map paramsMap = new LinkedHashMap<>();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), new TypedString(entry.getValue()));
                    }
                }
                // The file is sent under uploadKey next to the string params. A null filePath
                // makes new File throw NullPointerException.
                paramsMap.put(uploadKey, new TypedFile(null, new File(filePath)));

                final SsResponse response = NetworkUtilsCompat.executePost2(flags, url, paramsMap, null, headers);
                return convertResponse(response);
            }

            private String channelId() {
                // Checked in order: lite mode wins over the partner-channel check, and anything
                // else gets the last value.
                if (AppStateUtils.isLiteMode()) {
                    return "2361";
                }
                if (ChannelUtils.isPartnerChannel() && ChannelUtils.isNotIptv()) {
                    return "495";
                }
                return "465";
            }
        };
    }

    /**
     * Null list entries are skipped, a null or empty list gives an empty map, and a later header
     * with the same name overwrites an earlier one.
     */
    Map<String, String> convertHeader(List<x30_g> list) {
        Map<String, String> map = new HashMap<>();
        if (list != null && !list.isEmpty()) {
            for (x30_g o : list) {
                if (o != null) {
                    map.put(o.a(), o.b());
                }
            }
        }
        return map;
    }

    List<Header> convertHeader2(List<x30_g> list) {
        List<Header> map = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (x30_g o : list) {
                if (o != null) {
                    map.add(new BasicHeader(o.a(), o.b()));
                }
            }
        }
        return map;
    }

    /**
     * A null response gives null. Without a raw response the URL is "" and the status is -1. The
     * body is cast to String, so a non-String body throws ClassCastException.
     */
    x30_h convertResponse(SsResponse response) {
        if (response != null) {
            String city = "";
            int httpStatus = -1;

            if (response.raw() != null) {
                city = response.raw().getUrl();
                httpStatus = response.raw().getStatus();
            }
            List<x30_g> headerList = new ArrayList<>();
            List<com.bytedance.retrofit2.client.Header> info =
                    response.headers();
            if (info != null && info.size() > 0) {
                for (com.bytedance.retrofit2.client.Header h : info) {
                    if (h != null) {
                        headerList.add(new x30_g(h.getName(), h.getValue()));
                    }
                }
            }
            return new x30_h(city, httpStatus, headerList, (String) response.body());
        } else {
            return null;
        }
    }

    @Override
    public x30_d getMonitor() {
        return new x30_d() {
            @Override
            public void a(String eventName, JSONObject jsonObject) {
                AppLogCompat.onEventV3(eventName, jsonObject);
            }

            @Override
            public void a(long userId, String sessionKey) {
                AppLog.setUserId(userId);
                AppLog.setSessionKey(sessionKey);
            }
        };
    }

    /**
     * Fixed answers: a() returns true, a(Context) returns false, and the callback variant does
     * nothing, so the callback is never invoked.
     */
    @Override
    public com.ss.android.account.a.x30_a getIBdTruing() {
        return new com.ss.android.account.a.x30_a() {
            @Override
            public boolean a() {
                return true;
            }

            @Override
            public void a(int aid, String imei, com.ss.android.account.a.x30_a.x30_a_2 callback) {

            }

            @Override
            public boolean a(Context context) {
                return false;
            }
        };
    }

    @Override
    public com.ss.android.account.c.x30_a getISec() {
        return new com.ss.android.account.c.x30_a() {
            @Override
            public boolean a(Context context) {
                return true;
            }
        };
    }

    @Override
    public boolean isLocalTest() {
        return DebugUtils.isDebugMode();
    }

    @Override
    public boolean isSaveLoginInfo() {
        return true;
    }

    @Override
    public boolean isSupportMultiLogin() {
        return true;
    }

    public boolean isSecureCaptchaEnabled() {
        return false;
    }

    /**
     * Synchronized together with the flag, so concurrent or repeated calls run the setup at most
     * once.
     */
    synchronized public static void initAccountSDK() {
        if (hasInitAccountSdk) {
            hasInitAccountSdk = true;
            return;
        }
        hasInitAccountSdk = true;
        TTAccountConfigImpl accountConfig = new TTAccountConfigImpl();
        x30_f.a(accountConfig);
        // The levels match android.util.Log's VERBOSE through ERROR (2 to 6). Warnings and errors
        // also go to ALog, errors are additionally reported as an account_sdk_error event, and
        // other levels are dropped.
        if (PluginSettings.inst().mEnableAccountSdkLog.enable()) {
            x30_f.a(new x30_c() {
                @Override
                public void a(int level, String tag, String message) {
                    switch (level) {
                        case 2:
                            Logger.v(tag, message);
                            break;
                        case 3:
                            Logger.d(tag, message);
                            break;
                        case 4:
                            Logger.i(tag, message);
                            break;
                        case 5:
                            Logger.w(tag, message);
                            ALog.w(tag, message);
                            break;
                        case 6:
                            Logger.e(tag, message);
                            ALog.e(tag, message);
                            AppLogCompat.onEventV3("account_sdk_error", new String[]{"tag", tag, "msg", message});
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // The same list is passed both to addShareDomains and to the token service config. It
        // holds the proxy host, an extra domain when the XGBoe proxy is enabled, and a fixed token
        // domain.
        List<String> shareDomains = new ArrayList<>();
        shareDomains.add(NetHostProxyUtils.getHost());
        if (XGBoeProxyHelper.isEnabled()) {
            shareDomains.add("staging-api.example");
        }

        shareDomains.add("token-api.example");

        com.ss.android.token.TokenManager.addShareDomains(shareDomains);
        // The update interval is 60000 ms, one minute.
        final com.ss.android.token.TokenServiceConfig config = new com.ss.android.token.TokenServiceConfig()
                .setUpdateInterval(60000L)
                .setEnabled(true)
                .setShareDomains(shareDomains);
        com.ss.android.token.TokenManager.init(HostApplicationUtils.getContext(), config);
        RetrofitUtils.addInterceptor(new com.ss.android.account.d.x30_a());
        // The HuaweiBindInterceptor is added only on Harmony devices with the union-login setting
        // enabled, and always after the account SDK interceptor.
        if (ChannelUtils.isHarmonyDevice() && PluginSettings.inst().mHwUnionLoginEnable.enable()) {
            RetrofitUtils.addInterceptor(new HuaweiBindInterceptor());
        }

        com.ss.android.x30_f options = new com.ss.android.x30_f();
        options.a(60000L);
        x30_f.a(options);
    }
}
