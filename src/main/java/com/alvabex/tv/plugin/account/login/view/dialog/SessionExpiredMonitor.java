/*
 * Listens for account events and, on an event of type 2, polls a session-expiry endpoint on a
 * background thread for a reason text, then shows a two-button confirm dialog on the main thread
 * that offers to log in again. register() must be called first; it hands one shared static
 * receiver to the account delegate, and it does nothing when the host build has login disabled.
 * The checker makes up to five requests, one second apart, and stops at the first non-empty
 * "reason". While the dialog is shown, playing video is paused. Paused video resumes on dismiss,
 * and show and click events are logged.
 */
package com.alvabex.tv.plugin.account.login.view.dialog;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionExpiredMonitor {

    /**
     * Only events whose type is 2 trigger a check. Each such event starts its own checker thread,
     * so events that arrive close together can run several checks at once.
     */
    private static class AccountEventReceiver implements com.bytedance.sdk.account.api.x30_b {

        @Override
        public void onReceiveAccountEvent(BDAccountEvent event) {
            if (event.type == 2) {
                new SessionExpiredChecker().start();
            }
        }
    }

    /**
     * Runs off the main thread because it blocks on network calls and sleeps; all UI work is
     * posted to the main handler at the end.
     */
    private static class SessionExpiredChecker extends ThreadPlus {

        @Override
        public void run() {
            // Stays null or empty unless some attempt returns a non-empty "reason"; in that case
            // run() returns without showing anything.
            String sessionExpiredMessage = null;
            // up to 5 attempts, one second apart
            for (int index = 0; index < 5; index++) {
                String response = null;
                try {
                    // Exceptions from the request are swallowed, so a failed call only costs that
                    // attempt and the loop moves on to the sleep.
                    response = NetworkUtilsCompat.executeGet(-1, TvConstants.TV_OTT_ACCOUNT_SESSION_EXPIRED);
                } catch (Exception ex) {

                }
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = JsonUtils2.toJsonObject(response);
                    // optString gives "" when the key is absent, so a response without "reason"
                    // counts as a failed attempt and is retried.
                    sessionExpiredMessage = json.optString("reason");
                    if (!TextUtils.isEmpty(sessionExpiredMessage)) {
                        break;
                    }
                }
                // The sleep also runs after the fifth failed attempt, so the worst case is five
                // requests plus about five seconds before giving up.
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {

                }
            }

            if (TextUtils.isEmpty(sessionExpiredMessage)) {
                return;
            }

            // Copied into a final local so the anonymous Runnable can capture it.
            final String message = sessionExpiredMessage;

            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {

                    // With no valid top activity the result is dropped, since there is nowhere to
                    // attach the dialog.
                    Activity activity = ActivityStack.getValidTopActivity();
                    if (activity == null) {
                        return;
                    }

                    // If the account delegate's a() returns true at display time, no dialog is
                    // shown.
                    if (BDAccountDelegate.instance(activity).a()) {
                        return;
                    }

                    // Two-button layout: left is confirm (go to login), right is cancel.
                    CommonConfirmDialog dialog = CommonConfirmDialog.create(activity)
                            .setOneButton(false)
                            .setTitle(ResourcesKt.getString(R.string.session_expired_hint))
                            .setContent(message)
                            .setLeftText(ResourcesKt.getString(R.string.dialog_botton_confirm))
                            .setRightText(ResourcesKt.getString(R.string.dialog_botton_cancel))
                            .build();

                    dialog.setClickListener(new CommonConfirmDialog.ButtonListener() {
                        @Override
                        public void onLeftButtonClick(View v) {
                            // Dismissing first triggers onDialogDismissed, which resumes paused
                            // video before the login flow starts.
                            dialog.dismiss();
                            // Marks the login as coming from this dialog. The JSONException from
                            // put cannot block the login call because it is caught and ignored.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("enter_from", "offline_dialog");
                                jsonObject.put("from", "offline_dialog");
                            } catch (JSONException e) {
                            }
                            AppLogCompat.onEventV3("multiple_devices_logout_click", "click_position", "login");
                            PluginServiceLocator.obtainService(LoginService.class).startLoginWithSource(
                                    activity, jsonObject, ResourcesKt.getString(R.string.account_logout_tips), Boolean.FALSE);
                        }

                        @Override
                        public void onRightButtonClick(View v) {
                            // Cancel only closes the dialog and logs the click; the session stays
                            // expired until the user logs in some other way.
                            dialog.dismiss();
                            AppLogCompat.onEventV3("multiple_devices_logout_click", "click_position", "cancel");
                        }

                        @Override
                        public void onBackPressed() {

                        }

                        @Override
                        public void onDialogDismissed() {
                            // Pairs with onDialogShown: video is resumed here only if it is
                            // currently paused.
                            VideoContext videoContext = VideoContext.findVideoContext(activity.getBaseContext());
                            if (videoContext != null && videoContext.isPaused()) {
                                videoContext.play();
                            }
                        }

                        @Override
                        public void onDialogShown() {
                            AppLogCompat.onEventV3("multiple_devices_logout_show");
                            VideoContext videoContext = VideoContext.findVideoContext(activity.getBaseContext());
                            if (videoContext != null && videoContext.isPlaying()) {
                                videoContext.pause();
                            }
                        }

                        @Override
                        public void onSingleButtonClick(View v) {
                        }
                    });

                    // Lets the dialog observe the activity's lifecycle when the activity supports
                    // it; otherwise it is shown without that hookup.
                    if (activity instanceof LifecycleOwner) {
                        ((LifecycleOwner) activity).getLifecycle().addObserver(dialog);
                    }
                    dialog.show();
                }
            });
        }
    }

    /**
     * The receiver is created lazily and reused, so repeated calls pass the same instance to the
     * delegate.
     */
    public static void register() {
        if (!HostBuildUtils.isEnableLogin()) {
            return;
        }
        if (listener == null) {
            listener = new AccountEventReceiver();
        }
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(listener);
    }

    /**
     * Shared across all callers; set only by register().
     */
    private static com.bytedance.sdk.account.api.x30_b listener;
}
