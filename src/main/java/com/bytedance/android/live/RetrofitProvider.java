/*
 * Supplies a Retrofit instance to callers that build network services.
 */
package com.bytedance.android.live;

import com.bytedance.retrofit2.Retrofit;

public interface RetrofitProvider {
    Retrofit getRetrofit();
}
