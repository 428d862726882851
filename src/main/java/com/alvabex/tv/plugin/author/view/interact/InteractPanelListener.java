package com.alvabex.tv.plugin.author.view.interact;

import android.os.Bundle;

/**
 * Callback contract for the interact panel, which reports whether it is visible and forwards
 * triggered actions.
 */
public interface InteractPanelListener {
  /**
   * Get event that panel showing.
   *
   * @return showing
   */
  boolean isPanelShowing();

  /**
   * Panel has been triggered.

   * @param triggerId trigger id
   */
  void onPanelAction(int triggerId, Bundle bundle);
}
