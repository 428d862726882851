// Stand-in for the host app's LifeAwareActivity: an Activity that tells monitors about its life cycle.
package com.alvabex.hostcommon.proxy.common.activity;

import com.alvabex.android.tv.hostbase.LifeCycleMonitor;

public interface LifeAwareActivity {
    void registerLifeCycleMonitor(LifeCycleMonitor monitor);

    void unregisterLifeCycleMonitor(LifeCycleMonitor monitor);
}
