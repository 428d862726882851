// Replacement for the player shell's attach listener of a media view.
package com.ss.android.videoshop.api;

import com.ss.android.videoshop.mediaview.SimpleMediaView;

public interface AttachListener {
    void attachCurrent(SimpleMediaView view);

    void detachCurrent(SimpleMediaView view);

    void onScrollVisibilityChange(SimpleMediaView view, boolean visible);
}
