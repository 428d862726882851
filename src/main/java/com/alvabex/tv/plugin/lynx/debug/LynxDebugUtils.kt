/*
 * Shows debug-only diagnostics about the Lynx plugin after initialization and when a page declares
 * a Lynx version range. Each check picks a title, message and confirm action and shows them in a
 * DetectDialog, or as a toast when there is no valid top activity. Confirm actions restart the
 * host app, open a plugin list screen found by reflection, or uninstall Lynx and restart after a
 * delay. Both public checks return at once unless LynxDebugConfig reports local debug enabled.
 * getDevtoolState separately probes by reflection whether a devtool class can be loaded.
 */
package com.alvabex.tv.plugin.lynx.debug

import android.content.Intent
import android.os.Handler
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.dialog.DetectDialog
import com.alvabex.tv.plugin.lynx.host.LynxPlugin
import com.alvabex.tv.plugin.lynx.util.LynxPluginLoader

object LynxDebugUtils {
    val instance get() = this
    /**
     * Chosen once from the host aid: an aid of 1840 gives one suffix and any other value gives the
     * other; restartApp builds its component name from it.
     */
    private val appSuffix = if (HostApplicationUtils.getAid() == 1840) ".wasu" else ".bestv"
    /**
     * Holds the last dialog shown so the next one can dismiss it first; it is only read and
     * written inside runOnUiThread.
     */
    private var dialog: DetectDialog? = null

    private fun showDialog(title: String, msg: String, okMsg: String, cancelMsg: String, callback: DetectDialog.DetectCallback?) {
        val activity = ActivityStack.getValidTopActivity()
        // Without a valid top activity no dialog can be built, so only the title and message reach
        // the user as a toast and the callback is dropped.
        if (activity == null) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "$title\n$msg", 5000)
            return
        }

        // Dismissing the previous dialog before showing the new one keeps at most one dialog from
        // this object open at a time.
        activity.runOnUiThread {
            dialog?.dismiss()
            val detectDialog = DetectDialog(activity)
            detectDialog.show()
            detectDialog.setContent(title, msg, okMsg, cancelMsg)
            callback?.run {
                detectDialog.setDetectListener(this)
            }
            dialog = detectDialog
        }
    }

    /**
     * Uninstall runs first, and the restart is posted one second later. Handler() binds to the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    private fun clearLynxAndRestart() {
        LynxPlugin.INSTANCE.uninstall()
        Handler().postDelayed({
            restartApp()
        }, 1000)
    }

    private fun openPluginList() {
        // The activity class is looked up by name at runtime, and the start uses the activity's
        // base context. Any failure, including a missing class, is caught and nothing opens.
        try {
            val activity = ActivityStack.getValidTopActivity()
            if (activity != null && activity.baseContext != null) {
                val cls = Class.forName("com.bytedance.mira.MiraPluginListActivity")
                val intent = Intent(activity.baseContext, cls)
                activity.baseContext.startActivity(intent)
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * On success only a toast with both versions appears. On failure the first true case wins: an
     * error message, then a missing install (version -1), then an unsupported version. Otherwise a
     * generic load failure is shown, and its confirm keeps the default restart callback.
     */
    fun showLynxInitStatus(installSucc: Boolean, errorMessage: String?) {
        if (!LynxDebugConfig.isLocalDebugEnabled()) {
            return
        }
        val lynxVersion = LynxPlugin.INSTANCE.getInstalledVersion()
        val lynxVersionStr = "$lynxVersion"
        val pluginVersion = AbsPluginApplication.getInst().pluginVersionCode
        if (installSucc) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "Lynx 初始化成功\nLynx插件: $lynxVersionStr\n业务插件: $pluginVersion", 5000)
            return
        }
        var title: String
        var msg: String
        var okMsg: String
        var callback: DetectDialog.DetectCallback

        val isError = errorMessage != null
        val isInstalled = lynxVersion != -1
        val unSupportVersion = LynxPluginLoader.isUnsupportedLynxVersion()
        // This is the default confirm action; only the else branch below keeps it, and every other
        // branch replaces it.
        callback = object : DetectDialog.DetectCallback {
            override fun onConfirm() {
                restartApp()
            }

            override fun onResult(fromUser: Boolean) {
            }
        }

        when {
            isError -> {
                title = "Lynx初始化失败"
                msg = "异常原因: $errorMessage"
                okMsg = "异常信息"
                callback = object : DetectDialog.DetectCallback {
                    override fun onConfirm() {
                        ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "异常原因: $errorMessage", 5000)
                    }

                    override fun onResult(fromUser: Boolean) {
                    }
                }
            }
            !isInstalled -> {
                title = "lynx未下载完成"
                msg = "lynx插件还未下载完成，请等待mira下载lynx插件后再尝试"
                okMsg = "前往插件列表"
                callback = object : DetectDialog.DetectCallback {
                    override fun onConfirm() {
                        openPluginList()
                    }

                    override fun onResult(fromUser: Boolean) {
                    }
                }
            }
            unSupportVersion -> {
                // Lynx version range supported by the current business plugin version
                var minSupport : Int = -1
                var maxSupport : Int = -1
                // The range shown depends on the business plugin version. For example, 3500000
                // falls in the middle branch and gives 3460000 to 3460100, while 3620000 or above
                // gives 990000 to 3459999. These bounds are only put into the message and are not
                // checked here.
                if (pluginVersion < 3460000) {
                    minSupport = 980000
                    maxSupport = 989999
                } else if (pluginVersion in 3460000..3619999) {
                    minSupport = 3460000
                    maxSupport = 3460100
                } else if (pluginVersion >= 3620000) {
                    minSupport = 990000
                    maxSupport = 3459999
                }
                title = "Lynx版本不兼容"
                msg = "业务插件($pluginVersion)不支持当前已安装lynx插件版本($lynxVersionStr)\n" +
                "业务插件($pluginVersion)支持的lynx版本范围为 $minSupport ~ $maxSupport，" +
                "建议您：\n1. 删除当前lynx插件，并退出app\n2. 在saveU上为设备配置正确lynx插件版本（$minSupport <= lynx版本 <= $maxSupport）\n" +
                        "3. 重新打开app，mira将自动拉取您在saveU配置的lynx插件版本"
                okMsg = "删除lynx退出"
                callback = object : DetectDialog.DetectCallback {
                    override fun onConfirm() {
                        clearLynxAndRestart()
                    }

                    override fun onResult(fromUser: Boolean) {
                    }
                }
            }
            else -> {
                title = "Lynx加载失败"
                msg = "加载失败，当前lynx插件已删除，请检查错误日志，并在LynxUtilsKt.loadLynx()中调试问题。" +
                        "\n应用重启后将重新下载lynx插件。"
                okMsg = "重启应用"
            }
        }

        showDialog(title, msg, okMsg, "忽略", callback)
    }

    /**
     * Only bounds above zero are compared, and when both are negative nothing is checked. For
     * example, min 990000, max -1 and installed 980000 fails the min test and shows the version
     * dialog. An installed version of -1 means Lynx is not installed yet, and the plugin-list
     * prompt is shown instead.
     */
    fun checkLynxVersionRange(minLynxVersion: Int, maxLynxVersion: Int) {
        if (!LynxDebugConfig.isLocalDebugEnabled()) {
            return
        }
        if (minLynxVersion < 0 && maxLynxVersion < 0) {
            return
        }

        val lynxVersion = LynxPlugin.INSTANCE.getInstalledVersion()
        if (lynxVersion == -1) {
            val title = "lynx未下载完成"
            val msg = "lynx插件还未下载完成，请等待mira下载lynx插件后再尝试"
            val okMsg = "前往插件列表"
            val callback = object : DetectDialog.DetectCallback {
                override fun onConfirm() {
                    openPluginList()
                }

                override fun onResult(fromUser: Boolean) {
                }
            }
            showDialog(title, msg, okMsg, "忽略", callback)
        } else if (minLynxVersion > 0 && minLynxVersion > lynxVersion ||
            maxLynxVersion > 0 && maxLynxVersion < lynxVersion) {
            val title = "lynx插件版本不支持($lynxVersion)"
            val msg =
                "页面不支持当前已安装的lynx插件版本($lynxVersion), 页面插件版本范围: $minLynxVersion ~ $maxLynxVersion。\n1" +
                        ".可以删除当前lynx插件并重启重新下载;\n2.检查saveU，业务插件和lynx插件是否配置了个别白名单导致版本不匹配;\n3.修改页面url中lynx版本支持范围。"

            val okMsg = "删除lynx重启"
            val callback = object : DetectDialog.DetectCallback {
                override fun onConfirm() {
                    clearLynxAndRestart()
                }

                override fun onResult(fromUser: Boolean) {
                }
            }
            showDialog(title, msg, okMsg, "忽略", callback)
        }
    }

    /**
     * Restarts the app through the main activity component of the host package selected by
     * appSuffix.
     */
    fun restartApp() {
        DebugUtils.restartApp("com.alvabex.android.tv$appSuffix/com.alvabex.android.tv.module.home.view.MainActivity")
    }

    enum class LynxDevtoolState {
        Available, Unavailable, Unknown
    }

    /**
     * Returns Unknown while the plugin is not ready rather than probing. Otherwise it returns
     * Available only if the devtool class loads, and any Throwable from the lookup gives
     * Unavailable.
     */
    fun getDevtoolState() : LynxDevtoolState {
        if (!LynxPluginLoader.isLynxPluginReady()) {
            return LynxDevtoolState.Unknown
        }
        return try {
            Class.forName("com.lynx.devtool.LynxDevtoolEnv")
            LynxDevtoolState.Available
        } catch (t: Throwable) {
            LynxDevtoolState.Unavailable
        }
    }
}
