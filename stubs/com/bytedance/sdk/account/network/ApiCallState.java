// Stand-in for the sign-in SDK's call state: the request and, on failure, its error.
package com.bytedance.sdk.account.network;

public class ApiCallState {
    public final ApiRequest request;
    public final String url;
    public int error;
    public String errorMsg;

    public ApiCallState(ApiRequest request) {
        this.request = request;
        this.url = request != null ? request.url : null;
    }
}
