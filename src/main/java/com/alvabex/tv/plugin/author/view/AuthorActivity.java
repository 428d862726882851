/*
 * Hosts the author page as a single AuthorScene inside a TV scene activity, passing new intents to
 * that scene instead of building a new one. While resumed, it registers itself with the fullscreen
 * controller as the source of a fullscreen container, which is its window's decor view. It
 * unregisters on pause, so the controller only holds it while it is in the foreground. Back
 * presses either go through a quit confirmation that ends the process, or fall through to the
 * normal back handling.
 */
package com.alvabex.tv.plugin.author.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.base.CategoryHolder;
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

public class AuthorActivity extends TvSceneActivity implements CategoryHolder, FullscreenContainerProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        return AuthorScene.class;
    }

    @Override
    public void onRefreshScene(Scene scene, Intent intent) {
        // Only an AuthorScene receives the new intent; any other scene is left untouched.
        if (scene instanceof AuthorScene) {
            ((AuthorScene) scene).onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When the open-API config marks the "author" entry as return-exit, back asks for
        // confirmation and kills the process once the user confirms, instead of finishing
        // normally.
        if (OpenApiManager.getInstance().isReturnExit("author")) {
            QuitConfirmHelper.INSTANCE.handleBackPress(this, new QuitConfirmHelper.QuitListener() {
                @Override
                public void onQuit() {
                    ProcessUtils.killProcessSafely(KillProcessEnum.AuthorActivityKill);
                }
            });
        } else {
            super.onBackPressed();
            // When ChannelUtils.isGiantApk() is true, the task is also sent to the background
            // after the normal back handling.
            if (ChannelUtils.isGiantApk()) {
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginServiceLocator.obtainService(FullscreenController.class).setContainerProvider(this);
        // The login service's global view manager is added as a lifecycle observer on each resume.
        getLifecycle().addObserver(PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginServiceLocator.obtainService(FullscreenController.class).removeContainerProvider(this);
    }


    @Override
    public ViewGroup getContainer(boolean waitForAnim) {
        return (ViewGroup) getWindow().getDecorView();
    }

    /**
     * Returning false opts this activity out of the base class's restore support.
     */
    @Override
    protected boolean supportRestore() {
        return false;
    }

    /**
     * The category and the category name report the same fixed value.
     */
    public String getCategory() {
        return "pgc";
    }

    @Override
    public String getCategoryName() {
        return "pgc";
    }
}
