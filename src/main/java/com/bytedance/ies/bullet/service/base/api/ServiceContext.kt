/*
 * Supplies a debug flag and Android context, and stores dependencies keyed by Class through the
 * extra registry's get and set.
 */
package com.bytedance.ies.bullet.service.base.api

import android.content.Context

interface ServiceContext {
    val isDebug: Boolean
    val context: Context
    fun <T> getDependency(clazz: Class<T>): T? {
        return extra.get(clazz)
    }

    val extra: ServiceRegistry

    fun <T> putDependency(clazz: Class<T>, dependency: T) {
        extra.set(clazz, dependency)
    }
}
