/*
 * Stores services per bid; the overloads without a bid use "default_bid", so registering and
 * fetching without a bid share one slot, and register methods return the registry so calls can be
 * chained.
 */
package com.bytedance.ies.bullet.service.base.api

import com.bytedance.ies.bullet.service.base.impl.ServiceMap

interface ServiceRegistry2 : ContextProvider {

    fun <T : BulletService> getService(bid: String, clazz: Class<T>): T

    fun <T : BulletService> getService(clazz: Class<T>): T {
        return getService("default_bid", clazz)
    }

    fun registerServiceMap(bid: String, serviceMap: ServiceMap): ServiceRegistry2

    fun registerServiceMap(serviceMap: ServiceMap): ServiceRegistry2 {
        return registerServiceMap("default_bid", serviceMap)
    }

    fun <T : BulletService> registerService(bid: String, clazz: Class<T>, service: T): ServiceRegistry2
}
