// Stand-in for the set-top box vendor's device info access: there is no operator box here, so it reports none.
package com.chinamobile;

import android.app.DevInfoManager;
import android.content.Context;

public class SWDevInfoManager {
    /** The box's device info manager, or null when there is none. */
    public static DevInfoManager getDevInfoManager(Context context) {
        return null;
    }
}
