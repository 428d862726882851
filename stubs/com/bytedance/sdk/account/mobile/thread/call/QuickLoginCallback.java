// Stand-in for the sign-in SDK's SMS login callback: d on success, a on error.
package com.bytedance.sdk.account.mobile.thread.call;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.x30_b;
import com.bytedance.sdk.account.f.a.x30_d;

public abstract class QuickLoginCallback extends AbsApiCall<x30_b<x30_d>> {
    @Override
    public void onResponse(x30_b<x30_d> response) {
        if (response.success) {
            d(response);
        } else {
            a(response, response.error);
        }
    }

    public abstract void d(x30_b<x30_d> response);

    public abstract void a(x30_b<x30_d> response, int error);
}
