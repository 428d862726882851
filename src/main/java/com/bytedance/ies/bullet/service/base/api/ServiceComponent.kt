/*
 * Component contract whose default getDependency delegates to serviceContext, so lookups resolve
 * through that shared context.
 */
package com.bytedance.ies.bullet.service.base.api

interface ServiceComponent : Loggable {
    fun <T> getDependency(clazz: Class<T>): T? {
        return serviceContext.getDependency(clazz)
    }

    fun <T : BulletService> getService(clazz: Class<T>): T?

    val serviceContext: ServiceContext
}
