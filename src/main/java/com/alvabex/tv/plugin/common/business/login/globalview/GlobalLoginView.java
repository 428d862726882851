/*
 * Contract for a login view that the manager places, configures and controls; implementations are
 * cast to ViewGroup, and hide and close receive the caller's from string unchanged.
 */
package com.alvabex.tv.plugin.common.business.login.globalview;

import android.app.Activity;
import android.view.View;

import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener;

import org.json.JSONObject;

public interface GlobalLoginView {

    /**
     * The manager calls setActivity, setParams and setMask before show.
     */
    void setParams(JSONObject params);

    void show();

    void hide(String from);

    void close(String from);

    boolean isShowing();

    void setActivity(Activity activity);

    void setMask(View mask);

    void setFinalFocusView(View finalFocusView);

    void setAccountListener(LoginViewListener accountListener);
}
