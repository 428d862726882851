// Stand-in for the sign-in SDK's token interceptor: with no sign-in service the request goes on unchanged.
package com.ss.android.account.d;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;

public class x30_a implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        return chain.proceed(chain.request());
    }
}
