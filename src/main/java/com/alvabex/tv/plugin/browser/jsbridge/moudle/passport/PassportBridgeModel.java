/*
 * Exposes account actions to web pages through the JS bridge, with each public method registered
 * by its @BridgeMethod annotation. checkLoginStatus, refreshLoginStatus and showAccountShareDialog
 * are synchronous and return a BridgeResult directly. The asynchronous login either answers at
 * once or opens the login UI and passes the bridge context to a LoginLifecycleObserver on the
 * calling FragmentActivity. That observer sends the reply when the activity resumes again.
 * refreshLoginStatus takes user-info JSON from the page, parses it and hands it to the account
 * delegate.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.passport;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.sdk.account.i.x30_a;
import com.bytedance.sdk.account.impl.ApiHelper;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public class PassportBridgeModel {

    /**
     * Holds only the observer from the latest login call that opened the login UI; each such call
     * replaces it, and earlier observers stay registered until they remove themselves.
     */
    private LoginLifecycleObserver lifecycleObserver;

    /**
     * 登录
     */
    @BridgeMethod(value = "login", privilege = "public", sync = "ASYNC")
    public void login(@BridgeContext IBridgeContext bridgeContext,
                        @BridgeParam("__all_params__") JSONObject params){
        // Without an activity there is nothing to host the login UI, so the method returns without
        // ever invoking the callback.
        Activity activity = bridgeContext.getActivity();
        if (activity == null) {
            return;
        }

        // optString yields an empty string when enter_from is absent, so the login tracking JSON
        // still carries the key.
        String enterFrom = params.optString("enter_from");
        boolean hasLogin = BDAccountDelegate.instance(activity).a();
        // When a() is false the login UI is opened with source fields set to h5, and the reply is
        // deferred to the observer. The cast on the next line requires the bridge activity to be a
        // FragmentActivity.
        if (!hasLogin) {
            PluginServiceLocator.obtainService(LoginService.class).startLoginInView(activity, JsonUtils2.buildJsonObject("enter_from", enterFrom, "from", "h5", "enter_method", "h5"), Boolean.valueOf(false), null, null);
            lifecycleObserver = new LoginLifecycleObserver(bridgeContext);
            ((FragmentActivity) activity).getLifecycle().addObserver(lifecycleObserver);
        } else {
            // Otherwise the page is answered immediately with code 0; any exception while building
            // or sending that result is ignored.
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("code", 0);
                bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonData, "success"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检查登录状态
     */
    @BridgeMethod(value = "checkLoginStatus", sync = "SYNC")
    public BridgeResult checkLoginStatus(@BridgeContext IBridgeContext bridgeContext,
                        @BridgeParam("__all_params__") JSONObject params){
        // Uses the application instance rather than an activity, so it works without one. If the
        // check throws, the result is still success but its data has no is_login key.
        JSONObject jsonData = new JSONObject();
        try {
            boolean hasLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
            jsonData.put("is_login", hasLogin ? 1 : 0);
        } catch (Throwable e) {

        }
        return BridgeResult.Companion.createSuccessResult(jsonData, "success");
    }

    /**
     * 刷新登录状态
     */
    @BridgeMethod(value = "refreshLoginStatus", privilege = "public", sync = "SYNC")
    public BridgeResult refreshLoginStatus(@BridgeContext IBridgeContext bridgeContext,
                                           @BridgeParam("data") String data){
        // Three checks run in order, each ending with its own error message: an activity must
        // exist, data must be non-empty, and a() must be false.
        Activity activity = bridgeContext.getActivity();
        if (activity == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null", new JSONObject());
        }
        if(TextUtils.isEmpty(data)){
            return BridgeResult.Companion.createErrorResult("data is null", new JSONObject());
        }
        boolean hasLogin = BDAccountDelegate.instance(activity).a();
        if (hasLogin) {
            return BridgeResult.Companion.createErrorResult("is already login", new JSONObject());
        }
        x30_a userInfo = null;
        JSONObject userInfoJson = JsonUtils2.toJsonObject(data);
        try{
            userInfo = ApiHelper.UserApiHelper.parseUserInfo(userInfoJson);
        } catch (Throwable e) {
            // fall back to the account SDK's internal parser when the public helper is unavailable
            try {
                // Second attempt: calls the method named a, which takes one JSONObject, on the
                // class given by this string, then casts the result. If this also fails, userInfo
                // stays null and the call ends with "data error".
                Reflect reflect = Reflect.on("com.bytedance.sdk.account.impl.b$a");
                Object result = reflect.call("a", new Class[]{JSONObject.class}, new Object[]{userInfoJson}).get();
                userInfo = (x30_a) result;
            } catch (Throwable e1) {

            }
        }
        // Accepts only a non-null result whose field a is above zero; for example a = 0 gives
        // "data error".
        if (userInfo != null && userInfo.a > 0) {
            BDAccountDelegate.instance(activity).a(userInfo, true);
            Activity topActivity = ActivityStack.getTopActivity();
            // When the login service reports that the top activity can show login, that activity
            // is closed and a toast confirms the login. Success is returned whether or not this
            // branch runs.
            if (PluginServiceLocator.obtainService(LoginService.class).canShowLogin(topActivity) && topActivity != null) {
                topActivity.finish();
                ToastUtils.showCenterToast(activity, activity.getString(R.string.account_has_logined));
            }
            return BridgeResult.Companion.createSuccessResult(new JSONObject(), "refresh user info success");
        }
        return BridgeResult.Companion.createErrorResult("data error", new JSONObject());
    }

    /**
     * 显示账号共享弹窗
     */
    @BridgeMethod(value = "showAccountShareDialog", sync = "SYNC")
    public BridgeResult showAccountShareDialog(@BridgeContext IBridgeContext bridgeContext){
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null", new JSONObject());
        }
        // Returns success right after setLoginEnabled(true), with empty data and without waiting
        // on any user action.
        PluginServiceLocator.obtainService(LoginService.class).setLoginEnabled(true);
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    private static class LoginLifecycleObserver implements LifecycleObserver {
        /**
         * If the activity is already resumed when the observer is added, the Lifecycle library
         * delivers ON_RESUME straight away. This flag swallows that first event, so only a later
         * resume, such as returning from the login screen, produces the reply.
         */
        private boolean firstResume = true;
        private IBridgeContext bridgeContext;

        public LoginLifecycleObserver(IBridgeContext bridgeContext) {
            this.bridgeContext = bridgeContext;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (firstResume) {
                firstResume = false;
            } else if (bridgeContext != null) {
                // On the second resume, a true a() gives success with code 0; anything else is
                // reported to the page as the error "cancel".
                boolean hasLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
                if (hasLogin) {
                    try {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("code", 0);
                        bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonData, "success"));
                    } catch (Exception e) {
                    }
                } else {
                    bridgeContext.callback(BridgeResult.Companion.createErrorResult("cancel", new JSONObject()));
                }
                // Detaching after the single reply keeps later resumes from sending another
                // callback.
                if (bridgeContext.getActivity() != null) {
                    ((FragmentActivity) bridgeContext.getActivity()).getLifecycle().removeObserver(this);
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Detaches if the activity is destroyed before a second resume; in that case the page
            // receives no reply.
            if (bridgeContext.getActivity() != null) {
                ((FragmentActivity) bridgeContext.getActivity()).getLifecycle().removeObserver(this);
            }
        }
    }
}
