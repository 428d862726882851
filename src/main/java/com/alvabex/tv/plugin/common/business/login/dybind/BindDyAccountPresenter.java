/*
 * Runs the network side of binding or unbinding an account through a QR code: fetching the code,
 * polling its scan state, authorizing with a returned code, and refreshing a token. Each public
 * method builds a URL, runs a GET or POST on Schedulers.asyncThread(), parses the body with the
 * shared Gson instance and hands the parsed object or a failure to a ResultCallback on the Android
 * main thread. The isBind flag picks the bind or unbind endpoint and its parameters. The methods
 * share only baseUrl and the stored subscriptions; the caller carries tokens and codes from one
 * step to the next. Every request is registered through addSubscription so clearSubscriptions can
 * stop them together.
 */
package com.alvabex.tv.plugin.common.business.login.dybind;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.ttnet.http.IRequestHolder;
import com.alvabex.android.foundation.network.Header;
import com.alvabex.android.foundation.network.message.BasicHeader;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeAuthJson;
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeBindJson;
import com.alvabex.tv.plugin.common.business.login.resp.DyQRCodeScanJson;
import com.alvabex.tv.plugin.common.business.login.resp.LoginResponse;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;

public class BindDyAccountPresenter extends BasePresenter {

    /**
     * Computed once, when the presenter is built, from the proxied host; every URL made by
     * buildUrl carries it as the next parameter.
     */
    public String baseUrl = "https://" + NetHostProxyUtils.getHost();
    /**
     * Each field keeps the latest subscription of its request kind; a later call of the same
     * method overwrites the reference, so clearSubscriptions, not these fields, is how pending
     * requests are stopped.
     */
    private Subscription bindSubscription;
    private Subscription scanSubscription;
    private Subscription authSubscription;
    private Subscription updateTokenSubscription;

    /**
     * Adds the parameters common to the QR-code fetch and the scan poll; authorizeDyAccount and
     * updateAuthToken build their URLs without it and so carry none of these four.
     */
    public UrlBuilder buildUrl(String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addParam("client_key", "YOUR_CLIENT_KEY");
        urlBuilder.addParam("scope", "user_info,mobile");
        urlBuilder.addParam("next", baseUrl);
        urlBuilder.addParam("device_id", AppLog.getServerDeviceId());
        return urlBuilder;
    }

    /**
     * The view argument is not read here. isBind must be non-null because it is unboxed in the
     * branch. With true the bind endpoint also gets aid, version_code and channel; with false the
     * unbind endpoint gets only the common parameters. Success hands the parsed DyQRCodeBindJson
     * to callback.onSuccess; any failure becomes callback.onFailure.
     */
    public void bindDyAccount(final QCCodeView view, final ResultCallback<DyQRCodeBindJson> callback,
                              final Boolean isBind) {
        // The request body runs on the async scheduler and both callbacks run on the main thread,
        // so callbacks may touch the UI.
        bindSubscription = Observable.create(new Observable.OnSubscribe<DyQRCodeBindJson>() {
                    @Override
                    public void call(Subscriber<? super DyQRCodeBindJson> subscriber) {
                        emitBindResult(subscriber);
                    }

                    private void emitBindResult(Subscriber<? super DyQRCodeBindJson> subscriber) {
                        UrlBuilder builder;
                        // The initial value is always replaced in one of the two branches; it is
                        // passed to executeGet as the third argument.
                        Boolean isUnBindRequest = false;
                        if (isBind) {
                            String tvBindUrl = TvConstants.TV_OTT_DY_QR_CODE_BIND;
                            builder = buildUrl(tvBindUrl);
                            builder.addParam("aid", 1128);
                            builder.addParam("version_code", String.valueOf(HostApplicationUtils.getVersionCode()));
                            builder.addParam("channel", HostApplicationUtils.getChannel());
                            isUnBindRequest = false;
                        } else {
                            String tvBindUrl = TvConstants.TV_OTT_DY_QR_CODE_UN_BIND;
                            builder = buildUrl(tvBindUrl);
                            isUnBindRequest = true;
                        }
                        try {
                            // The first argument here is 1024 * 1000 = 1,024,000, a tenth of the
                            // 10,240,000 passed by the other three requests.
                            String responseStr = NetworkUtilsCompat.executeGet(1024 * 1000,
                                    builder.build(), isUnBindRequest);
                            DyQRCodeBindJson dyQRCodeBindJson = GsonParseUtil.gson.fromJson(responseStr,
                                    DyQRCodeBindJson.class);
                            // A parse that yields null is turned into an error, so the callback
                            // sees a failure instead of a null success.
                            if (dyQRCodeBindJson == null) {
                                subscriber.onError(new Exception("网络传输异常，传输数据为空"));
                                return;
                            }
                            subscriber.onNext(dyQRCodeBindJson);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DyQRCodeBindJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whether network, parse or the null case above, is reported
                        // to the monitor, and the callback always gets the same fixed message with
                        // code 0; the underlying exception text is not passed on.
                        ExceptionMonitor.ensureNotReachHere(e, "授权绑定/解绑抖音，获取二维码接口失败");
                        callback.onFailure("网络传输异常，传输数据为空", 0);
                    }

                    @Override
                    public void onNext(DyQRCodeBindJson dyQRCodeBindJson) {
                        deliverBindResult(dyQRCodeBindJson);
                    }

                    private void deliverBindResult(DyQRCodeBindJson dyQRCodeBindJson) {
                        callback.onSuccess(dyQRCodeBindJson);
                    }
                });
        // Registered with the base presenter so stopAndClear can reach it.
        addSubscription(bindSubscription);
    }

    /**
     * Same branching as bindDyAccount, but codeToken is added after the branch so both the bind
     * and the unbind poll send it as token. isBind must be non-null.
     */
    public void pollQRCodeScan(ResultCallback<DyQRCodeScanJson> callback, String codeToken, Boolean
            isBind) {
        scanSubscription = Observable.create(new Observable.OnSubscribe<DyQRCodeScanJson>() {
                    @Override
                    public void call(Subscriber<? super DyQRCodeScanJson> subscriber) {
                        emitScanResult(subscriber);
                    }

                    private void emitScanResult(Subscriber<? super DyQRCodeScanJson> subscriber) {
                        UrlBuilder builder;
                        Boolean isUnbind = false;
                        if (isBind) {
                            String tvScanUrl = TvConstants.TV_OTT_DY_QR_CODE_SCAN;
                            builder = buildUrl(tvScanUrl);
                            builder.addParam("aid", 1128);
                            builder.addParam("version_code", String.valueOf(HostApplicationUtils.getVersionCode()));
                            builder.addParam("channel", HostApplicationUtils.getChannel());
                            isUnbind = false;
                        } else {
                            String tvScanUrl = TvConstants.TV_OTT_DY_QR_CODE_UN_SCAN;
                            builder = buildUrl(tvScanUrl);
                            isUnbind = true;
                        }
                        builder.addParam("token", codeToken);
                        try {
                            // Uses the larger 10,240,000 first argument, with isUnbind as the
                            // third argument as in the bind request.
                            String responseStr = NetworkUtilsCompat.executeGet(10 * 1024 * 1000,
                                    builder.build(), isUnbind);
                            DyQRCodeScanJson dyQRCodeScanJson = GsonParseUtil.gson.fromJson(responseStr,
                                    DyQRCodeScanJson.class);
                            // Stricter than the bind request: a response that parses but has null
                            // data also counts as a failure.
                            if (dyQRCodeScanJson == null || dyQRCodeScanJson.getData() == null) {
                                subscriber.onError(new Exception("网络传输异常，传输数据为空"));
                                return;
                            }
                            subscriber.onNext(dyQRCodeScanJson);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DyQRCodeScanJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionMonitor.ensureNotReachHere(e, "绑定/解绑抖音，轮询二维码接口失败");
                        // As with the bind request, the callback gets the fixed message and code 0
                        // whatever the error was.
                        callback.onFailure("网络传输异常，传输数据为空", 0);
                    }

                    @Override
                    public void onNext(DyQRCodeScanJson dyQRCodeScanJson) {
                        deliverScanResult(dyQRCodeScanJson);
                    }

                    private void deliverScanResult(DyQRCodeScanJson dyQRCodeScanJson) {

                        callback.onSuccess(dyQRCodeScanJson);
                    }
                });
        addSubscription(scanSubscription);
    }

    /**
     * Does not use buildUrl. With isBind true it sends a GET with code and platform_app_id; with
     * false it sends a POST with verify_ticket, platform and platform_app_id in the URL, an empty
     * form map, a three-slot IRequestHolder array whose slots are null, and the CSRF header.
     */
    public void authorizeDyAccount(String authCode, final ResultCallback<DyQRCodeAuthJson> callback,
                                   Boolean isBind) {
        authSubscription = Observable.create(new Observable.OnSubscribe<DyQRCodeAuthJson>() {
                    @Override
                    public void call(Subscriber<? super DyQRCodeAuthJson> subscriber) {
                        emitAuthResult(subscriber);
                    }

                    private void emitAuthResult(Subscriber<? super DyQRCodeAuthJson> subscriber) {
                        // Read from the cookie store for the unbind-scan URL before the branch, so
                        // it is looked up on both paths though only the unbind POST sends it; it
                        // is null when the cookie is absent or the lookup fails.
                        String csrfToken = getCookieValue(TvConstants.TV_OTT_DY_QR_CODE_UN_SCAN,
                                "passport_csrf_token");
                        try {
                            String responseStr;
                            if (isBind) {
                                UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_DY_QR_CODE_AUTH);
                                urlBuilder.addParam("code", authCode);
                                urlBuilder.addParam("platform_app_id", 1888);
                                responseStr = NetworkUtilsCompat.executeGet(10 * 1024 * 1000, urlBuilder.build());
                            } else {
                                UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_DY_QR_CODE_UN_AUTH);
                                urlBuilder.addParam("verify_ticket", authCode);
                                urlBuilder.addParam("platform", "aweme_v2");
                                urlBuilder.addParam("platform_app_id", 1888);
                                responseStr = NetworkUtilsCompat.executePost(10 * 1024 * 1000,
                                        urlBuilder.build(), new HashMap<>(), new IRequestHolder[3],
                                        new Header[]{new BasicHeader("x-tt-passport-csrf-token", csrfToken)});
                            }
                            DyQRCodeAuthJson dyQRCodeAuthJson = GsonParseUtil.gson.fromJson(responseStr, DyQRCodeAuthJson.class);
                            // Null response or null data is reported as an error rather than a
                            // success.
                            if (dyQRCodeAuthJson == null || dyQRCodeAuthJson.getData() == null) {
                                // 数据请求错误
                                subscriber.onError(new Exception("网络传输异常，传输数据为空"));
                                return;
                            }
                            subscriber.onNext(dyQRCodeAuthJson);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DyQRCodeAuthJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionMonitor.ensureNotReachHere(e, "绑定/解绑二维码，授权接口失败");
                        // Unlike the bind and scan requests, the failure message here is empty;
                        // the code is still 0.
                        callback.onFailure("", 0);
                    }

                    @Override
                    public void onNext(DyQRCodeAuthJson dyQRCodeAuthJson) {
                        deliverAuthResult(dyQRCodeAuthJson);
                    }

                    private void deliverAuthResult(DyQRCodeAuthJson dyQRCodeAuthJson) {
                        callback.onSuccess(dyQRCodeAuthJson);
                    }
                });
        addSubscription(authSubscription);
    }

    /**
     * Sends authToken as the code parameter with platform_app_id and parses the body as a
     * LoginResponse; a null response or null data becomes a failure.
     */
    public void updateAuthToken(String authToken, final ResultCallback<LoginResponse> callback) {
        updateTokenSubscription = Observable.create(new Observable.OnSubscribe<LoginResponse>() {
                    @Override
                    public void call(Subscriber<? super LoginResponse> subscriber) {
                        emitTokenResult(subscriber);
                    }

                    private void emitTokenResult(Subscriber<? super LoginResponse> subscriber) {
                        try {
                            UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_DY_QR_CODE_UPDATE_TOKEN);
                            urlBuilder.addParam("code", authToken);
                            urlBuilder.addParam("platform_app_id", 1888);
                            String responseStr = NetworkUtilsCompat.executeGet(10 * 1024 * 1000,
                                    urlBuilder.build());
                            LoginResponse loginResponse = GsonParseUtil.gson.fromJson(responseStr,
                                    LoginResponse.class);
                            if (loginResponse == null || loginResponse.getData() == null) {
                                subscriber.onError(new Exception("网络传输异常，传输数据为空"));
                                return;
                            }
                            subscriber.onNext(loginResponse);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionMonitor.ensureNotReachHere(e, "更新抖音授权token接口失败");
                        // The callback gets an empty message and code 0 for every error.
                        callback.onFailure("", 0);
                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        deliverTokenResult(loginResponse);
                    }

                    private void deliverTokenResult(LoginResponse loginResponse) {
                        callback.onSuccess(loginResponse);
                    }
                });
        addSubscription(updateTokenSubscription);
    }

    /**
     * The single teardown call for all requests registered through addSubscription; it simply
     * delegates to the base presenter.
     */
    public void clearSubscriptions() {
        stopAndClear();
    }

    // 从cookie中读取指定名称的值
    static String getCookieValue(String url, String cookieName) {
        // Stays null if CookieManager throws, and the method then returns null.
        String cookie = null;
        try {
            cookie = CookieManager.getInstance().getCookie(url);
        } catch (Throwable t) {

        }
        if (!TextUtils.isEmpty(cookie)) {
            // Example: "a=1; passport_csrf_token=abc; b" splits into "a=1", "
            // passport_csrf_token=abc" and " b"; the parts are trimmed before use.
            String[] cookies = cookie.trim().split(";");
            for (String c : cookies) {
                if (TextUtils.isEmpty(c)) {
                    continue;
                }
                String[] t = c.trim().split("=");
                // Pairs without exactly one '=' are skipped: " b" gives one part; "k=x=y" gives
                // three; "k=" gives one, because split drops trailing empty strings.
                if (t.length != 2) {
                    continue;
                }
                // The match is case-sensitive and the first matching pair wins; in the example
                // above this returns "abc".
                if (cookieName.equals(t[0].trim())) {
                    return t[1].trim();
                }
            }
        }
        return null;
    }
}
