package com.ss.ugc.live.sdk.msg.network;

/**
 * post request body
 */

public interface RequestBody2 {
    /**
     * Supplies the raw bytes of a post body, kept apart from the byte array and form params on a
     * request.
     */
    byte[] getBytes();
}
