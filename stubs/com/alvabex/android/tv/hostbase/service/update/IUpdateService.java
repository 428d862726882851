// Replacement for the maker's host-base library: the host's app-update service.
package com.alvabex.android.tv.hostbase.service.update;

import android.content.Context;
import android.content.Intent;

public interface IUpdateService {
    IUpdateHelper getUpdateHelper();

    Intent getUpdateActivityIntent(Context context);
}
