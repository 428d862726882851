package com.bytedance.live.datacontext

/**
 * A member whose events can be held back by interceptors.
 */
interface Interceptable<T>
