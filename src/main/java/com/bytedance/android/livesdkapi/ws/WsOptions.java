/*
 * Empty interface; it declares no members to implement.
 */
package com.bytedance.android.livesdkapi.ws;

public interface WsOptions {
}
