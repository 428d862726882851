/*
 * Shows an authentication error screen and ends the process when it is left with back. launch
 * first calls startLimit on the teenager service's lock controller, then opens this activity with
 * the error code and auth type as int extras. onCreate reads both back, picks one of two error
 * views from them, passes the pair to that view's showError and installs it as the content.
 */
package com.alvabex.tv.plugin.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.auth.view.AuthCloseView;
import com.alvabex.tv.plugin.auth.view.AuthErrorView;
import com.alvabex.tv.plugin.auth.view.AuthStatusView;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

public class AuthErrorActivity extends AbsActivity {

    private static final String ERROR_CODE = "ERROR_CODE";
    private static final String AUTH_TYPE = "auth_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int errorCode = 0;
        int authType = 0;
        if (intent != null) {
            errorCode = intent.getIntExtra(ERROR_CODE, 0);
            authType = intent.getIntExtra(AUTH_TYPE, 0);
        }

        AuthErrorView authErrorView = null;
        // Only errorCode 11011 together with authType 0 selects AuthCloseView; any other pair gets
        // AuthStatusView, including the 0/0 that a null intent or missing extras leaves.
        if (errorCode == 11011 && authType == 0) {
            authErrorView = new AuthCloseView(this);
        } else {
            authErrorView = new AuthStatusView(this);
        }
        authErrorView.showError(errorCode, authType);
        setContentView((View) authErrorView);
    }

    public static void launch(Context context, int errorCode, int authType){
        PluginServiceLocator.obtainService(TeenagerService.class).getLockController().startLimit();
        Intent intent = new Intent(context, AuthErrorActivity.class);
        intent.putExtra(ERROR_CODE, errorCode);
        intent.putExtra(AUTH_TYPE, authType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProcessUtils.killProcessSafely(KillProcessEnum.AuthErrorActivityKill);
    }
}
