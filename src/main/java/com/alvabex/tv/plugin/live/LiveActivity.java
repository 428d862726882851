/*
 * Activity that opens the live-video scene, reporting a live-source app start when created and
 * opting out of the base activity's restore support.
 */
package com.alvabex.tv.plugin.live;

import android.os.Bundle;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public class LiveActivity extends TvSceneActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.LIVE);
  }

  @Override
  protected Class<? extends Scene> getSceneClass() {
    return LiveVideoScene.class;
  }

  @Override
  protected boolean supportRestore() {
    return false;
  }
}
