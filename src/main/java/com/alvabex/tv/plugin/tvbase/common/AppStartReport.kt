/*
 * Sends one app_start analytics event per process for a launch, built from the launching Intent's
 * extras and the screen the app opened on. reportAppStart is the entry point and hands the extras
 * to sendAppStartEvent. That method first pushes the traffic source, plus any first-category data
 * cached by cacheFirstCategory, into the event header. It then builds the event parameters and
 * adds a launch_gid for the playlist, detail and home sources. The hasReported flag is shared by
 * both sends, so cacheFirstCategory only has an effect if it runs before the first report.
 * pageSource is a separate value that is only stored and read back.
 */
package com.alvabex.tv.plugin.tvbase.common

import android.content.Intent
import android.os.Bundle
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.lynx.host.LynxPlugin
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

/**
 * 冷启动上报类，根据打开应用的不同来源（home_bp页，second_hot，second页，detail页...）上报 app_start 事件
 */

object AppStartReport {
    private var pageSource: String? = null
    private var hasReported = false
    private var firstCategoryBundle: Bundle? = null
    /**
     * Read once, when the object is first initialized; any value above zero makes other_install
     * "true".
     */
    private var otherInstallTime: Long = DeviceScoreHelper.getOtherInstallTime(AbsPluginApplication.getInst())

    fun getPageSource(): String? {
        return pageSource
    }

    fun setPageSource(pageSource: String?) {
        this.pageSource = pageSource
    }

    fun reportAppStart(intent: Intent?, appStartSoucrce: AppStartSoucrce) {
        // A null intent or one with no extras returns before hasReported is set, so a later call
        // can still report.
        val arguments: Bundle = intent?.extras ?: return

        sendAppStartEvent(arguments, appStartSoucrce, intent?.dataString)
    }

    private fun sendAppStartEvent(arguments: Bundle, soucrce: AppStartSoucrce, schema: String?) {
        // Only the first call that reaches the send at the end goes through; every later call
        // returns here.
        if (hasReported) {
            return
        }

        // -1 marks "no launch_gid"; it stays -1 for every source other than the three handled
        // below.
        var contentType = -1
        val enterFrom = arguments.getString("enter_from", "default")!!

        //添加trafficSource的埋点
        addTrafficSourceHeader(enterFrom)

        // JsonUtil pairs the arguments as key then value, so their order must stay aligned.
        val param: JSONObject = JsonUtil.buildJsonObject(
            "enter_from",
            enterFrom,
            "plugin_version",
            AbsPluginApplication.getInst().pluginVersionCode.toString(),
            "lynx_plugin_version",
            LynxPlugin.INSTANCE.installedVersion.toString(),
            "launch_type",
            if (OpenApiManager.getInstance().fromOpenApi) "open_api" else "apk",
            "destination",
            soucrce.value,
            "is_new_user",
            if (LaunchTraceUtils.isNewUserBoot()) "1" else "0",
            "other_install",
            (otherInstallTime > 0).toString(),
            "other_install_time",
            otherInstallTime.toString(),
            "schema",
            schema
        )

        var paramVal = ""
        // Both playlist sources use page_id, which defaults to "0"; because "0" is not empty, a
        // missing page_id still sends launch_gid "0" with type 99.
        if (soucrce === AppStartSoucrce.SECOND_PLAYLIST || soucrce === AppStartSoucrce.LV_SECOND_PLAYLIST) {
            contentType = 99
            paramVal = arguments.getString("page_id", "0")!!
        } else if (soucrce === AppStartSoucrce.DETAIL) {
            val albumId = arguments.getString("album_id", "")!!
            contentType = 8
            paramVal = arguments.getString("episode_id", "")!!
            // Falls back to the album: episode_id "0" with album_id "123" gives launch_gid "123"
            // and type 8.
            if (paramVal.isNullOrEmpty() || paramVal == "0") {
                paramVal = albumId
            }
        } else if (soucrce === AppStartSoucrce.HOME) {
            paramVal = arguments.getString("group_id", "")!!
            // content_type defaults to 0, which passes the check below; a negative content_type
            // drops launch_gid.
            contentType = arguments.getInt("content_type", 0)
        }


        // Both fields are added only together: a known type and a non-empty id.
        if (contentType >= 0 && !paramVal.isNullOrEmpty()) {
            param.put("launch_gid", paramVal)

            param.put("launch_gid_type", contentType)
        }

        AppLogCompat.onEventV3("app_start", param)
        // The flag is set only after the event is handed to AppLogCompat.
        hasReported = true
    }


    /**
     * A later call replaces the cached bundle; once the report is sent, the call does nothing.
     */
    fun cacheFirstCategory(type: String?, infoJson: String?) {
        if (hasReported)
            return
        val bundle = Bundle()
        bundle.putString("first_category_type", type)
        bundle.putString("first_category_info", infoJson)
        firstCategoryBundle = bundle
    }

    private fun addTrafficSourceHeader(enterFrom: String?) {
        // The cached bundle is used at most once and then cleared; without a cache, a new bundle
        // carries only traffic_source.
        val b = firstCategoryBundle ?: Bundle()
        firstCategoryBundle = null
        b.putString("traffic_source", enterFrom)
        Logger.d("AppStart","进入tryAddParams2EventHeader()")
        // Any failure while adding header params is logged and swallowed, so the app_start event
        // is still sent.
        try {
            AppLogCompat.addParams2EventHeader(b)
        } catch (e: Throwable) {
            Logger.d("AppStart", "tryAddParams2EventHeader捕获异常", e)
        }
    }

    /**
     * value is the string sent as the event's destination.
     */
    enum class AppStartSoucrce(val value: String) {
        /**
         * 默认
         */
        DEFAULT("default"),

        /**
         * 作品列表页
         */
        AUTHOR("author"),

        /**
         * 二级点播剧集列表
         */
        SECOND_PLAYLIST("sencond_playlist"),

        /**
         * 栏目页
         */
        LV_SECOND_PLAYLIST("lv_sencond_playlist"),

        /**
         * 关注
         */
        FOLLOW("follow"),

        /**
         * 收藏
         */
        COLLECTION("collection"),

        /**
         * 喜欢
         */
        LIKE("like"),

        /**
         * h5页面
         */
        H5("h5"),

        /**
         * 首页
         */
        HOME("home"),

        /**
         * 详情页
         */
        DETAIL("detail"),

        /**
         * 二级首页
         */
        INDEX("index"),

        /**
         * 直播Tab页
         */
        LIVE("live"),

        /**
         * 开机旋转
         */
        TCL_ROTATE("tcl_rotate"),

        /**
         * 开机旋转
         */
        HISENSE_ROTATE("hisense_rotate"),

        /**
         * 首页boot passedBack进入
         */
        HOME_BP("home_bp"),
        /**
         *二级tab页复用
         */
        SECOND_HOT("sencond_hot"),

    }
}
