/*
 * Initializes the Lynx environment first, then hands the data to remote-debug preparation.
 */
package com.alvabex.tv.plugin.lynx.util

object LynxDebugFacade {
  fun handleDebugData(data: String) {
    LynxEnvReflector.ensureLynxEnvInitialized()
    LynxEnvReflector.prepareRemoteDebug(data)
  }
}
