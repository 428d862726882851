/*
 * Reaches Lynx classes only through reflection, with no compile-time reference to them.
 * initLynxEnv looks up the LynxEnv singleton and its lazyInitIfNeeded method once and caches both.
 * ensureLynxEnvInitialized then invokes that method on every call. Every reflective failure is
 * caught and its result discarded, so callers never see an exception.
 */
package com.alvabex.tv.plugin.lynx.util

import java.lang.reflect.Method

object LynxEnvReflector {
  private val logTag = "LynxEnvHelper"
  private var lynxEnvInstance: Any? = null
  private var lazyInitMethod: Method? = null
  private var lynxEnvReady = false

  // Looks up the devtool helper by reflection and starts remote debugging when it accepts the uri.
  fun prepareRemoteDebug(uri: String) {
    try {
      val clazz = Class.forName("com.lynx.devtoolwrapper.LynxDevtoolGlobalHelper")
      val getInstance = clazz.getMethod("getInstance")
      val shouldPrepare = clazz.getMethod("shouldPrepareRemoteDebug", String::class.java)
      val prepareRemote = clazz.getMethod("prepareRemoteDebug", String::class.java)
      val helperInstance = getInstance.invoke(null)
      // The boxed result must equal true; a null or false result skips preparation.
      if (shouldPrepare.invoke(helperInstance, uri) == true) {
        prepareRemote.invoke(helperInstance, uri)
      }
    } catch (t: Throwable) {
      t.toString()
    }
  }

  fun ensureLynxEnvInitialized() {
    if (!lynxEnvReady) {
      initLynxEnv()
      if (!lynxEnvReady) {
        return
      }
    }

    try {
      lazyInitMethod?.invoke(lynxEnvInstance)
    } catch (t: Throwable) {
      t.toString()
    }
  }

  private fun initLynxEnv() {
    if (lynxEnvReady) {
      return
    }
    try {
      val envClass = Class.forName("com.lynx.tasm.LynxEnv")
      val instMethod = envClass.getMethod("inst")
      lazyInitMethod = envClass.getMethod("lazyInitIfNeeded")
      lynxEnvInstance = instMethod.invoke(null)
      // Set last, so a failure in any lookup leaves it false and the next call retries all of
      // them.
      lynxEnvReady = true
    } catch (t: Throwable) {
      t.toString()
    }
  }
}
