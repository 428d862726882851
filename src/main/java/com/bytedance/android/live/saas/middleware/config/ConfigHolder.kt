package com.bytedance.android.live.saas.middleware.config

/**
 * ConfigHolder is similar to service holder.
 * When you implement your service holder, remember to inherit or subclass it.
 * T is the type of component.
 * C is the type of the config for generating component.
 */
abstract class ConfigHolder<T, C: Any> {

    /**
     * Parameter for config.
     */
    lateinit var mParams: C

    /**
     * Initializer is the class to help initialize this middleware.
     * This is an optional method.
     */
    open fun getInitializer(): Initializer<C>? = null

    /**
     * Generate value based on config.
     * This is an optional method.
     */
    open fun getValue(): T? = null
}
