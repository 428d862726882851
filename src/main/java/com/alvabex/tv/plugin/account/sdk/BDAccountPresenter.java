/*
 * Asks the server once for the state of a login QR code on a background thread and delivers the
 * outcome to a QrCodeStatusCallback on the main thread. checkQrCodeStatus builds an Observable
 * whose work checks connectivity, picks the status URL, posts to it and parses the JSON reply into
 * a QrCodeResult. Every failure ends in onError, which turns it into a failure result for the
 * callback. The subscription is handed to addSubscription from BasePresenter, and the constructor
 * registers the presenter as an observer of the given lifecycle.
 */
package com.alvabex.tv.plugin.account.sdk;

import android.arch.lifecycle.Lifecycle;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.ttnet.http.RequestContext;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.QrCodeResult;
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BDAccountPresenter extends BasePresenter {
    public BDAccountPresenter(Lifecycle lifecycle) {
        // A null lifecycle is accepted; the presenter is then not registered as an observer.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * callback may be null, in which case both success and failure are dropped. timeout is applied
     * to all six request timeouts only when the timeout setting is enabled; otherwise
     * requestContext stays null and the request uses its defaults.
     */
    public void checkQrCodeStatus(final QrCodeStatusCallback callback, final String qrCodeToken,
            final long timeout, final boolean isFrontier) {
        Observable<QrCodeResult> observer = Observable.create(new Observable.OnSubscribe<QrCodeResult>() {
                    @Override
                    public void call(Subscriber<? super QrCodeResult> subscriber) {
                        // The request fails as "network_error" if either connectivity check
                        // reports no network. The second check runs only when an application
                        // instance exists.
                        if (!NetworkStateChecker.isNetworkAvailable() ||
                                (AbsPluginApplication.getInst() != null && !NetworkUtils.isNetworkAvailable(AbsPluginApplication.getInst()))) {
                            subscriber.onError(new Exception("network_error"));
                            return;
                        }
                        Logger.d("LongConnection", "checkQRCodeStatus" + isFrontier);
                        try {
                            RequestContext requestContext = null;
                            if (PluginSettings.inst().mEnableTimeOutSettings.enable()) {
                                requestContext = new RequestContext();
                                requestContext.timeout_connect = timeout;
                                requestContext.timeout_write = timeout;
                                requestContext.timeout_read = timeout;
                                requestContext.socket_connect_timeout = timeout;
                                requestContext.socket_read_timeout = timeout;
                                requestContext.socket_write_timeout = timeout;
                            }
                            // On the complex path isFrontier reaches the URL. On the other path
                            // false is passed, so is_frontier is never added there even when
                            // isFrontier is true.
                            String url = !LoginFlags.enabled && !AppStateUtils.isLiteMode() ? QrCodeUrlBuilder.buildQrCodeUrl(TvConstants.TV_CHECK_QR_CODE_STATUS, qrCodeToken, isFrontier) : QrCodeUrlBuilder.buildQrCodeUrl(TvConstants.TV_CHECK_QR_CODE_STATUS_NOT_COMPLEX, qrCodeToken, false);
                            Map<String, String> map = new HashMap<>();
                            map.put("user_api_need_combine", "1");
                            // A null response is reported as "network_error", the same as having
                            // no connectivity.
                            String response = NetworkUtilsCompat.executePost(10240000, url, map, null, requestContext);

                            if (response == null) {
                                subscriber.onError(new Exception("network_error"));
                                return;
                            }

                            // Malformed JSON throws here and ends in the catch block. A null parse
                            // result becomes "server_error".
                            QrCodeResult result = QrCodeResult.parse(new JSONObject(response), isFrontier);
                            if (result == null) {
                                subscriber.onError(new Exception("server_error"));
                                return;
                            }

                            // Only onNext or onError is ever signalled by this work; onCompleted
                            // is never called, which is why the subscriber's onCompleted is empty.
                            subscriber.onNext(result);
                        } catch (Exception e) {
                            ExceptionMonitor.ensureNotReachHere(e, "轮询接口error");
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());

        addSubscription(observer.subscribe(new Subscriber<QrCodeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(QrCodeResult result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // Every error, whether a connectivity, server or parse failure, becomes a
                // QrCodeResult of (false, 10019). Its errorMsg carries the exception message, such
                // as "network_error" or "server_error", and it is passed to callback.a with -1.
                QrCodeResult failResult = new QrCodeResult(false, 10019);
                failResult.errorMsg = e.getMessage();
                if (callback != null) {
                    Logger.d("LongConnection", "checkQRCodeStatus==onError" + isFrontier);
                    callback.a(failResult, -1);
                }
            }

            // Runs on the main thread because of observeOn. result.d is only logged here before
            // the result is passed to callback.d.
            public void handleResult(QrCodeResult result) {
                if (callback != null) {
                    Logger.d("LongConnection", "checkQRCodeStatus--onSuccess--status==" + result.d + isFrontier);
                    callback.d(result);
                }
            }
        }));
    }
}
