// Stand-in for the sign-in SDK's account event listener.
package com.bytedance.sdk.account.api;

public interface x30_b {
    void onReceiveAccountEvent(BDAccountEvent event);
}
