/*
 * Declares one callback, signalled when a fullscreen session finishes.
 */
package com.alvabex.tv.plugin.service.fullscreen;

public interface FullscreenCallback {
  void onFinished();
}
