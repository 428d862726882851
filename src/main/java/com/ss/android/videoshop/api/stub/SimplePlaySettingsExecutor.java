// Replacement for the player shell's play settings executor bound to one media layout.
package com.ss.android.videoshop.api.stub;

import com.ss.android.videoshop.api.PlaySettingsExecutor;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;

public class SimplePlaySettingsExecutor implements PlaySettingsExecutor {
    private final LayerHostMediaLayout layerHostMediaLayout;

    public SimplePlaySettingsExecutor(LayerHostMediaLayout layerHostMediaLayout) {
        this.layerHostMediaLayout = layerHostMediaLayout;
    }
}
