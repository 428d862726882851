/*
 * Routes incentive-ad navigation three ways. Rule, task and home pages open as URLs through the
 * shared UrlOpener service, always with the application instance as context. Fullscreen ads are
 * pushed as an IncentiveAdFullscreenScene onto a TvSceneActivity's navigation stack, or launched
 * as IncentiveAdFullScreenActivity with a nested extras bundle. Each method stands alone, and no
 * call order is required; only showAdStatusView works through the PlayerOverlayHost service.
 */
package com.alvabex.tv.plugin.ad.incentive.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.view.full.IncentiveAdFullScreenActivity
import com.alvabex.tv.plugin.ad.incentive.view.full.IncentiveAdFullscreenScene
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.utility.ContextUtils
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object IncentiveAdNavigator {

    /**
     * Shared by openMoreRulePage, which appends event parameters, and by the non-radical branch of
     * openTaskPage, which opens it bare.
     */
    private var moreRuleUrl = "sslocal://lynx_page?url=https%3A%2F%2Fcdn.example%2Fmagic%2Feco%2Fprocode%2F64088b6cf24ffa037764f99f%2Findex.js&hide_status_bar=1&show_loading=1&show_error=1"

    private var radicalTaskUrl = "sslocal://lynx_page?url=https%3A%2F%2Fcdn.example%2Fmagic%2Feco%2Fprocode%2F64185f1b79aec90620a615f5%2Findex.js&hide_status_bar=1&show_loading=1&show_error=1"

    private val homeCategoryUrl =
        "sslocal://home/enter_category?category_id=${TvConstants.CATEGORY_IMMERSIVE_TAB}"

    /**
     * Looked up once when the object is first used; every URL-opening method here calls through
     * this one instance.
     */
    private val adPluginService =
        PluginServiceLocator.obtainService(UrlOpener::class.java)


    /**
     * Does nothing when the context is null or no PlayerOverlayHost service can be obtained.
     */
    fun showAdStatusView(context: Context?, pageType: String, status: IncentiveAdStatus) {
        context?.let { ctx ->
            val playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
            playerOverlayHost?.let { host ->
                val adView = host.createRootView(ctx) as View
                // Status goes over as its ordinal, so reordering IncentiveAdStatus changes the
                // number the host receives.
                host.updateViewLabel(adView, pageType, status.ordinal)

                host.addEpisodeView(
                    adView,
                    1,
                    "incentive_ad",
                    IncentiveAdController.AdStatsRecorder.currentStreamBean,
                    null
                )
                // Whether the created view is hidden or removed depends only on the activity found
                // behind the context.
                if (ContextUtils.getActivity(ctx) is IncentiveAdFullScreenActivity) {
                    host.hideView(adView)
                } else {
                    host.removeView(adView)
                }
            }
        }
    }

    fun openMoreRulePage(
        adSource: IncentiveAdSource,
        bean: StreamBean? = null,
        extraParams: String? = null,
        pageType: String, incentiveAdStatus: IncentiveAdStatus
    ) {
        // A non-null bean wins, and extraParams is then ignored; with no bean, extraParams is
        // taken as-is.
        var params =
            if (bean != null) IncentiveAdEventReporter.buildParamsString(bean) else extraParams
        // Null or empty params start from an empty object; any other string must parse as JSON, or
        // JSONObject throws JSONException.
        val dataJson = if (params.isNullOrEmpty()) JSONObject() else JSONObject(params)
        // Values are added as strings, so a status with ordinal 2 is stored as "2", not as a
        // number.
        JsonUtils2.appendJsonObject(
            dataJson,
            "ad_source", adSource.source,
            "page_type", pageType,
            "incentive_ad_status", "${incentiveAdStatus.ordinal}"
        )
        params = dataJson.toString()
        val encodedParams = Uri.encode(params)

        val urlBuilder = UrlBuilder(moreRuleUrl)
        urlBuilder.addParam("send_show_event", 1)
        urlBuilder.addParam("show_event_name", "incentive_ad_more_rule_page")
        urlBuilder.addParam("show_event_params", params)

        adPluginService.tryOpenUrlWithExtras(AbsPluginApplication.getInst(), urlBuilder.build(), null)
    }

    /**
     * The radical branch opens its own page with two true boolean extras; otherwise the rule page
     * opens with no event parameters.
     */
    fun openTaskPage(isRadical: Boolean) {
        if (isRadical)
            adPluginService.tryOpenUrlWithExtras(
                AbsPluginApplication.getInst(),
                radicalTaskUrl,
                Bundle().apply {
                    putBoolean("is_radical_source", true)
                    putBoolean(
                        "is_radical_incentive_task_page",
                        true
                    )
                })
        else
            adPluginService.tryOpenUrlWithExtras(AbsPluginApplication.getInst(), moreRuleUrl, null)
    }

    /**
     * open the immersive category on the home page
     */
    fun openHomeCategory() {
        adPluginService.tryOpenUrlWithExtras(AbsPluginApplication.getInst(), homeCategoryUrl, null)
    }


    /**
     * Returns silently when the context does not resolve to a TvSceneActivity or when its delegate
     * or navigation scene is null.
     */
    fun pushFullscreenScene(
        context: Context?,
        adSource: IncentiveAdSource,
        bean: StreamBean?,
        freeTime: Int = 0
    ) {
        (ContextUtils.getActivity(context) as? TvSceneActivity)?.let {
            val navigation = it.getmDelegate()?.navigationScene ?: return
            val scene = IncentiveAdFullscreenScene(adSource, bean, freeTime)
            navigation.push(scene)
        }
    }

    /**
     * Same as pushFullscreenScene, but the source tag is set on the scene before the push.
     */
    fun pushFullscreenSceneWithParams(
        context: Context?,
        adSource: IncentiveAdSource,
        bean: StreamBean?,
        freeTime: Int = 0,
        extensionName: String?
    ) {
        (ContextUtils.getActivity(context) as? TvSceneActivity)?.let {
            val navigation = it.getmDelegate()?.navigationScene ?: return
            val scene = IncentiveAdFullscreenScene(adSource, bean, freeTime)
            scene.setSourceTag(extensionName)
            navigation.push(scene)
        }
    }

    /**
     * All values are nested in one bundle under "iad_extras", so a reader must unwrap that bundle
     * first; a null context does nothing.
     */
    fun startFullScreenActivity(
        context: Context?,
        adSource: IncentiveAdSource,
        bean: StreamBean?,
        freeTime: Int = 0
    ) {
        context?.let {
            val intent = Intent(it, IncentiveAdFullScreenActivity::class.java)
            val extraBundle = Bundle().apply {
                putSerializable("ad_source", adSource)
                putString(
                    "iad_event_common_params",
                    IncentiveAdEventReporter.buildParamsString(bean)
                )
                putInt("free_time", freeTime)
            }
            intent.putExtra("iad_extras", extraBundle)
            it.startActivity(intent)
        }
    }

}
