package com.alvabex.tv.plugin.service.fullscreen;

import android.app.Activity;
import android.view.View;

/**
 * Attaches a video view to an activity for fullscreen display and tracks dismissal listeners.
 */
public interface FullscreenController {
  void attach(Activity activity, View videoView);

  void dismiss();

  void addListener(FullscreenCallback callback);

  void removeContainerProvider(FullscreenContainerProvider provider);

  void setContainerProvider(FullscreenContainerProvider provider);

  boolean isShowing();

  /**
   * The activity's page shows again (e.g. after a live view is hidden): one that hosts a
   * container takes the notices back, as on resume.
   */
  default void resetForActivity(Activity activity) {
    if (activity instanceof FullscreenContainerProvider) {
      setContainerProvider((FullscreenContainerProvider) activity);
    }
  }
}
