// Stand-in for the sign-in SDK's logout result: e is the error code (0 on success), g the message.
package com.bytedance.sdk.account.api.a;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class x30_c extends BaseApiResponse {
    public int e;
    public String g;

    public x30_c(boolean success, int api) {
        super(success, api);
    }
}
