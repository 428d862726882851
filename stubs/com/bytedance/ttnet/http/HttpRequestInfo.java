// Replacement for ttnet's HttpRequestInfo: timings and sizes of one request made through RetrofitUtils.
package com.bytedance.ttnet.http;

import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;

public class HttpRequestInfo extends BaseHttpRequestInfo {
}
