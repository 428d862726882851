package com.bytedance.ies.bullet.service.base.api;

/**
 * Base interface for bullet service.
 */
public interface BulletService {
    /**
     * Return id of the bullet service
     * @return id of the service
     */
    String getBid();

    /**
     * This callback is invoked when a service is registered.
     */
    void onRegister(String bid);

    /**
     * This callback is invoked when a service is unregistered.
     */
    void onUnRegister();
}
