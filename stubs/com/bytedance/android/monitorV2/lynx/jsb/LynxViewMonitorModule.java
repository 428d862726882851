// Stand-in for the hybrid monitor's LynxViewMonitorModule: the module templates report monitor events to; it reports to nobody.
package com.bytedance.android.monitorV2.lynx.jsb;

import android.content.Context;

import com.lynx.jsbridge.LynxModule;

public class LynxViewMonitorModule extends LynxModule {
    public LynxViewMonitorModule(Context context) {
        super(context);
    }

    public LynxViewMonitorModule(Context context, Object param) {
        super(context, param);
    }

    public LynxViewProvider getProvider() {
        return mParam instanceof LynxViewProvider ? (LynxViewProvider) mParam : null;
    }
}
