/*
 * Holds a process-wide Application in a static field; getApplication returns null until
 * setApplication is called.
 */
package com.alvabex.utility;

import android.app.Application;

public class GlobalContext {
    public static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
