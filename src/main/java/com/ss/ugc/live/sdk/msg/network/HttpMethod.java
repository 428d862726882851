package com.ss.ugc.live.sdk.msg.network;

/**
 * Http request methods
 */

public enum HttpMethod {
    /**
     * POST is listed first and is the default method a new request gets.
     */
    POST, GET
}
