/*
 * Lazily creates one helper whose init has the Dagger component, built once in the companion, fill
 * its injected set of SdkModule services.
 */
package com.bytedance.android.live.saas.middleware

import com.bytedance.android.live.saas.middleware.di.Dagger_BDComponent
import javax.inject.Inject

class BDLiveSdkHelper private constructor() {

    @Inject
    lateinit var services: Set<@JvmSuppressWildcards SdkModule>

    init {
        daggerComponent.inject(this)
    }

    companion object {
        private val daggerComponent = Dagger_BDComponent.create()
        private val instanceLazy = lazy { BDLiveSdkHelper() }
        val inst: BDLiveSdkHelper by instanceLazy
    }
}
