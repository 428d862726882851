// Stand-in for the hybrid-monitor SDK's bridge handler: the parameter of the hybridMonitor module,
// attached to the Lynx view it reports for; the events go to nobody.
package com.bytedance.android.monitor.lynx.jsb;

import com.lynx.tasm.LynxView;

import java.lang.ref.WeakReference;

public class LynxMonitorJsbHandler extends EventCallback {
    private WeakReference<LynxView> viewRef = new WeakReference<>(null);

    public void attach(LynxView view) {
        viewRef = new WeakReference<>(view);
    }

    public LynxView getView() {
        return viewRef.get();
    }
}
