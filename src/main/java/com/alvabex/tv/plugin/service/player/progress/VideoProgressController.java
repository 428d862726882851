/*
 * Declares seek and key-driven progress control for a video: seeking, an optional maximum seek
 * limit, and click, long-press and key-up handling. It also takes a progress callback and sets
 * progress from a duration. The helper fills in an omitted 1080p flag.
 */
package com.alvabex.tv.plugin.service.player.progress;

import com.alvabex.tv.plugin.video.video.IVideoProgressCallback;

public interface VideoProgressController {
    void doSeek(long position);

    boolean getLimitMaxSeek();

    int getMaxSeekPosition();

    void handleKeyCodeClick(int keyCode);

    void handleKeyCodeLongPress(int keyCode);

    void handleKeyCodeUp(int keyCode);

    boolean isLongPress();

    void resetKeyCode();

    void setLimitMaxSeekPosition(boolean limit);

    void setVideoProgressCallback(IVideoProgressCallback callback);

    void unRegister();

    boolean canUpdateProgress();
    void setPlayProgress(int duration, boolean isVideo1080p);

    final class DefaultImpls {

      public static void setPlayProgress(
        VideoProgressController videoProgressController, int duration, boolean isVideo1080p, int mask, Object superCall) {
        if (superCall == null) {
          // Bit 2 forces isVideo1080p to false, so mask 2 with true passed still sends false. A
          // non-null superCall throws instead.
          if ((mask & 2) != 0) {
            isVideo1080p = false;
          }
          videoProgressController.setPlayProgress(duration, isVideo1080p);
          return;
        }
        throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: setPlayProgress");
      }
    }
}
