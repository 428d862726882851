// Stand-in for the sign-in SDK's account info response.
package com.bytedance.sdk.account.api.c;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.i.x30_a;

public class AccountInfoResponse extends BaseApiResponse {
    public x30_a userInfo;

    public AccountInfoResponse(boolean success, int api) {
        super(success, api);
    }
}
