// Stand-in for the host app's AbsActivity: the Activity base of the plug-in's screens, on the support
// library's FragmentActivity (callers need its Lifecycle and fragment manager). It tells registered
// LifeCycleMonitors about its life cycle.
package com.alvabex.hostcommon.proxy.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.alvabex.android.tv.hostbase.LifeCycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsActivity extends FragmentActivity implements LifeAwareActivity {
    /** Extra on the launch intent asking the main screen to skip its splash. */
    public static final String EXTRA_NO_SPLASH = "extra_no_splash";

    private final List<LifeCycleMonitor> monitors = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    /** The app's launch intent, brought to front without the splash; null without a launch Activity. */
    public static Intent getLaunchIntentForNoSplash(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_NO_SPLASH, true);
        return intent;
    }

    @Override
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        if (monitor != null && !monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    @Override
    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        monitors.remove(monitor);
    }

    /** The page name the host logs for this screen; none by default. */
    public String getPageName() {
        return null;
    }

    /** False once the Activity is finishing or destroyed. */
    public boolean isViewValid() {
        return !destroyed && !isFinishing();
    }

    /** Drops the window background, for screens that paint their whole content. */
    protected void removeWindowBackgroundDrawable() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        for (LifeCycleMonitor monitor : monitors) {
            monitor.onDestroy();
        }
        monitors.clear();
    }
}
