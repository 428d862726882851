// Stand-in for the sign-in SDK's update result callback.
package com.bytedance.sdk.account.save.callback;

public interface UpdateCallback {
    void onSuccess();

    void onError(int code, String message);
}
