// Stand-in for the Lynx renderer's LynxResCallback: receives the outcome of a ResProvider request.
package com.lynx.tasm.provider;

public interface LynxResCallback {
    void onSuccess(LynxResResponse response);

    void onFailed(LynxResResponse response);
}
