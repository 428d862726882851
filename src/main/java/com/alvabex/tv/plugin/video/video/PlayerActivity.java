/*
 * Hosts PlayerScene as a scene activity that turns off state restore and also acts as a PageHost.
 * onCreate reads the is_from_lynx_search intent flag. That flag decides whether onResume adds the
 * login service's lifecycle observer and whether getSourceTag reports "search" or null. onDestroy
 * removes the observer whatever the flag was.
 */
package com.alvabex.tv.plugin.video.video;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.application.base.service.locator.ServiceLocator;
import com.alvabex.tv.plugin.page.PageHost;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.service.login.LoginService;

public class PlayerActivity extends TvSceneActivity implements PageHost {

    private boolean isFromLynxSearch = false;
    @Override
    protected Class<? extends Scene> getSceneClass() {
        return PlayerScene.class;
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBooleanExtra() falls back to the default when the intent has no extras.
        isFromLynxSearch = getIntent().getBooleanExtra("is_from_lynx_search",false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs whether or not the flag let onResume add the observer.
        getLifecycle().removeObserver(ServiceLocator.getService(LoginService.class).getLifecycleObserver());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFromLynxSearch){
            getLifecycle().addObserver(ServiceLocator.getService(LoginService.class).getLifecycleObserver());
        }
    }

    @Override
    public ViewGroup getRootView(boolean isFullscreen) {
        // The decor view is returned for fullscreen and non-fullscreen requests alike, because
        // isFullscreen is not read.
        if (getWindow() != null) {
            return (ViewGroup) getWindow().getDecorView();
        } else {
            return null;
        }
    }

    @Override
    public String getSourceTag() {
        if(isFromLynxSearch) {
            return "search";
        }else {
            return null;
        }
    }
}
