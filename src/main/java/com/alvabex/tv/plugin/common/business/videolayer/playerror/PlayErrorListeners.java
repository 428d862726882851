/*
 * Groups the callback a play-error layer uses to show a formatted error tip or to hide it.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playerror;

public interface PlayErrorListeners {
  interface PlayErrorListener {
    void showError(int tipRes, int errorCode, int internalErrorCode, String tipSuffix);

    void hideError();
  }
}
