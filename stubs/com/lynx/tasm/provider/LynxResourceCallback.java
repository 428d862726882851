// Stand-in for the Lynx renderer's LynxResourceCallback: receives a LynxResourceProvider's response.
package com.lynx.tasm.provider;

public class LynxResourceCallback<T> {
    public void onResponse(LynxResourceResponse<T> response) {
    }
}
