/*
 * Singleton factory for the resource implementation. Each createResourceImpl call builds a new
 * TTLynxResourceImpl rather than reusing one, so every caller gets its own instance.
 */
package com.bytedance.sdk.ttlynx.resource;

import com.bytedance.sdk.ttlynx.api.depend.ITTLynxResource;
import com.bytedance.sdk.ttlynx.resource.impl.TTLynxResourceImpl;

public final class TTLynxResourceDelegate {
    public static final TTLynxResourceDelegate INSTANCE = new TTLynxResourceDelegate();

    private TTLynxResourceDelegate() {
    }

    public final ITTLynxResource createResourceImpl() {
        return new TTLynxResourceImpl();
    }
}
