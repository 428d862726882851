package com.bytedance.ies.bullet.service.base.api;

/**
 * Declares no members; DefaultServiceHolder is an empty implementation.
 */
public interface ServiceHolder {

    /**
     * Default implementation of service holder
     */
    class DefaultServiceHolder implements ServiceHolder {
    }
}
