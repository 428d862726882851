// Replacement for the maker's host-base library: the host's app-launch service.
package com.alvabex.android.tv.hostbase.service;

public interface IAppLaunchService {
    void onAppQuit();
}
