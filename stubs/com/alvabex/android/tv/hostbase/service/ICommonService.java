// Replacement for the maker's host-base library: the host's common service.
package com.alvabex.android.tv.hostbase.service;

import android.app.Activity;

public interface ICommonService {
    /** Applies the host's compatible display density to the Activity (or the app when null). */
    void tryCompatDensity(Activity activity);
}
