// Stand-in for the Lynx renderer's LynxContext: the Android context a LynxView's UI elements are made in.
package com.lynx.tasm.behavior;

import android.content.Context;
import android.content.ContextWrapper;

public class LynxContext extends ContextWrapper {
    public LynxContext(Context base) {
        super(base);
    }
}
