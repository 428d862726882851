// Replacement for the Scene navigation framework's configuration-change listener.
package com.bytedance.scene.navigation;

import android.content.res.Configuration;

public interface ConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
