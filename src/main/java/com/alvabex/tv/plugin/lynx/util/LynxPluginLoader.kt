/*
 * Loads the Lynx plugin once and reports each attempt through logs and AppLog events. After a
 * lock-free fast path, the sync loader, the async loader and the readiness check take a
 * single-permit semaphore with a 3000 ms timeout before they check or record the load state. A
 * successful load sets both state flags, so later callers return early. Start and end events are
 * paired through startReportAllowed.
 */
package com.alvabex.tv.plugin.lynx.util

import android.content.Intent
import android.net.Uri
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.lynx.host.LynxPlugin
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import org.json.JSONObject
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object LynxPluginLoader {
  /**
   * Set only after a load attempt; true, together with an XsgLynxView class that resolves, lets
   * callers skip locking entirely.
   */
  private val lynxLoadSuccess = AtomicBoolean(false)
  /**
   * Becomes true only when a load succeeds, because it is assigned the load result; once true,
   * callers reuse lynxLoadSuccess instead of loading again.
   */
  private var lynxLoadStarted = false
  // Guards plugin loading; released once the load result is known.
  private val loadSemaphore = Semaphore(1)
  /**
   * True while no start event is pending; reportLoadPluginStart clears it and reportLoadPluginEnd
   * restores it.
   */
  private val startReportAllowed = AtomicBoolean(true)

  fun reportLoadResult(
      success: Boolean,
      errorMessage: String?,
      errorCode: LynxPluginErrorCode,
      isAsync: Boolean,
      isPreload: Boolean
  ) {
    logAndReportLoadResult(success, errorMessage, errorCode, isAsync, isPreload)
  }

  fun isLynxPluginLoaded(service: TvPlayerService = PluginServiceLocator.obtainService(TvPlayerService::class.java)): Boolean {
    return tryLoadLynx(service)
  }

  @JvmStatic fun getLynxPageIntent(uri: Uri?): Intent? {
    ALog.i("LynxUtils", "getLynxPageIntent $uri")
    return try {
      // Waits at most for the lock, not for the background load, before the intent is built.
      loadLynxPluginAsync()
      PluginServiceLocator.obtainService(TvPlayerService::class.java)
          ?.buildLaunchIntent(AbsPluginApplication.getInst())
    } catch (t: Throwable) {
      // Any throw marks the plugin as not loaded and logs enter_lynx_page_status with status 1,
      // error_code 2 and the uri's url parameter.
      lynxLoadSuccess.set(false)
      val logData = JSONObject().apply {
        put("status", 1)
        put("url", getQueryParam(uri, "url"))
        put("error_code", 2)
      }
      AppLogCompat.onEventV3("enter_lynx_page_status", logData)
      null
    }
  }

  /**
   * Returns the named query parameter, or an empty string when the uri is null, the parameter is
   * absent, or the lookup throws.
   */
  private fun getQueryParam(uri: Uri?, param: String): String {
    var name = ""
    try {
      val value = uri?.getQueryParameter(param)
      if (value != null) {
        name = value
      }
    } catch (t: Exception) {
    }
    return name
  }

  @JvmStatic fun loadLynxPlugin(): Boolean {
    ALog.i("LynxUtils", "start loadLynxPlugin lynxLoadSuccess=$lynxLoadSuccess")
    // Fast path without the lock: a recorded success is trusted only while XsgLynxView still
    // resolves.
    if (lynxLoadSuccess.get() && isLynxViewClassAvailable()) {
      return true
    }
    reportLoadPluginStart()
    var acquireSuccess = false
    try {
      // Waits up to 3000 ms; on timeout or interruption the attempt is reported as LOCK_ERROR and
      // no load runs.
      acquireSuccess = loadSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS)
      ALog.i("LynxUtils", "loadLynxPlugin tryAcquire acquireSuccess=$acquireSuccess")
      if (!acquireSuccess) {
        logAndReportLoadResult(false, "time out", LynxPluginErrorCode.LOCK_ERROR, false, false)
        return false
      }
    } catch (t: Exception) {
      logAndReportLoadResult(false, t.toString(), LynxPluginErrorCode.LOCK_ERROR, false, false)
      return false
    }
    val service = PluginServiceLocator.obtainService(TvPlayerService::class.java)
    // While the permit is held, a ready service either reuses the recorded result or performs the
    // load; both branches release the permit before returning.
    return if (service != null && service.isReady()) {
      ALog.i("LynxUtils", "loadLynxPlugin lynxLoadStarted=$lynxLoadStarted lynxLoadSuccess=$lynxLoadSuccess")
      // Example: a first call that fails leaves lynxLoadStarted false, so the next call tries
      // again; after a success, calls reuse the stored result.
      val success = if (lynxLoadStarted) {
        lynxLoadSuccess.get()
      } else {
        LynxPlugin.INSTANCE.minVersion = System.currentTimeMillis()
        val result = tryLoadLynx(service)
        LynxPlugin.INSTANCE.maxVersion = System.currentTimeMillis()
        lynxLoadStarted = result
        lynxLoadSuccess.set(result)
        result
      }
      logAndReportLoadResult(
          success,
          null,
          if (success) LynxPluginErrorCode.OK else LynxPluginErrorCode.INIT_ERROR,
          false,
          false
      )
      loadSemaphore.release()
      success
    } else {
      logAndReportLoadResult(false, null, LynxPluginErrorCode.INVALID, false, false)
      loadSemaphore.release()
      false
    }
  }

  /**
   * Returns true when the load is already known to be good or has been handed to a background
   * thread, not when that thread has finished.
   */
  @JvmStatic fun loadLynxPluginAsync(isPreload: Boolean = false): Boolean {
    ALog.i("LynxUtils", "start loadLynxPluginAsync lynxLoadSuccess=$lynxLoadSuccess")
    if (lynxLoadSuccess.get() && isLynxViewClassAvailable()) {
      return true
    }
    reportLoadPluginStart(true, isPreload)
    var acquireSuccess = false
    try {
      acquireSuccess = loadSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS)
      ALog.i("LynxUtils", "loadLynxPluginAsync tryAcquire acquireSuccess=$acquireSuccess")
      if (!acquireSuccess) {
        logAndReportLoadResult(false, "time out", LynxPluginErrorCode.LOCK_ERROR, true, isPreload)
        return false
      }
    } catch (t: Exception) {
      logAndReportLoadResult(false, t.toString(), LynxPluginErrorCode.LOCK_ERROR, true, isPreload)
      return false
    }
    if (lynxLoadStarted) {
      val success = lynxLoadSuccess.get()
      loadSemaphore.release()
      logAndReportLoadResult(
          success,
          null,
          if (success) LynxPluginErrorCode.OK else LynxPluginErrorCode.INIT_ERROR,
          true,
          isPreload
      )
      return success
    }
    try {
      // The semaphore stays held until the background load has finished.
      ThreadPlus.submitRunnable(object : Runnable {
        override fun run() {
          val service = PluginServiceLocator.obtainService(TvPlayerService::class.java)
          if (service != null && service.isReady()) {
            val success = tryLoadLynx(service)
            lynxLoadStarted = success
            lynxLoadSuccess.set(success)
            reportLoadResult(
                success,
                null,
                if (success) LynxPluginErrorCode.OK else LynxPluginErrorCode.INIT_ERROR,
                true,
                isPreload
            )
          } else {
            reportLoadResult(false, null, LynxPluginErrorCode.INVALID, true, isPreload)
          }
          // Released on both branches; other loaders wait on this, up to their 3000 ms timeout.
          loadSemaphore.release()
        }
      })
    } catch (t: Throwable) {
      // If submission fails, the permit is released here because no runnable will run to release
      // it.
      loadSemaphore.release()
      logAndReportLoadResult(false, t.toString(), LynxPluginErrorCode.THREAD_ERROR, true, isPreload)
      return false
    }
    ALog.i("LynxUtils", "loadLynxPluginAsync finish")
    return true
  }

  private fun logAndReportLoadResult(
      success: Boolean,
      errorMessage: String?,
      errorCode: LynxPluginErrorCode,
      isAsync: Boolean,
      isPreload: Boolean
  ) {
    ALog.i(
        "LynxUtils",
        "reportLynxLoadResult success=$success isAsync=$isAsync isPreload=$isPreload errorCode=$errorCode errorMessage=$errorMessage"
    )
    if (DebugUtils.isDebugMode()) {
      PluginServiceLocator.obtainService(TvPlayerService::class.java)
          ?.setPlayerOption(success, errorMessage)
    }
    // Ends with the end event, which also re-arms the start event.
    reportLoadPluginEnd(errorCode, isAsync, isPreload)
  }

  private fun isLynxViewClassAvailable(): Boolean {
    return try {
      val clazz = Class.forName("com.alvabex.tv.plugin.lynx.view.XsgLynxView")
      ALog.i("LynxUtils", "tryLynxClass success classLoader=${clazz.classLoader}")
      true
    } catch (t: Throwable) {
      ALog.e("LynxUtils", "tryLynxClass failed!")
      false
    }
  }

  private fun tryLoadLynx(service: TvPlayerService): Boolean {
    return try {
      // Counts as loaded only when Mira reports the plugin loaded and the service's isPaused
      // returns true; any throw counts as not loaded.
      val loaded = Mira.isPluginLoaded("com.alvabex.tv.lynx") && service.isPaused()
      ALog.i("LynxUtils", "loadLynx success=$loaded")
      loaded
    } catch (t: Throwable) {
      ALog.e("LynxUtilsKt", "LynxUtilsKt.loadLynx() failed!")
      false
    }
  }

  /**
   * Never starts a load: after the fast path it waits up to 3000 ms for the permit. It returns
   * true only for a recorded successful load, and a timeout or interruption gives false.
   */
  @JvmStatic fun isLynxPluginReady(): Boolean {
    if (lynxLoadSuccess.get() && isLynxViewClassAvailable()) {
      return true
    }
    var success = false
    try {
      if (!loadSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS)) {
        return false
      }
    } catch (t: Exception) {
      return success
    }
    if (lynxLoadStarted) {
      success = lynxLoadSuccess.get()
    }
    loadSemaphore.release()
    return success
  }

  // Plugin version ranges (inclusive) that are not supported.
  @JvmStatic fun isUnsupportedLynxVersion(): Boolean {
    val venusVersion = LynxPlugin.INSTANCE.installedVersion
    val ranges = arrayOf(
        intArrayOf(980000, 980025),
        intArrayOf(1000041, 1000041),
        intArrayOf(1000063, 1000063),
        intArrayOf(3360001, 3360001),
        intArrayOf(3380001, 3380003),
        intArrayOf(3460000, 3460100)
    )
    // Example: version 3380002 falls in [3380001, 3380003] and returns true; 3360002 matches no
    // range and returns false.
    for (range in ranges) {
      if (venusVersion in range[0]..range[1]) {
        val message =
            "Lynx plugin($venusVersion) in unsupported version range:[${range[0]}, ${range[1]}]"
        ALog.e("Lynx", message)
        return true
      }
    }
    return false
  }

  fun reportLoadPluginStart(isAsync: Boolean = false, isPreload: Boolean = false) {
    ALog.i("LynxUtils", "reportLoadPluginStart isAsync=$isAsync isPreload=$isPreload")
    // Only the first start since the last end event is logged; for example, two overlapping loads
    // produce one start event until reportLoadPluginEnd re-arms the flag.
    if (!startReportAllowed.compareAndSet(true, false)) {
      return
    }
    AppLogCompat.onEventV3(
        "lynx_load_plugin_start",
        *arrayOf("preload", isPreload.toString(), "async", isAsync.toString())
    )
  }

  fun reportLoadPluginEnd(errorCode: LynxPluginErrorCode, isAsync: Boolean, isPreload: Boolean) {
    // Re-armed even on failure, so the next attempt logs a fresh start event.
    startReportAllowed.set(true)
    AppLogCompat.onEventV3(
        "lynx_load_plugin_end",
        *arrayOf(
            "error_code",
            errorCode.toString(),
            "preload",
            isPreload.toString(),
            "async",
            isAsync.toString()
        )
    )
  }
}
