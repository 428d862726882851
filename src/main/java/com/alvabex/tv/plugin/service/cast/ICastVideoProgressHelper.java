/*
 * Drives video progress from remote-control keys. It handles key clicks, key-ups and long presses,
 * sets the play progress and optional seek display, limits the maximum seek, and unregisters when
 * done.
 */
package com.alvabex.tv.plugin.service.cast;

import com.ss.android.videoshop.entity.PlayEntity;

public interface ICastVideoProgressHelper {
    boolean canUpdateProgress();

    void unRegister();

    void setPlayProgress(int progress, boolean showSeek);

    boolean isLongPress();

    void handleKeyCodeUp(int keyCode);

    void handleKeyCodeClick(int keyCode);

    int getRealDuration(PlayEntity playEntity);

    /**
     * Accepts a plain Object, so the compiler does not check the callback's type.
     */
    void setVideoProgressCallback(Object callback);

    void handleKeyCodeLongPress(int keyCode);

    /**
     * Read side of setLimitMaxSeekPosition; getMaxSeekPosition gives the position that the limit
     * applies to.
     */
    boolean getLimitMaxSeek();

    int getMaxSeekPosition();

    void setLimitMaxSeekPosition(boolean limit);

    void resetKeyCode();
}
