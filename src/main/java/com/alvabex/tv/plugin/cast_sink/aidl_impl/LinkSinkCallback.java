/*
 * Callback through which an IBDLinkSinkProxy is handed to whoever implements it.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import com.alvabex.tv.aidl.cast.IBDLinkSinkProxy;

/**
 * @Package com.alvabex.tv.plugin.cast_sink.aidl_impl
 */
public interface LinkSinkCallback {
    void bindLinkSink(IBDLinkSinkProxy bdLinkSinkProxy);
}
