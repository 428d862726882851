package com.bytedance.sdk.bridge.lynx;

import com.lynx.tasm.LynxView;

/**
 * Hands the bridge module the Lynx view it serves, once the view exists.
 */
public interface ILynxViewProvider {
    LynxView getLynxView();

    void setLynxView(LynxView lynxView);
}
