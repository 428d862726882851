// Stand-in for the sign-in SDK's quick-login check callback.
package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.response.AwemeQuickLoginResponse;

public abstract class AwemeQuickLoginCallback extends AbsApiCall<AwemeQuickLoginResponse> {
}
