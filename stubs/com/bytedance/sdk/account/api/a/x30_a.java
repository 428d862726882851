// Stand-in for the sign-in SDK's logout callback: a receives the result unless b cancelled it.
package com.bytedance.sdk.account.api.a;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

public abstract class x30_a<T extends BaseApiResponse> extends AbsApiCall<T> {
    public abstract void a(T response);

    /** Cancels the call. */
    public void b() {
        cancel();
    }

    @Override
    public void onResponse(T response) {
        a(response);
    }
}
