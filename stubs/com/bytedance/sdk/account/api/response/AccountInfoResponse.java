// Stand-in for the sign-in SDK's account info response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.i.x30_a;

public class AccountInfoResponse extends BaseApiResponse {
    public String name;
    public x30_a userInfo;

    public AccountInfoResponse(boolean success, int api) {
        super(success, api);
    }
}
