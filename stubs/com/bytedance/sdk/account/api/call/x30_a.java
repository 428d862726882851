// Stand-in for the sign-in SDK's logout response.
package com.bytedance.sdk.account.api.call;

public class x30_a extends BaseApiResponse {
    public x30_a(boolean success, int api) {
        super(success, api);
    }
}
