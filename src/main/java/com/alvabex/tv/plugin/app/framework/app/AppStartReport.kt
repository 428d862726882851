/*
 * Sends the app_start analytics event at most once per process, built from the launch intent's
 * extras. Category info recorded earlier through setFirstCategoryInfo waits in a pending Bundle.
 * It is merged with the traffic source and pushed into the event header just before the event is
 * sent. The landing-page enum decides which extras become launch_gid and launch_gid_type.
 */
package com.alvabex.tv.plugin.app.framework.app

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

object AppStartReport {
    /**
     * 是否上报过埋点的标志
     */
    private var hasReported = false
    /**
     * Read once when the object initializes; a positive value makes other_install true.
     */
    private var otherInstallTime: Long = DeviceScoreHelper.getOtherInstallTime(AbsPluginApplication.getInst())
    /**
     * 待加入事件头的一级类目信息，在 app_start 时一起上报
     */
    private var pendingCategoryBundle: Bundle? = null
    var pageSource: String? = null

    fun reportAppStart(intent: Intent?, appStartSoucrce: AppStartSoucrce) {
        // A null intent, or one without extras, sends nothing and leaves hasReported false, so a
        // later call can still report.
        val bundle = intent?.extras
        if (bundle != null) {
            sendAppStartEvent(bundle, appStartSoucrce, intent?.dataString)
        }
    }

    private fun sendAppStartEvent(bundle: Bundle, soucrce: AppStartSoucrce, schema: String?) {
        if (hasReported) {
            return
        }
        var gid = ""
        var gidType = -1
        val from = bundle.getString("enter_from", "default")
        // 先拼接 header 参数
        addTrafficSourceHeader(from)
        val context = AbsPluginApplication.getInst()
        val params: JSONObject = JsonUtil.buildJsonObject(
            "enter_from", from,
            "plugin_version", context.pluginVersionCode.toString(),
            "lynx_plugin_version",
            HostApplicationUtils.getIntalledPluginVersion("com.alvabex.tv.lynx").toString(),
            "launch_type", if (AppLogCompat.sIsFromOpenApi) "open_api" else "apk",
            "destination", soucrce.value, "is_new_user", if (LaunchTraceUtils.isNewUserBoot()) "1" else "0",
            "other_install", (otherInstallTime > 0).toString(),
            "other_install_time", otherInstallTime.toString(),
            "schema", schema
        )
        if (soucrce === AppStartSoucrce.SECOND_PLAYLIST
            || soucrce === AppStartSoucrce.LV_SECOND_PLAYLIST
        ) {
            // Playlist pages use type 99 with page_id. A missing page_id gives "0", which is
            // non-empty and is still reported.
            gidType = 99
            gid = bundle.getString("page_id", "0")
        } else if (soucrce === AppStartSoucrce.DETAIL) {
            val album_id = bundle.getString("album_id", "")
            gid = bundle.getString("episode_id", "")
            // Falls back to album_id when episode_id is missing, empty or "0". For example,
            // episode "0" with album "42" reports gid 42 with type 8.
            if (TextUtils.isEmpty(gid) || "0" == gid) {
                gid = album_id
            }
            gidType = 8
        } else if (soucrce === AppStartSoucrce.HOME) {
            gid = bundle.getString("group_id", "")
            gidType = bundle.getInt("content_type", 0)
        }
        // Other sources keep gidType -1 and skip the launch fields. For HOME, a missing
        // content_type gives type 0, so only an empty group_id skips them.
        if (gidType >= 0 && !TextUtils.isEmpty(gid)) {
            params.put("launch_gid", gid)
            params.put("launch_gid_type", gidType)
        }
        AppLogCompat.onEventV3("app_start", params)
        // Once set, both this method and setFirstCategoryInfo return early for the rest of the
        // process.
        hasReported = true
    }

    /**
     * 记录一级类目信息，在上报 app_start 前加入事件头
     */
    fun setFirstCategoryInfo(firstCategoryType: String?, firstCategoryInfo: String?) {
        if (hasReported) {
            return
        }
        val bundle = Bundle()
        bundle.putString(FIRST_CATEGORY_KEY, firstCategoryType)
        bundle.putString(FIRST_CATEGORY_INFO_KEY, firstCategoryInfo)
        // A later call replaces an earlier one, so only the last pair reaches the header.
        pendingCategoryBundle = bundle
    }

    private fun addTrafficSourceHeader(trafficSource: String) {
        var bundle = pendingCategoryBundle
        if (bundle == null) {
            bundle = Bundle()
        }
        // 用完置空
        pendingCategoryBundle = null
        bundle.putString(TRAFFIC_SOURCE_KEY, trafficSource)
        Logger.d("jyz", "进入tryAddParams2EventHeader()")
        // A header failure is only logged, so the app_start event is still sent.
        try {
            AppLogCompat.addParams2EventHeader(bundle)
        } catch (e: Throwable) {
            Logger.d("jyz", "tryAddParams2EventHeader捕获异常", e)
        }
    }

    /**
     * APP启动落地位置
     */
    enum class AppStartSoucrce(val value: String) {
        /**
         * Each value string is sent as the destination parameter.
         */
        DEFAULT("default"),
        AUTHOR("author"), SECOND_PLAYLIST("sencond_playlist"), LV_SECOND_PLAYLIST("lv_sencond_playlist"), FOLLOW(
            "follow"
        ),
        COLLECTION("collection"), LIKE("like"), H5("h5"),
        HOME("home"),
        DETAIL("detail"),
        INDEX("index"), LIVE("live"), TCL_ROTATE("tcl_rotate"),
        HISENSE_ROTATE("hisense_rotate"),
        HOME_BP("home_bp"),
        SECOND_HOT("sencond_hot"),
        AUTHOR_PAGE("author_page");
    }

    private const val FIRST_CATEGORY_KEY = "first_category_type"
    private const val FIRST_CATEGORY_INFO_KEY = "first_category_info"
    private const val TRAFFIC_SOURCE_KEY = "traffic_source"
}
