// Stand-in for the live SDK's location permission check: 1 when the app may read the location, else 0.
package com.bytedance.android.live.network.impl.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.android.live.context.ContextProvider;

public class GpsUtils {
    public static int getGpsAccess() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return 0;
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }
}
