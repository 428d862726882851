/*
 * Loads the cast plugin and routes cast commands into it. hasMigrateToPluginCast picks the new
 * plugin over the old one from the host update version code and a settings switch, and a shared
 * flag lets loadCastPlugin start a load at most once. parseCastCommand hands a URI to the plugin's
 * CastAbility service when it is registered. Otherwise it queues the command and loads the plugin
 * on a worker thread, and executePendingActions later replays the queue. Broadcast helpers, event
 * logging and a session id lookup that falls back to reflection on older hosts complete it.
 */
package com.alvabex.tv.plugin.projectcast

import android.content.Intent
import android.net.Uri
import com.bytedance.common.utility.android.ManifestData
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.cast_sink.biz.utils.CastPluginsHelper
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object CastUtils {

    private const val TAG = "CastUtils"
    private const val CAST_LOG_TAG = "bytecast_xsg"
    public const val CAST_PLUGIN_NAME = "com.alvabex.tv.lelink" // 老投屏插件
    public const val NEW_CAST_PLUGIN_NAME = "com.alvabex.tv.cast" // 新投屏插件
    private const val CONNECT_HOST_BROADCAST_ACTION = "android.intent.action.connecthost"
    private const val SUCCESS_REGISTER_BROADCAST_ACTION = "android.intent.action.successregister"
    /**
     * Shared by both plugin branches, so once either load has begun, neither is started again in
     * this process.
     */
    private var init = AtomicBoolean(false)
    /**
     * Commands that arrived before CastAbility was registered; parseCastCommand fills it and
     * executePendingActions empties it.
     */
    private val pendingActions = ArrayList<Runnable>()
    private const val KEY_UPDATE_VERSION_CODE = "UPDATE_VERSION_CODE"

    private var updateVersionCode = -1

    fun sendConnectHostBroadcast() {
        AbsPluginApplication.getInst()?.let {
            kotlin.runCatching {
                it.sendBroadcast(Intent(CONNECT_HOST_BROADCAST_ACTION))
            }
        }
    }

    fun sendSuccessRegisterBroadcast() {
        AbsPluginApplication.getInst()?.let {
            kotlin.runCatching {
                it.sendBroadcast(Intent(SUCCESS_REGISTER_BROADCAST_ACTION))
            }
        }
    }

    /**
     * 判断是否已经迁移到pulgin cast 新插件
     */
    fun hasMigrateToPluginCast(): Boolean {
        // Both must hold: an update version code of at least 35800 and the migration setting
        // enabled; an unreadable code stays negative and keeps the old plugin.
        return updateVersionCode() >= 35_800 &&
            PluginSettings.inst().mMigrateBdLink.enable()
    }

    fun parseCastCommand(uri: Uri, runnable: Runnable?) {
        val castAbility = PluginServiceLocator.obtainService(CastAbility::class.java)
        // Without the service, the fallback runnable runs at once, and the URI is kept as a
        // CommandTask to be parsed again after loading.
        if (castAbility == null) {
            runnable?.run()
            CastPluginsHelper.markCastSchemaStart()
            pendingActions.add(CommandTask(uri))
            ThreadPlus.submitRunnable(LoadPluginTask)
            castLog("parse cast command before load plugin cast: $uri")
        } else {
            // Once the plugin is loaded, the fallback runnable runs only if the plugin does not
            // accept the URI.
            if (!castAbility.parseCastCommand(uri)) {
                runnable?.run()
            }
            castLog("parse cast command when plugin cast loaded: $uri")
        }
    }

    fun loadCastPlugin(fromBizPlugin: Boolean = false) {
        if (hasMigrateToPluginCast()) {
            if (Mira.isPluginInstalled(NEW_CAST_PLUGIN_NAME)) {
                if (init.compareAndSet(false, true)) {
                    Mira.loadPlugin(NEW_CAST_PLUGIN_NAME)
                    CastPluginsHelper.reportStart()
                    castLog("begin load_new_plugin_cast fromBizPlugin $fromBizPlugin")
                }
            } else {
                castLog("cast plugin is not installed")
            }
        } else {
            // The old plugin is loaded only when the host setting for main-process loading is
            // true.
            if (loadPluginInMainProcessEnable()) {
                if (Mira.isPluginInstalled(CAST_PLUGIN_NAME)) {
                    if (init.compareAndSet(false, true)) {
                        Mira.loadPlugin(CAST_PLUGIN_NAME)
                        castLog("begin load_old_plugin_cast fromBizPlugin $fromBizPlugin")
                    }
                } else {
                    castLog("cast plugin is not installed")
                }
            }
        }
    }

    fun executePendingActions() {
        CastPluginsHelper.reportInitSuccess()
        CastPluginsHelper.reportCastSchemaSuccess()
        // Each replay calls parseCastCommand, which now reaches the loaded service; the list is
        // then cleared so no command runs twice.
        for (runnable in pendingActions) {
            castLog("parse cast command after load plugin cast")
            runnable.run()
        }
        pendingActions.clear()
    }

    fun castLog(log: String?) {
        AppLogCompat.onEventV3(
            "xsg_cast_debug_event",
            JSONObject().apply {
                put("content", log)
            }
        )
    }

    /**
     * Re-enters parseCastCommand with no fallback, because the fallback already ran when the
     * command was first queued.
     */
    private class CommandTask(private val uri: Uri) : Runnable {
        override fun run() {
            parseCastCommand(uri, null)
        }
    }

    private object LoadPluginTask : Runnable {
        override fun run() {
            loadCastPlugin(false)
        }
    }

    fun updateVersionCode(): Int {
        // Read fresh on each call; a negative host value falls back to the manifest meta-data, and
        // a failed lookup is ignored, leaving the negative value.
        updateVersionCode = HostApplicationUtils.getUpdateVersionCode()
        if (updateVersionCode < 0) {
            try {
                updateVersionCode = ManifestData.getInt(AbsPluginApplication.getInst(), KEY_UPDATE_VERSION_CODE)
            } catch (e: Exception) {
            }
        }
        return updateVersionCode
    }

    fun frequentEventEnable(): Boolean {
        val hostAbility = PluginServiceLocator.obtainService(CastHostAbility::class.java)
        // A missing service or a null setting both yield false.
        return hostAbility?.getPluginSettings("frequently_event_enable") as Boolean? == true
    }

    private fun loadPluginInMainProcessEnable(): Boolean {
        val hostAbility = PluginServiceLocator.obtainService(CastHostAbility::class.java)
        return hostAbility?.getPluginSettings("load_plugin_in_main_process") as Boolean? == true
    }

    private var impressionHelperInstance: Any? = null
    private var getSessionIdMethod: Method? = null
    private var hasException = false

    fun getSessionId(): Long {
        // At or above 38800, the session id comes directly from ImpressionHelper, with -1 on any
        // exception.
        if (updateVersionCode() >= 38800) {
            return try {
                ImpressionHelper.getSessionId()
            } catch (e: Exception) {
                -1L
            }
        }
        // After one failed reflective lookup, every later call returns -1 without retrying.
        if (hasException) {
            return -1
        }
        // 旧版本宿主中通过反射获取 sessionId
        try {
            // 缓存反射得到的实例和方法，避免每次都重新反射
            if (impressionHelperInstance == null || getSessionIdMethod == null) {
                val clazz = Class.forName("com.alvabex.android.common.businesslib.common.f.x30_a")
                // 1. 获取 getInstance() 方法
                val inst = clazz.getMethod("getInstance")
                // 2. 反射调用获取实例
                impressionHelperInstance = inst.invoke(clazz)
                // 3. 获取 getSessionId() 方法
                getSessionIdMethod = clazz.getMethod("getSessionId")
            }

            val sessionId = getSessionIdMethod?.invoke(impressionHelperInstance)
            // A result that is not a Long, including null, is reported as -1.
            return if (sessionId is Long) {
                sessionId
            } else {
                -1L
            }
        } catch (e: ClassNotFoundException) {
            hasException = true
            CastDebugLogger.d(TAG, "getSessionId() e: $e")
        } catch (e: NoSuchMethodException) {
            hasException = true
            CastDebugLogger.d(TAG, "getSessionId() e: $e")
        } catch (e: Exception) {
            hasException = true
            CastDebugLogger.d(TAG, "getSessionId() e: $e")
        }

        return -1
    }
}
