/*
 * Watches responses from the SMS login, complex QR check and bind-with-mobile login endpoints.
 * When the login service judges a response body as an induce match, it holds the request thread
 * while a Huawei account bind runs through the platform account API. Bind callbacks report into a
 * shared bindResult (-1 pending, 1 success, 0 failure) and keep the latest UserApiResponse in a
 * static field. If the account is already bound elsewhere, a confirm dialog offers a change-bind,
 * which also sets bindResult. Unless success arrives within five minutes, the interceptor shows a
 * toast and the induce dialog and returns null instead of the response.
 */
package com.alvabex.tv.plugin.account.login.interceptor;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.sdk.account.ApiCallListener;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.utils.AccountApiProvider;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.constants.PluginConstants;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.account.UserApiCallback;
import com.ss.mediakit.medialoader.AVMDLDataLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HuaweiBindInterceptor implements Interceptor {

    /**
     * Written by callback threads and read by the waiting intercept thread. Volatile so each poll
     * of the loop sees the latest value.
     */
    volatile int bindResult = -1;
    /**
     * Created lazily by bindHuaweiAccount. Once non-null it marks that the bind call for the
     * current wait has been issued, so repeated loop iterations do not fire it again. The
     * change-bind dialog also reuses it.
     */
    IBDAccountPlatformAPI accountApi;
    /**
     * Holds the response from the most recent bind or change-bind callback and is readable from
     * other classes.
     */
    public static UserApiResponse sUserApiResponse;

    @Override
    public SsResponse intercept(Chain chain) {
        Request request = chain.request();
        // With no request there is no URL to check, so the call simply proceeds.
        if (request == null) {
            return chain.proceed(chain.request());
        }
        String reqUrl = request.getUrl();
        SsResponse<?> response = chain.proceed(chain.request());
        // Only string bodies from the three bind-related endpoints are checked; every other
        // response is returned untouched.
        if(isBindUrl(reqUrl) && response != null && response.body() instanceof String) {
            String body = (String) response.body();
            if(PluginServiceLocator.obtainService(LoginService.class).isInduceMatch(body, reqUrl)) {
                ToastUtils.showCenterToast(HostApplicationUtils.getContext(), ResourcesKt.getString(R.string.hw_bind_wait_hint));
                // Resetting both fields means a result from an earlier wait cannot end this one,
                // and a fresh bind call is issued.
                bindResult = -1;
                accountApi = null;
                long time = SystemClock.elapsedRealtime();
                // Blocks this request until the Huawei bind reports a result or five minutes pass
                while(bindResult == -1 && (SystemClock.elapsedRealtime() - time < (5 * 60 * 1000))) {
                    // Each pass retries creating the API until it is available and fires the bind
                    // once. After that the loop only re-reads bindResult until a callback sets it.
                    bindHuaweiAccount();
                }
                // Reached both on failure (0, from onError, a failed change-bind or the declined
                // dialog) and on timeout (still -1). The caller then receives null instead of the
                // response.
                if(bindResult != 1) {
                    bindResult = -1;
                    ToastUtils.showCenterToast(AVMDLDataLoader.getApplicationContext(), "华为帐号绑定异常，请稍后重试");
                    PluginServiceLocator.obtainService(LoginService.class).showInduceDialog(new WeakReference<Context>(AVMDLDataLoader.getApplicationContext()), "", "", "hw_fail_bind");
                    return null;
                }
            }
        }
        return response;
    }

    private void bindHuaweiAccount() {
        if(accountApi == null) {
            accountApi = AccountApiProvider.createPlatformApi(AVMDLDataLoader.getApplicationContext());
            final HashMap<String, String> params = new HashMap<>();
            params.put("redirect_uri","https://xxx.com");
            if (accountApi == null) {
                return;
            }
            // The result arrives asynchronously in one of the callbacks below, never as a return
            // value.
            accountApi.ssoWithProfileKeyBind(String.valueOf(4840),"huawei", PluginConstants.defaultTag,0L,params, new UserApiCallback() {
                @Override
                public void onSuccess(UserApiResponse response) {
                    sUserApiResponse = response;
                    bindResult = 1;
                    System.out.println("HwLoginHelper###华为账号绑定成功");
                }

                @Override
                public void onBindExist(UserApiResponse response, String platform, String avatarUrl, String screenName) {
                    sUserApiResponse = response;
                    Dialog dialog = buildBindConfirmDialog();
                    if(dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onError(UserApiResponse response) {
                    sUserApiResponse = response;
                    bindResult = 0;
                    ToastUtils.showCenterToast(AVMDLDataLoader.getApplicationContext(), "华为帐号绑定异常，请稍后重试");
                    System.out.println("HwLoginHelper###华为账号绑定异常 error"+response.toString()+"\n isLogin"+BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin());
                }
            });
        }
    }

    /**
     * The left button attempts a change-bind and the right button declines it, setting bindResult
     * to 0. Callers must handle a null dialog.
     */
    Dialog buildBindConfirmDialog() {
       return PluginServiceLocator.obtainService(LoginService.class).createConfirmDialog(new CommonConfirmDialog.ButtonListener() {
           @Override
           public void onDialogShown() {

           }

           @Override
           public void onDialogDismissed() {

           }

           @Override
           public void onLeftButtonClick(View button) {
               // onDialogDismissed has an empty body, so this call has no effect.
               onDialogDismissed();
               ToastUtils.showCenterToast(HostApplicationUtils.getContext(), ResourcesKt.getString(R.string.hw_bind_wait_hint));
               final HashMap<String, String> params = new HashMap<>();
               params.put("redirect_uri","https://xxx.com");
               // Uses the accountApi created earlier by bindHuaweiAccount. Both outcomes cast the
               // response to UserApiResponse before storing it.
               accountApi.authChangeBindWithAuthCodeOrAccessToken("huawei", String.valueOf(4840), PluginConstants.defaultName, "", false, false, params, new ApiCallListener() {
                   @Override
                   public void onSuccess(BaseApiResponse response) {
                       onChangeBindSuccess((UserApiResponse) response);
                   }

                   @Override
                   public void onError(BaseApiResponse response, int errorCode) {
                        onChangeBindFailed((UserApiResponse) response, errorCode);
                   }

                   public void onChangeBindSuccess(UserApiResponse response) {
                       sUserApiResponse = response;
                       bindResult = 1;
                       System.out.println("HwLoginHelper###华为账号换绑成功 sUserApiRes:" + sUserApiResponse.userInfo);
                   }

                   public void onChangeBindFailed(UserApiResponse response, int errorCode) {
                       sUserApiResponse = response;
                       bindResult = 0;
                       System.out.println("HwLoginHelper###华为账号换绑失败 sUserApiRes:" + sUserApiResponse.userInfo);
                   }
               });
           }

           @Override
           public void onRightButtonClick(View button) {
               onDialogDismissed();
               // Declining ends the wait as a failure, which leads intercept to return null.
               bindResult = 0;
           }

           @Override
           public void onSingleButtonClick(View button) {

           }

           @Override
           public void onBackPressed() {
           }
       });
    }

    private boolean isBindUrl(String url) {
        if(url == null) {
            return false;
        }
        // Matching is by substring anywhere in the URL, so query parameters or longer paths that
        // contain these segments also count.
        return url.contains("/passport/mobile/sms_login/") || url.contains("/passport/mobile/check_complex_qrcode/") || url.contains("/passport/auth/bind_with_mobile_login/");
    }
}
