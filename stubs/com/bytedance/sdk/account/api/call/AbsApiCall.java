// Stand-in for the sign-in SDK's call callback: receives the response of one account call unless cancelled.
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall<T extends BaseApiResponse> {
    private volatile boolean cancelled;

    public abstract void onResponse(T response);

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void dispatch(T response) {
        if (!cancelled) {
            onResponse(response);
        }
    }
}
