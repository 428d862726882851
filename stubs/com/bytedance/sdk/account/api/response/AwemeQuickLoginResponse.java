// Stand-in for the sign-in SDK's quick-login check response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class AwemeQuickLoginResponse extends BaseApiResponse {
    public boolean canAwemeQuickLogin;

    public AwemeQuickLoginResponse(boolean success, int api) {
        super(success, api);
    }
}
