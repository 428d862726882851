// Stand-in for the sign-in SDK's user response: the user info (or the bind conflict) returned by a sign-in call.
package com.bytedance.sdk.account.api.call;

import com.bytedance.sdk.account.i.x30_a;

public class UserApiResponse extends BaseApiResponse {
    public static final int ERROR_BIND_EXIST = 1041;

    public x30_a userInfo;
    public String authToken;
    public String errorTip;
    public String confirmTip;

    public UserApiResponse(boolean success, int api) {
        super(success, api);
    }

    public boolean isBindExist() {
        return !success && error == ERROR_BIND_EXIST;
    }
}
