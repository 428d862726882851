/*
 * Hosts PlayerScene in an activity that does not restore state and offers the window's decor view
 * as its container. When launched with the is_from_lynx_search extra, it reports "search" as its
 * entry source. In that case it also attaches the login service's lifecycle observer on each
 * resume, and it removes that observer on destroy.
 */
package com.alvabex.tv.plugin.player;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.service.container.ContainerProvider;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.video.video.PlayerScene;

public class PlayerActivity extends TvSceneActivity implements ContainerProvider {

  private boolean mIsFromLynxSearch = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra defaults to false when absent, so a normal launch leaves the observer unregistered
    // and returns a null entry source.
    mIsFromLynxSearch = getIntent().getBooleanExtra("is_from_lynx_search",false);
  }

  @Override
  protected boolean supportRestore() {
    return false;
  }

  @Override
  protected Class<? extends Scene> getSceneClass() {
    return PlayerScene.class;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The observer is removed whether or not it was added, and Lifecycle ignores removing an
    // observer it does not hold.
    getLifecycle().removeObserver(PluginServiceLocator.obtainService(LoginService.class).getLifecycleObserver());
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mIsFromLynxSearch) {
      // This runs on every resume. If the service returns the same observer instance, Lifecycle
      // ignores the repeated additions.
      getLifecycle().addObserver(PluginServiceLocator.obtainService(LoginService.class).getLifecycleObserver());
    }
  }

  @Override
  public ViewGroup getContainer(boolean contentView) {
    // Returns null when the activity has no window yet.
    if (getWindow() != null) {
      return (ViewGroup) getWindow().getDecorView();
    } else {
      return null;
    }
  }

  @Override
  public String getEnterFrom() {
    if (this.mIsFromLynxSearch) {
      return "search";
    }
    return null;
  }
}
