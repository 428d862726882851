// Stand-in for the hybrid monitor's LynxViewProvider: hands the monitor module the LynxView it watches.
package com.bytedance.android.monitorV2.lynx.jsb;

import com.lynx.tasm.LynxView;

import java.lang.ref.WeakReference;

public class LynxViewProvider {
    private WeakReference<LynxView> view;

    public void setView(LynxView lynxView) {
        view = lynxView == null ? null : new WeakReference<>(lynxView);
    }

    public LynxView getView() {
        return view == null ? null : view.get();
    }
}
