// Replacement for the maker's host-base library: the host's app-update state.
package com.alvabex.android.tv.hostbase.service.update;

import android.app.Activity;

import java.io.File;

public interface IUpdateHelper {
    boolean isForceUpdate();

    boolean isCurrentVersionOut();

    File getUpdateReadyApk();

    int getVersionCode();

    String getLastVersion();

    void showUpdateAvailDialog(Activity activity, boolean force);
}
