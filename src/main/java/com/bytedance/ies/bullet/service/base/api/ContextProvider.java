package com.bytedance.ies.bullet.service.base.api;

import com.bytedance.ies.bullet.service.context.ContextValue;

/**
 * Provider of context values by type.
 */
public interface ContextProvider {
    /**
     * Returns the context value for a specific type.
     * @param type the type of the context.
     * @return the context value for this type.
     */
    ContextValue<String, Object> getContextValue(String type);
}
