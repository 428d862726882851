/*
 * Shows an authorization error screen, picking one of two error views from the error code and auth
 * type carried in the launching intent. start() first calls startLimit() on the teenager-mode lock
 * controller, then launches the activity with both values as extras. Pressing back finishes the
 * screen and then asks ProcessUtils to kill the process.
 */
package com.alvabex.tv.plugin.auth.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

public class AuthErrorActivity extends AbsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both default to 0 when the intent or an extra is missing, so a bare launch shows the
        // status view with code 0.
        int code = 0;
        int type = 0;
        if (intent != null) {
            code = intent.getIntExtra("ERROR_CODE", 0);
            type = intent.getIntExtra("auth_type", 0);
        }
        // Only code 11011 with type 0 gets the close view; every other pair gets the status view.
        AuthErrorView errorView = code == 11011 && type == 0? new AuthCloseView(this): new AuthStatusView(this);
        errorView.showError(code, type);
        // The cast assumes each AuthErrorView implementation used here is also a View.
        setContentView((View) errorView);
    }

    public static void start(Context context, int code, int type) {
        PluginServiceLocator.obtainService(TeenagerService.class).getLockController().startLimit();
        Intent intent = new Intent(context, AuthErrorActivity.class);
        intent.putExtra("ERROR_CODE", code);
        intent.putExtra("auth_type", type);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProcessUtils.killProcessSafely(KillProcessEnum.AuthErrorActivityKill);
    }
}
