package com.alvabex.tv.plugin.tvbase.modules.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * The login entry points, reached through the service locator. The JSON carries the log fields
 * ("enter_from", "from", "enter_method") of the page that asks for login.
 */
public interface LoginModule {

    /**
     * Opens the full login page; tips is shown above the login methods.
     */
    void openLoginPage(Context context, JSONObject logParams, String tips, boolean requestFocus);

    /**
     * Opens login from a button; focusView gets the focus back when login closes.
     */
    void openLogin(Context context, JSONObject logParams, boolean requestFocus, View focusView, AccountListener listener);

    /**
     * Shows the half-screen login view over the activity.
     */
    void showLoginView(Activity activity, JSONObject logParams, boolean requestFocus, View focusView, AccountListener listener);

    interface AccountListener {
        /**
         * The user logged in and the account is bound.
         */
        void onBindSuccess();
    }
}
