// Stand-in for the sign-in SDK's save result callback.
package com.bytedance.sdk.account.save.callback;

public interface SaveCallback {
    void onSuccess();

    void onError(int code, String message);
}
