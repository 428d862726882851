package com.alvabex.tv.plugin.author.view.interact;

import android.content.Intent;

/**
 * Handler matched by its action url, which then receives the intent carrying that action.
 */
public interface InteractActionHandler {
  /**
   * Get action url for identification.
   *
   * @return action url
   */
  String getActionUrl();

  /**
   * Handle intent.
   *
   * @param intent {@link Intent}
   */
  void handleIntent(Intent intent);
}
