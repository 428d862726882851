// Replacement for the maker's image foundation library: initialises the Fresco image pipeline once.
package com.alvabex.android.foundation.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public final class FrescoUtilsImpl {
    private FrescoUtilsImpl() {
    }

    public static boolean isHasInited() {
        return Fresco.hasBeenInitialized();
    }

    /** Initialises Fresco unless that has happened already. */
    public static synchronized void doubleCheckFrescoLibInitForAsync(Context context) {
        if (context != null && !Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }
}
