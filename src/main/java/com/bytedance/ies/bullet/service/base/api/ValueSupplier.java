package com.bytedance.ies.bullet.service.base.api;

/**
 * Supplier for get a value.
 */
public interface ValueSupplier<T> {
    /**
     * Return a supplied value.
     * @return a specific value for this supplier.
     */
    T get();
}
