/*
 * Runs one-time SDK startup under a lock on the LynxEnv instance. It applies the caller's block to
 * TTLynxDepend, starts the global resource manager, then XLynxKit, then TemplateManager, and sets
 * a flag after each stage so callers can see partial progress. setLazyInitializer connects
 * LynxEnv's lazy hook to lazyInitIfNeed, which hands off to the stored initializer until full init
 * is done.
 */
package com.bytedance.sdk.ttlynx.core

import com.bytedance.sdk.ttlynx.api.resource.GlobalResourceManager
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.lynx.tasm.LynxEnv
import com.lynx.tasm.LynxEnvLazyInitializer
import java.util.concurrent.atomic.AtomicBoolean

object TTLynx {
    private const val TAG = "TTLynx"
    @Volatile
    private var initialized = AtomicBoolean(false)
    @Volatile
    private var initializeDepend = AtomicBoolean(false)
    @Volatile
    private var initializeLynxEnv = AtomicBoolean(false)
    @Volatile
    private var initializeTemplate = AtomicBoolean(false)
    fun init(initBlock: TTLynxDepend.() -> Unit) {
        // Locking on LynxEnv.inst() serializes concurrent init calls; a second caller waits, then
        // finds initialized set and returns.
        synchronized(LynxEnv.inst()) {
            if (initialized.get()) {
                return@synchronized
            }
            initBlock.invoke(TTLynxDepend)
            // Reads context and globalResourceConfig just set by the block; either may still be
            // null if the block left it unset.
            GlobalResourceManager.INSTANCE.init(TTLynxDepend.context, TTLynxDepend.globalResourceConfig)
            initializeDepend.set(true)
            TTLynxDepend.logger.i(TAG, "TTLynx initBlock() done")
            XLynxKit.init()
            initializeLynxEnv.set(true)
            TTLynxDepend.logger.i(TAG, "TTLynx initLynxEnv() done")
            TemplateManager.tryInit()
            initializeTemplate.set(true)
            TTLynxDepend.logger.i(TAG, "TTLynx initTemplateManager done")
            TTLynxDepend.logger.i(TAG, "TTLynx init done")
            // Set only after every stage; if a stage throws, this stays false and a later call
            // reruns the whole sequence, initBlock included.
            initialized.set(true)
        }
    }

    fun hasInitialized(): Boolean {
        return initialized.get()
    }

    fun hasInitializedDepend(): Boolean {
        return initializeDepend.get()
    }

    fun hasInitializedLynxEnv(): Boolean {
        return initializeLynxEnv.get()
    }

    fun setLazyInitializer(initializer: TTLynxLazyInitializer.Initializer) {
        TTLynxLazyInitializer.INSTANCE.lazyInitializer = initializer
        LynxEnvLazyInitializer.setLazyInitializer(object : LynxEnvLazyInitializer.Initializer {
            override fun init() {
                lazyInitIfNeed()
            }
        })
    }

    fun lazyInitIfNeed() {
        // Once init has finished the lazy initializer is skipped; if none was set, nothing
        // happens.
        if (!hasInitialized()) {
            TTLynxLazyInitializer.INSTANCE.lazyInitializer?.lazyInit()
        }
    }
}
