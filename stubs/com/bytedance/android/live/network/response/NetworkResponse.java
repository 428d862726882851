// Stand-in for the live SDK's API response carrying data.
package com.bytedance.android.live.network.response;

public class NetworkResponse<T> extends ApiResponse {
    public T data;
}
