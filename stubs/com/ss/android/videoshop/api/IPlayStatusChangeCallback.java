// Replacement for the player shell's play status callback of a media view.
package com.ss.android.videoshop.api;

import com.ss.ttvideoengine.utils.Error;

public interface IPlayStatusChangeCallback {
    void onPlayRenderStart();

    void onVideoPlayCompleted();

    void onVideoPlayError(Error error);
}
