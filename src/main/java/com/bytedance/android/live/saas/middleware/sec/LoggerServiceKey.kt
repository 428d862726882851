package com.bytedance.android.live.saas.middleware.sec

/**
 * Key and type of the security logger service that LoggerServiceFactory hands on.
 */
interface LoggerServiceKey
