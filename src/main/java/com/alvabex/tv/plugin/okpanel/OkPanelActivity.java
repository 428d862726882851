/*
 * Hosts OkPanelScene as a standalone activity for OkPanelManager's activity mode, with state
 * restore disabled.
 */
package com.alvabex.tv.plugin.okpanel;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.scene.TvSceneActivity;

public class OkPanelActivity extends TvSceneActivity {

  @Override
  protected Class<? extends Scene> getSceneClass() {
    return OkPanelScene.class;
  }

  @Override
  protected boolean supportRestore() {
    return false;
  }
}
