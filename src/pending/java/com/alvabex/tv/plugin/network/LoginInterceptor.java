/*
 * Intercepts responses from three passport login endpoints and, when the account service says a
 * response body requires an account binding, blocks the calling thread until a profile-key bind
 * finishes or five minutes pass. The bind runs asynchronously through a platform API created
 * lazily in tryBindAccount. Its callbacks and the conflict dialog's buttons write
 * bindResultStatus, which the wait loop in intercept polls. The static sProfileKey and sAuthCode
 * supply the bind credentials, and sUserApiResponse keeps the latest callback response. A failed
 * or timed-out bind makes intercept return null instead of the response.
 */
package com.alvabex.tv.plugin.network;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.sdk.account.ChangeBindCallback;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.a.a.a.ServiceManager;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.commonui.dialog.CommonConfirmDialog;
import com.alvabex.tv.plugin.service.pluginbase.AccountService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.account.BindCallback;
import com.ss.mediakit.medialoader.AVMDLDataLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginInterceptor implements Interceptor {

    public static final String TAG = "HwLoginHelper";
    /**
     * Five minutes in milliseconds, 5 * 60 * 1000 = 300000, is how long the bind wait loop keeps
     * polling.
     */
    public static final long MAX_TIME_INTERVAL = 5 * 60 * 1000L;
    public static final String PARAM_REDIRECT_URI = "https://xxx.com";
    public static final String TV_SEND_CODE_URL = "/passport/mobile/sms_login/";
    public static final String TV_CHECK_QR_CODE_URL = "/passport/mobile/check_complex_qrcode/";
    public static final String TV_DY_AUTH_LOGIN_URL = "/passport/auth/bind_with_mobile_login/";
    public static final int HW_PLATFORM_APP_ID = 4840;
    /**
     * Intercept nulls this before each wait, so tryBindAccount builds a new API; while it is
     * non-null, later loop passes skip the bind call. The conflict dialog reuses it for the
     * change-bind request.
     */
    IBDAccountPlatformAPI mPlatformAPI = null;
    /**
     * These are read by the bind request and the change-bind request respectively, and nothing in
     * this class assigns them.
     */
    public static String sProfileKey = "";
    public static String sAuthCode = "";
    /**
     * Every bind and change-bind callback overwrites this with the response it received.
     */
    public static UserApiResponse sUserApiResponse;
    public static final int BIND_STATUE_DEFAULT = -1;
    public static final int BIND_STATUE_FAIL = 0;
    public static final int BIND_STATUE_SUCCESS = 1;

    /**
     * -1 默认 | 0 失败 | 1 成功
     */
    volatile int bindResultStatus = BIND_STATUE_DEFAULT;


    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if (request != null) {
            String url = request.getUrl();
            // The request is always sent first, and interception only inspects the returned body,
            // so the server call happens even when a bind follows.
            SsResponse response = chain.proceed(chain.request());
            if (needIntercept(url) && response != null) {
                Object o = response.body();
                // Only string bodies are checked for a binding requirement; any other body type
                // passes through unchanged.
                if (o instanceof String) {
                    String res = (String) o;
                    if (ServiceManager.get(AccountService.class).isBindRequired(res, url)) {
                        ToastUtils.showCenterToast(HostApplicationUtils.getContext(), ResourcesKt.getString(R.string.hw_bind_wait_hint));
                        // The status is reset before polling so that a result left over from an
                        // earlier bind can't end the new wait at once.
                        bindResultStatus = BIND_STATUE_DEFAULT;
                        mPlatformAPI = null;//每次都新建
                        // elapsedRealtime is monotonic, so wall-clock changes don't stretch or cut
                        // the five-minute limit.
                        long start = SystemClock.elapsedRealtime();
                        //「等到有绑定结果」 或者「超过5分钟」 退出循环
                        while (bindResultStatus == BIND_STATUE_DEFAULT
                                && SystemClock.elapsedRealtime() - start < MAX_TIME_INTERVAL) {
                            // Only the first pass sends the bind request, because later passes
                            // find mPlatformAPI set and return at once. The loop therefore keeps
                            // re-reading the volatile status until a callback or a dialog button
                            // changes it.
                            tryBindAccount();
                        }
                        // This covers both an explicit failure and a timeout, where the status is
                        // still the default.
                        if (bindResultStatus != BIND_STATUE_SUCCESS) {
                            // The toast and the hw_fail_bind event happen only when a() on the
                            // account delegate is true, while the null return happens in either
                            // case.
                            if (BDAccountDelegate.instance(AVMDLDataLoader.getApplicationContext()).a()) {
                                Context context = AVMDLDataLoader.getApplicationContext();
                                ToastUtils.showCenterToast(context, "华为帐号绑定异常，请稍后重试");
                                ServiceManager.get(AccountService.class).reportEvent(new WeakReference<>(AVMDLDataLoader.getApplicationContext()),
                                        "", "", "hw_fail_bind");
                            }
                            // Returning null in place of the response keeps the login result from
                            // reaching the caller.
                            return null; //绑定出错，拦截登录事件继续
                        }
                    }
                }
            }
            return response;
        }

        // When the request is null, inspection is skipped and the chain proceeds as usual.
        return chain.proceed(chain.request());
    }


    /**
     * 尝试绑定账号
     */
    private void tryBindAccount() {
        /**如果api为空,说明之前没有初始化过，需要重新初始化。**/
        if (mPlatformAPI == null) {
            // A fresh platform API comes from the account service, and the bind request is issued
            // once per API created.
            mPlatformAPI = ServiceManager.get(AccountService.class).createPlatformApi(AVMDLDataLoader.getApplicationContext());
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("redirect_uri", PARAM_REDIRECT_URI);
            // If creation fails, the field stays null, so the next pass of the wait loop tries
            // again.
            if (mPlatformAPI == null) return;
            // App id 4840 is sent as a string along with the profile key and the redirect extra,
            // and the outcome arrives through one of the three callbacks below.
            mPlatformAPI.ssoWithProfileKeyBind(String.valueOf(HW_PLATFORM_APP_ID), "huawei",
                    sProfileKey, 0, extra,
                    new BindCallback() {
                        @Override
                        public void onSuccess(UserApiResponse sUserApiResponse) {
                            // The parameter shadows the static field, which is why the static is
                            // assigned through the class name.
                            LoginInterceptor.sUserApiResponse = sUserApiResponse;
                            bindResultStatus = BIND_STATUE_SUCCESS;
                            System.out.println("HwLoginHelper###华为账号绑定成功");
                        }

                        @Override
                        public void onFail(UserApiResponse sUserApiResponse) {
                            LoginInterceptor.sUserApiResponse = sUserApiResponse;
                            bindResultStatus = BIND_STATUE_FAIL;
                            ToastUtils.showCenterToast(AVMDLDataLoader.getApplicationContext(), "华为帐号绑定异常，请稍后重试");
                            boolean isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
                            System.out.println("HwLoginHelper###华为账号绑定异常 error" + sUserApiResponse.toString() + "\n isLogin" + isLogin);
                        }

                        @Override
                        public void onConflict(UserApiResponse userApiResponse, String s, String s2, String ticket) {
                            LoginInterceptor.sUserApiResponse = userApiResponse; // 需要保存 用于后续调用API
                            // A conflict leaves bindResultStatus at the default, so the wait loop
                            // keeps running until the user presses a dialog button or the time
                            // limit passes.
                            Dialog dialog = buildBindConflictDialog();
                            if (dialog != null) dialog.show();
                        }
                    });
        }
    }

    /**
     * The dialog is built through the account service. Its positive button forces a change-bind
     * with sAuthCode on the current mPlatformAPI, and its negative button records failure so the
     * waiting loop in intercept ends.
     */
    Dialog buildBindConflictDialog() {
        CommonConfirmDialog.ConfirmDialogListener confirmDialogListener = new CommonConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(View view) {
                dismiss();
                ToastUtils.showCenterToast(HostApplicationUtils.getContext(), ResourcesKt.getString(R.string.hw_bind_wait_hint));
                HashMap<String, String> extra = new HashMap<>();
                extra.put("redirect_uri", PARAM_REDIRECT_URI);
                /**强制换绑定**/
                mPlatformAPI.authChangeBindWithAuthCodeOrAccessToken("huawei", String.valueOf(HW_PLATFORM_APP_ID),
                        sAuthCode, "", false, false, extra, new ChangeBindCallback() {
                            @Override
                            public void onSuccess(BaseApiResponse response) {
                                // The response is cast to UserApiResponse, so this path relies on
                                // the change-bind callback delivering that subtype.
                                onSuccessResponse((UserApiResponse) response);
                            }
                            @Override
                            public void onFail(BaseApiResponse response, int errorCode) {
                                onFailWithCode((UserApiResponse) response, errorCode);
                            }

                            public void onSuccessResponse(UserApiResponse response) {
                                LoginInterceptor.sUserApiResponse = response;
                                // Setting success here ends the wait loop, and intercept then
                                // returns the original response.
                                bindResultStatus = BIND_STATUE_SUCCESS;
                                System.out.println("HwLoginHelper###华为账号换绑成功 sUserApiRes:" + sUserApiResponse.userInfo);
                            }

                            public void onFailWithCode(UserApiResponse response, int i) {
                                LoginInterceptor.sUserApiResponse = response;
                                bindResultStatus = BIND_STATUE_FAIL;
                                System.out.println("HwLoginHelper###华为账号换绑失败 sUserApiRes:" + sUserApiResponse.userInfo);
                            }
                        });
            }

            @Override
            public void onNegativeClick(View view) {
                dismiss();
                // Recording failure lets the polling loop exit at once instead of waiting out the
                // five minutes.
                bindResultStatus = BIND_STATUE_FAIL;
            }

            @Override
            public void onShow() {

            }

            @Override
            public void dismiss() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onOtherClick(View view) {

            }
        };
        // The result may be null, which is why onConflict checks it before calling show.
        return ServiceManager.get(AccountService.class).buildBindDialog(confirmDialogListener);
    }


    /**
     * Matching is by substring, so the host or a query string doesn't stop a match, and a null URL
     * never matches.
     */
    private boolean needIntercept(String url) {
        if (url == null) return false;
        return url.contains(TV_SEND_CODE_URL)
                || url.contains(TV_CHECK_QR_CODE_URL)
                || url.contains(TV_DY_AUTH_LOGIN_URL);
    }
}
