/*
 * Holds the process-wide AppContext, which must be assigned before it is first read.
 */
package com.bytedance.android.live.saas.middleware

import com.ss.android.common.AppContext

object AppContextHolder: SdkModule {
    @JvmStatic
    lateinit var appContext: AppContext
}
