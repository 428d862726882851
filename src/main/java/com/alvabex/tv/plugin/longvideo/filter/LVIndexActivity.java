/*
 * Activity that hosts IndexScene for the long-video filter page and reports an app start with
 * source INDEX when it is created. It gives the current scene's category to code reading it
 * through CategoryHolder, and decides whether Back simply leaves the page or asks to quit the app.
 */
package com.alvabex.tv.plugin.longvideo.filter;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.common.business.base.CategoryHolder;
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.longvideo.filter.view.IndexScene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

public class LVIndexActivity extends TvSceneActivity implements CategoryHolder {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.INDEX);
  }

  @Override
  protected Class<? extends Scene> getSceneClass() {
    return IndexScene.class;
  }

  @Override
  protected boolean supportRestore() {
    return false;
  }

  @Override
  public String getCategoryName() {
    // Falls back to the fixed long-video category name whenever the current scene is not an
    // IndexScene.
    if (getCurrentScene() instanceof IndexScene) {
      return ((IndexScene) getCurrentScene()).getCategory();
    }else {
      return "subv_xg_lvideo_tv";
    }
  }

  @Override
  public void onBackPressed() {
    // When OpenApiManager reports a return-exit for "lvideo_filter", Back goes through
    // QuitConfirmHelper, whose quit callback kills the process; otherwise the default Activity
    // back handling runs.
    if (OpenApiManager.getInstance().isReturnExit("lvideo_filter")) {
      QuitConfirmHelper.instance
              .handleBackPress(
                      this,
                      new QuitConfirmHelper.QuitListener() {
                        @Override
                        public void onQuit() {
                          ProcessUtils.killProcessSafely(KillProcessEnum.LVIndexActivityKill);
                        }
                      });
    } else {
      super.onBackPressed();
    }
  }
}
