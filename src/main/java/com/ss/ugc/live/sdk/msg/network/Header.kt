/*
 * Holds one key/value header pair, either side nullable.
 */
package com.ss.ugc.live.sdk.msg.network

data class Header(val key: String?, val value: String?)
