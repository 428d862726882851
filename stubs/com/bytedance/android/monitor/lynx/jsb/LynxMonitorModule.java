// Stand-in for the hybrid-monitor SDK's "hybridMonitor" Lynx module: registered on Lynx views;
// the monitor events a page would send go to nobody.
package com.bytedance.android.monitor.lynx.jsb;

import android.content.Context;

import com.lynx.jsbridge.LynxModule;

public class LynxMonitorModule extends LynxModule {
    public LynxMonitorModule(Context context) {
        super(context);
    }

    public LynxMonitorModule(Context context, Object param) {
        super(context, param);
    }
}
