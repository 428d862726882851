/*
 * Builds a debug panel of switches for Lynx plugin settings. onCreate fills
 * lynx_test_environment_layout with rows that SettingItemFactory creates from getTestSwitchItems,
 * and the layout is rebuilt whenever the local-debug setting changes. While the activity is
 * started, runnable refreshes the title bar and rebinds the Devtool row once a second. Each switch
 * listener writes to LynxDebugConfig and returns a Boolean that the switch uses to decide whether
 * to keep the new state. The local-debug and Devtool switches are linked: turning Devtool on also
 * turns local debug on, and turning local debug off while Devtool is on first asks to turn Devtool
 * off.
 */
package com.alvabex.tv.plugin.lynx.debug

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.dialog.DetectDialog
import com.alvabex.tv.plugin.lynx.debug.setting.SettingItem
import com.alvabex.tv.plugin.lynx.debug.setting.SettingItemFactory
import com.alvabex.tv.plugin.lynx.debug.switcher.ListenableSwitch
import com.alvabex.tv.plugin.lynx.host.LynxPlugin
import com.alvabex.tv.plugin.lynx.util.LynxPluginLoader
import com.ss.android.common.util.ToolUtils

class LynxDebugActivity : AbsActivity() {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * runnable's refreshes run on that same thread.
     */
    private val mHandler = Handler()
    //调试面板状态更新刷新，一秒刷新一次
    private val runnable = object : Runnable {
        override fun run() {
            refreshDebugUI()
            // Reposts itself, so the panel refreshes every 1000 ms until onStop removes the
            // callback.
            mHandler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ttlynx_projectmode)
        // Rows are built here once and rebuilt only by refreshTestEntryLayout. The periodic
        // refresh only rebinds the Devtool row.
        refreshTestEntryLayout()
    }


    override fun onStart() {
        super.onStart()
        // post runs the first refresh at once instead of after a one-second delay.
        mHandler.post(runnable)
    }
    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing a callback that onStop already removed does nothing, so the second removal here
        // has no effect.
        mHandler.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        // Returning early stops a repeated back press from calling finish or the relaunch a second
        // time.
        if (isFinishing) {
            return
        }

        var launchIntent: Intent? = null
        // 将任务所属的Activity栈的根Activity重新拉起
        if (isTaskRoot) {
            // If this activity is the task root, finishing it leaves the task with no screen. The
            // launch intent is therefore fetched before finish and started after it. When the
            // activity is not the root, launchIntent stays null and back just finishes it.
            launchIntent = ToolUtils.getLaunchIntentForPackage(this, packageName)
        }

        finish()

        if (launchIntent != null) {
            startActivity(launchIntent)
        }
    }

    private fun refreshDebugUI() {
        // 插件版本
        val lynxVersion =
            LynxPlugin.INSTANCE.getInstalledVersion().takeIf { it != -1 } ?: "等待下载"
        // 宿主版本
        val hostVerion = AbsPluginApplication.getInst().pluginVersionCode
        // Devtool是否可用
        val devtoolAvailableStatus = when (LynxDebugUtils.instance.getDevtoolState()) {
            LynxDebugUtils.LynxDevtoolState.Available -> "可用"
            LynxDebugUtils.LynxDevtoolState.Unavailable -> "不可用"
            else -> "可用性未知"
        }
        // 标题栏更新
        findViewById<TextView>(R.id.lynx_title_bar).text =
            "(实时更新) Lynx插件: $lynxVersion, 业务插件: $hostVerion, Devtool$devtoolAvailableStatus"

        //更新DevTool开关按钮状态
        val devtoolSwitch = getDevtoolSwitchItem()
        // Child index 1 is the Devtool row because getTestSwitchItems adds it second. Binding a
        // freshly built item updates that row's title, checked state and enabled flag. If the
        // order of that list changes, a different row is rebound.
        val view = findViewById<LinearLayout>(R.id.lynx_test_environment_layout).getChildAt(1).findViewById<CheckBox>(R.id.txt_lynxDebug_text);
        SettingItemFactory.bindItem(view, devtoolSwitch)
    }

    private fun refreshTestEntryLayout() {
        // Clearing first keeps a rebuild from appending a second copy of every row.
        findViewById<LinearLayout>(R.id.lynx_test_environment_layout).removeAllViews()
        for (switchItem in getTestSwitchItems()) {
            val view = SettingItemFactory.createView(this, switchItem)
            findViewById<LinearLayout>(R.id.lynx_test_environment_layout).addView(view)
        }
    }
    private fun showDialog(title: String, message: String, okText: String, cancelText: String, callback: DetectDialog.DetectCallback?) {
        val detectDialog = DetectDialog(this)
        detectDialog.show()
        detectDialog.setContent(title, message, okText, cancelText)
        // With a null callback no listener is set, so the dialog's buttons trigger nothing in this
        // class.
        if (callback != null) {
            detectDialog.setDetectListener(callback)
        }
    }
    /**
     * @return 是否支持状态同步
     */

    /***
     * 本地调试按钮的状态转化逻辑
     */
    private fun onLynxDebugButtonStateChanged(enable: Boolean): Boolean {
        // setCheck不更新开关状态时直接返回
        if (enable == LynxDebugConfig.instance.isLocalDebugEnabled()) {
            // Returning true when the requested state already matches the config accepts it
            // without side effects or dialogs.
            return true
        }
        // 智能同步关闭：本地调试关闭，则devtool Enable也应修改
        if (!enable && LynxDebugConfig.instance.isDevtoolEnabled()) {
            // Turning local debug off while Devtool is on is not applied yet, and the method
            // returns false. The confirm handler first stores Devtool as off, then unchecks child
            // 0, the local-debug row. If the user cancels, both settings stay unchanged.
            showDialog("Devtool同步关闭", "关闭Lynx本地调试后，Devtool将不可用，将会为您同步关闭Devtool选项\n" +
                    "您是否确定关闭Lynx本地调试？", "确认关闭", "取消", object : DetectDialog.DetectCallback {
                override fun onConfirm() {
                    LynxDebugConfig.instance.setDevtoolEnabled(false)
                    val view = findViewById<LinearLayout>(R.id.lynx_test_environment_layout).getChildAt(0).findViewById<CheckBox>(R.id.txt_lynxDebug_text)
                    view.isChecked = false
                }
                override fun onResult(confirm: Boolean) {
                }
            })
            return false
        }

        // 开关变化触发dialog弹窗
        if (LynxPluginLoader.isLynxPluginReady()) {
            // lynx插件已下载并加载完成,正常更新
            LynxDebugConfig.instance.setLocalDebugEnabled(enable)
            showDialog("设置成功", "模版调试信息 和 Lynx页面标签 已实时${if (enable) "生效" else "关闭"}。\n" +
                    "由于lynx已提前初始化，lynx_debug动态库加载、JS环境的debug标记 的${if(!enable) "关闭" else "开启"}将在重启后生效\n" +
                    "是否需要重启？", "忽略", "立即重启", object : DetectDialog.DetectCallback {
                override fun onResult(confirm: Boolean) {
                    if (confirm) LynxDebugUtils.instance.restartApp()
                }

                override fun onConfirm() {
                }

            })
            // Rebuilding makes every row read the updated config again, including the Devtool row.
            refreshTestEntryLayout()
            return true
        } else {
            // lynx插件未加载完成，仅保留开关状态
            LynxDebugConfig.instance.setLocalDebugEnabled(enable)
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "Lynx本地调试${if(!enable) "关闭" else "开启"}成功", 5000)
            refreshTestEntryLayout()
            return true
        }
    }

    /**
     * @return 是否支持状态同步
     */
    /***
     * Devtool按钮状态更新逻辑
     */
    private fun onDevtoolButtonStateChanged(enable: Boolean): Boolean {
        // setCheck不更新开关状态时直接返回
        if (enable == LynxDebugConfig.instance.isDevtoolEnabled()) {
            // Same early accept as in the local-debug handler when the stored value already
            // matches.
            return true
        }

        // 开关变化时，触发Devtool可用性检查，并根据检查结果弹窗提示
        when (LynxDebugUtils.instance.getDevtoolState()) {
            LynxDebugUtils.LynxDevtoolState.Available -> {
                // The new state is stored only when Devtool is known to be available. Turning it
                // on also forces local debug on and rebuilds the rows so that row shows as
                // checked.
                LynxDebugConfig.instance.setDevtoolEnabled(enable)
                // 智能同步开启：Devtool打开时，同步选中Lynx本地调试
                if (enable && !LynxDebugConfig.instance.isLocalDebugEnabled()) {
                    LynxDebugConfig.instance.setLocalDebugEnabled(true)
                    refreshTestEntryLayout()
                    ToastUtils.showCenterToast(
                        AbsPluginApplication.getInst(),
                        "开启Devtool能力需同时勾选\"开启Lynx本地调试\"，已自动勾选\n", 5000
                    )
                }
                showDialog(
                    "Devtool设置成功",
                    "${if (enable) "开启" else "关闭"}Devtool能力需要重新启动app才能生效\n是否立即重启？", "立即重启", "忽略",
                    object : DetectDialog.DetectCallback {
                        override fun onResult(confirm: Boolean) {
                        }

                        override fun onConfirm() {
                            // In this dialog the restart is tied to onConfirm, not to onResult.
                            LynxDebugUtils.instance.restartApp()
                        }
                    }
                )
                return true

            }

            // Nothing is stored. refreshDebugUI rebinds the Devtool row, which for this state is
            // unchecked and disabled, and false rejects the toggle.
            LynxDebugUtils.LynxDevtoolState.Unavailable -> {
                ToastUtils.showCenterToast(
                    AbsPluginApplication.getInst(),
                    "设置失败，当前lynx插件包不支持Devtool功能，请设置LYNX_DEVTOOL_ENABLE=true并重新打插件包", 5000
                )
                refreshDebugUI()
                return false
            }

            else -> {
                // For an unknown state, lynxReady means only that a version is installed, not that
                // it is loaded. The confirm button either loads the plugin and checks the state
                // again, or opens the plugin list. The method returns false in both cases, so the
                // user must toggle again once the state is known.
                val lynxReady = LynxPlugin.INSTANCE.getInstalledVersion() != -1
                showDialog(
                    "设置失败",
                    if (lynxReady)
                        "不确定Devtool是否可用，因为Lynx插件尚未初始化。\n您可以手动初始化Lynx，或可以通过打开Lynx页面触发Lynx初始化。"
                    else "不确定Devtool是否可用，因为Lynx插件未下载完成。\n请等待Lynx插件下载并完成并始化后，再查看Devtool是否可用。",
                    if (lynxReady) "初始化Lynx" else "前往插件列表", "取消",
                    object : DetectDialog.DetectCallback {
                        override fun onResult(confirm: Boolean) {}
                        override fun onConfirm() {
                            if (lynxReady) {
                                // Loads the plugin only if it is not ready, so repeated confirms
                                // do not load it twice.
                                if(!LynxPluginLoader.isLynxPluginReady()){
                                    LynxPluginLoader.loadLynxPlugin()
                                }
                                // 初始化后立即刷新devtool开关状态
                                refreshDebugUI()
                                // 并立即检查devtool是否可用
                                if(LynxDebugUtils.instance.getDevtoolState() == LynxDebugUtils.LynxDevtoolState.Unavailable){
                                    ToastUtils.showCenterToast(
                                        AbsPluginApplication.getInst(),
                                        "设置失败，当前lynx插件包不支持Devtool功能，请设置LYNX_DEVTOOL_ENABLE=true并重新打插件包", 5000
                                    )
                                }
                            } else {
                                // The plugin list activity class is resolved by name at runtime
                                // and started from baseContext.
                                val intent = Intent(baseContext, Class.forName("com.bytedance.mira.MiraPluginListActivity"))
                                baseContext.startActivity(intent)
                            }
                        }

                    })
                return false
            }
        }
    }

    /**
     * 配置 Devtool开关 item
     */
    private fun getDevtoolSwitchItem(): SettingItem {
        // How the Devtool state maps to the row: Available gives an enabled row checked from
        // config. Unavailable gives a disabled, unchecked row with an explanatory title. Unknown
        // gives an enabled row checked from config, with a title that says availability is
        // unknown. The row is also enabled only in debug mode, so a release host with Devtool
        // Available still shows a disabled row.
        val isDebuggable = DebugUtils.isDebugMode()
        val devToolEnable = LynxDebugConfig.instance.isDevtoolEnabled()
        val sw: Boolean
        var defaultOn = devToolEnable
        var title = "开启LynxDevtool调试"
        when (LynxDebugUtils.instance.getDevtoolState()) {
            LynxDebugUtils.LynxDevtoolState.Available -> {
                sw = true
                defaultOn = devToolEnable
            }
            LynxDebugUtils.LynxDevtoolState.Unavailable -> {
                title = "LynxDevtool不可用，请使用支持LynxDevtool的插件包(设置LYNX_DEVTOOL_ENABLE=true打包)"
                defaultOn = false // 不必开启
                sw = false
            }
            else -> {
                title = "开启LynxDevtool调试(可用性未知)"
                defaultOn = devToolEnable
                sw = true
            }
        }
        // 状态同步onCheckStateChange 返回是否成功更新状态，
        return SettingItem(title, defaultOn, isEnabled = sw && isDebuggable,
            object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    // Outside debug mode every toggle is rejected without reaching the handler.
                    return if (isDebuggable) onDevtoolButtonStateChanged(enable) else false
                }
            })
    }


    /**
     * 配置 自定义开关 项及相关状态同步逻辑
     */
    private fun getTestSwitchItems(): MutableList<SettingItem> {
        val settings: MutableList<SettingItem> = ArrayList()
        // The list order sets the row indices other code relies on: 0 is local debug and 1 is
        // Devtool.
        val isDebuggable = DebugUtils.isDebugMode()
        // 官方包开关不可用的提示文字
        val unableText = if(isDebuggable) "" else "(不可开启，宿主为非LocalTest模式包)"
        // 开启Lynx本地调试 开关
        settings.add(
            SettingItem("开启Lynx本地调试$unableText",
            LynxDebugConfig.instance.isLocalDebugEnabled(), isDebuggable,
            object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(switchView: ListenableSwitch?, enable: Boolean):Boolean {
                    // The else branch returns isDebuggable, which is false there, so the toggle is
                    // rejected.
                    return if(isDebuggable) onLynxDebugButtonStateChanged(enable) else isDebuggable
                }
            }))
        // Devtool开关
        val devtoolSwitch = getDevtoolSwitchItem()
        // The suffix is added after getDevtoolSwitchItem has picked the title, so it also follows
        // the unavailable or unknown wording.
        devtoolSwitch.text = devtoolSwitch.text + unableText
        settings.add(devtoolSwitch)
        // 本地push模式开关
        settings.add(
            SettingItem("使用本地push模板$unableText", LynxDebugConfig.instance.isLocalPushEnabled(),
            isDebuggable, object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    if (isDebuggable) {
                        LynxDebugConfig.instance.setLocalPushEnabled(enable)
                        // Reads the value back after storing it, so the template-path hint appears
                        // only when the stored setting is on. The path shown is whatever
                        // TemplateManager returns.
                        if (LynxDebugConfig.instance.isLocalPushEnabled()) {
                            ToastUtils.showCenterToast(
                                baseContext,
                                "请将模板push到${TemplateManager.getTemplatePath("","")}，将会使用此路径下的模板"
                            )
                        }
                    }
                    // The toggle is accepted only in debug mode. Outside debug mode nothing is
                    // stored.
                    return isDebuggable
                }
            }
        ))

        // 禁用内存中缓存的模板开关
        settings.add(
            SettingItem("禁用内存缓存模板$unableText",LynxDebugConfig.instance.isBanMemoryEnabled(),
            isDebuggable, object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    // This and the following ban switches use one pattern: store the flag only in
                    // debug mode and return isDebuggable as the accept result.
                    if (isDebuggable) LynxDebugConfig.instance.setBanMemoryEnabled(enable)
                    return isDebuggable
                }
            }
        ))

        // 禁用gecko模板开关
        settings.add(
            SettingItem("禁用Gecko模板$unableText",LynxDebugConfig.instance.isBanGeckoEnabled(),
            isDebuggable, object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    // Controls whether Gecko-provided templates are banned, stored through
                    // LynxDebugConfig.
                    if (isDebuggable) LynxDebugConfig.instance.setBanGeckoEnabled(enable)
                    return isDebuggable
                }
            }
        ))

        // 禁用cdn模板开关
        settings.add(
            SettingItem("禁用cdn模板$unableText", LynxDebugConfig.instance.isBanCdnEnabled(),
            isDebuggable, object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    // Controls whether CDN templates are banned. Outside debug mode the stored
                    // value is left untouched.
                    if (isDebuggable) LynxDebugConfig.instance.setBanCdnEnabled(enable)
                    return isDebuggable
                }
            }
        ))

        // 禁用内置模板开关
        settings.add(
            SettingItem("禁用内置模板$unableText",LynxDebugConfig.instance.isBanLocalEnabled(),
            isDebuggable, object : ListenableSwitch.OnCheckStateChangeListener {
                override fun onCheckStateChange(
                    switchView: ListenableSwitch?,
                    enable: Boolean
                ): Boolean {
                    // Controls whether built-in templates are banned. This is the last row, after
                    // the Gecko and CDN ban rows.
                    if (isDebuggable) LynxDebugConfig.instance.setBanLocalEnabled(enable)
                    return isDebuggable
                }
            }
        ))
        // The caller owns the returned list, and refreshTestEntryLayout turns each item into a row
        // in this order.
        return settings

    }
}
