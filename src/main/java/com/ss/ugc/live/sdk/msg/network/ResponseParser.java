package com.ss.ugc.live.sdk.msg.network;

/**
 * Parse http response data into object
 */

public interface ResponseParser {
    //parse response body in bytes.
    Object parse(byte[] response);
}
