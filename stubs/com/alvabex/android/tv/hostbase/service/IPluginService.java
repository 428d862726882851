// Replacement for the maker's host-base library: the service the plug-in offers to the host.
package com.alvabex.android.tv.hostbase.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IPluginService {
    void onSplashCreate(Activity activity);

    Intent getMainPageIntent(Context context);
}
