// Replacement for ttnet's RequestContext: per-request timeouts in milliseconds (0 keeps the client's),
// passed to an API method as its @ExtraInfo argument.
package com.bytedance.ttnet.http;

public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
    public long socket_connect_timeout;
    public long socket_read_timeout;
    public long socket_write_timeout;
}
