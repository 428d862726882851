// Stand-in for the host app's ActivityStack: tracks the Activities through
// Application.ActivityLifecycleCallbacks and tells listeners when the app goes to the background.
package com.alvabex.hostcommon.proxy.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityStack {

    public interface OnAppBackGroundListener {
        void onAppBackground();

        void onAppForeground();
    }

    private static final List<Activity> sActivities = new ArrayList<>();
    private static final List<OnAppBackGroundListener> sListeners = new CopyOnWriteArrayList<>();
    private static Application sRegistered;
    private static int sStarted;
    private static boolean sBackground = true;

    private ActivityStack() {
    }

    static synchronized void init(Application application) {
        if (application == null || sRegistered == application) {
            return;
        }
        sRegistered = application;
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    private static void ensureInit() {
        if (sRegistered == null) {
            HostApplicationUtils.getApplication();
        }
    }

    public static void addAppBackGroundListener(OnAppBackGroundListener listener) {
        ensureInit();
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeAppBackGroundListener(OnAppBackGroundListener listener) {
        sListeners.remove(listener);
    }

    public static boolean isAppBackGround() {
        ensureInit();
        synchronized (ActivityStack.class) {
            return sBackground;
        }
    }

    public static Activity getTopActivity() {
        ensureInit();
        synchronized (ActivityStack.class) {
            return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
        }
    }

    /** The top Activity that is neither finishing nor destroyed. */
    public static Activity getValidTopActivity() {
        ensureInit();
        synchronized (ActivityStack.class) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                Activity activity = sActivities.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
            return null;
        }
    }

    /** The Activity just below the given one, or null. */
    public static Activity getPreviousActivity(Activity activity) {
        synchronized (ActivityStack.class) {
            int index = sActivities.indexOf(activity);
            return index > 0 ? sActivities.get(index - 1) : null;
        }
    }

    /** A copy of the stack, bottom first. */
    public static List<Activity> getActivityStack() {
        ensureInit();
        synchronized (ActivityStack.class) {
            return new ArrayList<>(sActivities);
        }
    }

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityStack.class) {
                sActivities.remove(activity);
                sActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean foreground;
            synchronized (ActivityStack.class) {
                sStarted++;
                foreground = sBackground;
                sBackground = false;
            }
            if (foreground) {
                for (OnAppBackGroundListener listener : sListeners) {
                    listener.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (ActivityStack.class) {
                // A resumed Activity is on top, e.g. after the one above it finished.
                if (sActivities.remove(activity)) {
                    sActivities.add(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean background;
            synchronized (ActivityStack.class) {
                sStarted = Math.max(0, sStarted - 1);
                background = sStarted == 0 && !sBackground;
                if (background) {
                    sBackground = true;
                }
            }
            if (background) {
                for (OnAppBackGroundListener listener : sListeners) {
                    listener.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStack.class) {
                sActivities.remove(activity);
            }
        }
    };
}
