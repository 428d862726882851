// Stand-in for the sign-in SDK's network contract, which the host app implements: get, post,
// upload and the mapping of a network error to an SDK error code.
package com.bytedance.sdk.account;

import android.content.Context;

import com.ss.android.x30_g;
import com.ss.android.x30_h;

import java.util.List;
import java.util.Map;

public interface x30_i {
    x30_h a(int flag, String url, List<x30_g> headers);

    x30_h a(int flag, String url, Map<String, String> params, List<x30_g> headers);

    int a(Context context, Throwable error);

    x30_h a(int flag, String url, Map<String, String> params, String uploadKey, String filePath, List<x30_g> headers);
}
