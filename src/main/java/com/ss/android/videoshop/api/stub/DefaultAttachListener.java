// Replacement for the player shell's attach listener that does nothing by itself.
package com.ss.android.videoshop.api.stub;

import com.ss.android.videoshop.api.AttachListener;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

public class DefaultAttachListener implements AttachListener {
    @Override
    public void attachCurrent(SimpleMediaView view) {
    }

    @Override
    public void detachCurrent(SimpleMediaView view) {
    }

    @Override
    public void onScrollVisibilityChange(SimpleMediaView view, boolean visible) {
    }
}
