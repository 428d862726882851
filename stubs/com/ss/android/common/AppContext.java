// Stand-in for the host app's AppContext interface (the app's identity as the analytics SDK reads it).
package com.ss.android.common;

public interface AppContext {
    String getAppName();

    /** The app id (aid) that analytics and the common request parameters carry. */
    int getAid();

    String getChannel();

    String getVersion();

    int getVersionCode();

    int getUpdateVersionCode();

    String getManifestVersion();

    String getAbVersion();

    String getAbClient();

    long getAbFlag();

    String getAbFeature();
}
