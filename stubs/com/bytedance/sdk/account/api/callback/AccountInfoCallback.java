// Stand-in for the sign-in SDK's account info callback.
package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.response.AccountInfoResponse;

public abstract class AccountInfoCallback extends AbsApiCall<AccountInfoResponse> {
}
