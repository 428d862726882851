// Stand-in for the sign-in SDK's mobile call response: carries the call's result object in a.
package com.bytedance.sdk.account.api.call;

public class x30_b<T extends com.bytedance.sdk.account.f.a.x30_a> extends BaseApiResponse {
    public T a;

    public x30_b(boolean success, int api) {
        super(success, api);
    }
}
