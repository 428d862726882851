// Replacement for the platform SDK's ManifestData: reads <meta-data> of the application's manifest.
package com.bytedance.common.utility.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestData {
    private ManifestData() {
    }

    /** The integer meta-data value of the key, or 0 when it is missing. */
    public static int getInt(Context context, String key) {
        if (context == null || key == null) {
            return 0;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? 0 : meta.getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
