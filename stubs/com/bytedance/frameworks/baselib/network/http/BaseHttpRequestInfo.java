// Replacement for the platform SDK's BaseHttpRequestInfo: timings and sizes of one HTTP request.
package com.bytedance.frameworks.baselib.network.http;

public class BaseHttpRequestInfo {
    /** Wall-clock milliseconds when the request was sent. */
    public long requestStart;
    /** Milliseconds from sending the request to having received the whole response. */
    public long receiveTime;
    /** Body bytes received, or -1 when unknown (a streamed body). */
    public long receivedByteCount;
    /** Body bytes sent. */
    public long sentByteCount;
    /**
     * A JSON object describing the request: {"base": {"url", "method", "status", "new_error"},
     * "timing": {"request": {"request_sent_time", "response_recv_time"}}}, times in seconds.
     */
    public String requestLog;
}
