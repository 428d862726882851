package com.bytedance.sdk.bridge.lynx;

import com.lynx.tasm.LynxView;

import java.lang.ref.WeakReference;

/**
 * Keeps the view weakly, so a provider held by a module does not keep a closed page alive.
 */
public class DefaultLynxProvider implements ILynxViewProvider {

    private WeakReference<LynxView> lynxViewRef;

    @Override
    public LynxView getLynxView() {
        return lynxViewRef == null ? null : lynxViewRef.get();
    }

    @Override
    public void setLynxView(LynxView lynxView) {
        lynxViewRef = lynxView == null ? null : new WeakReference<>(lynxView);
    }
}
