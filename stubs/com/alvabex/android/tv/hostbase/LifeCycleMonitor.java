// Replacement for the maker's host-base library: follows an Activity's life cycle.
package com.alvabex.android.tv.hostbase;

public interface LifeCycleMonitor {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
