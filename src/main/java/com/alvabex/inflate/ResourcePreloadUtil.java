/*
 * Guards every use of ViewPreLoadFacade.depend: returns false and logs an error when it is unset.
 */
package com.alvabex.inflate;

import com.bytedance.common.utility.Logger;

public class ResourcePreloadUtil {

    public static boolean isDependReady() {
        if (ViewPreLoadFacade.depend == null) {
            if (isStrictMode()) {
                throw new RuntimeException(
                        "please invoke ViewPreLoadManager.getInstance().setResourcePreloadDepend first");
            } else {
                Logger.e("ResourcePreloadUtil",
                        "isDependReady false please invoke ViewPreLoadManager.getInstance().setResourcePreloadDepend first ");
            }
            return false;
        }
        return true;
    }

    public static boolean isStrictMode() {
        // Hard-coded false, so the exception branch above is not taken and isDependReady only
        // logs.
        return false;
    }
}
