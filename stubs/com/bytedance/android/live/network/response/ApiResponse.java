// Stand-in for the live SDK's API response envelope.
package com.bytedance.android.live.network.response;

public class ApiResponse {
    public int statusCode;
    public ErrorInfo error;
}
