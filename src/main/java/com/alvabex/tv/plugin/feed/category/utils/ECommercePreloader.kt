/*
 * Warms up live-room resources one feed item ahead. onStreamCellLoaded looks at the item after the
 * current one and, the first time it is a cell of type 354, calls preloadLiveView. That path is
 * gated by the preload experiment and records the outcome in mECUsePreloadView. It then starts one
 * coroutine that initialises the live SDK and pre-inflates layouts through ViewPreLoadFacade side
 * by side, adding a batch of commodity cards for e-commerce live items. The file-level
 * preloadTriggered flag keeps the whole path to one run per process.
 */
@file:JvmName("ECommercePreloader")

package com.alvabex.tv.plugin.feed.category.utils

import android.content.Context
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.inflate.PreloadViewInfo
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.LiveSDKManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.live.support.PreloadExperiment
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AppLogV3Helper
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Number of identical commodity card layouts queued in each addCommodityCards call.
 */
private val cardCount: Int = 5
/**
 * Set after the first preload from onStreamCellLoaded and never cleared in this file, so later
 * stream cells skip the look-ahead.
 */
private var preloadTriggered = false


fun preloadCards() {
    addCommodityCards()
}

fun canPreloadLiveView(): Boolean {
    if(PreloadExperiment.INSTANCE.isPreloadEnabled()){
        return true
    }
    return false
}

/**
 * Returns at once when bean or its liveBean is null. Otherwise it writes 0 to mECUsePreloadView
 * and stops if the experiment is off, or writes 1 and continues.
 */
private fun preloadLiveView(bean: StreamBean?,context: Context?){
    bean?.liveBean?.let { liveBean->
        val canLoadFlag = canPreloadLiveView()
        if(!canLoadFlag){
            PluginSettings.inst().mECUsePreloadView.set(0)
            return
        }
        PluginSettings.inst().mECUsePreloadView.set(1)
        if(DebugUtils.isBuildDebug()){
            AppLogV3Helper.logEventV3("ecommer_pre_load") {
                putBoolean("result", canLoadFlag)
            }
        }
        // Both async children run concurrently inside the launch, so SDK init and layout inflation
        // do not wait for each other.
        GlobalScope.launch {
            async {
                initLiveSdk(bean)
            }

            async {
                if(!liveBean.isEcommerceLive){
                    val preloadViewInfoList: MutableList<PreloadViewInfo> = ArrayList()
                    preloadViewInfoList.add(PreloadViewInfo.Builder().setFlatten(false)
                        .setLayoutId(PluginServiceLocator.obtainService(LiveViewFactory::class.java).getLayoutId()).build())
                    ViewPreLoadFacade.preload(preloadViewInfoList)
                }else{
                    val playerHost = PluginServiceLocator.obtainService(PlayerHost::class.java);
                    val playerType = playerHost?.playerType ?: 0
                    val preloadViewInfoList: MutableList<PreloadViewInfo> = ArrayList()
                    preloadViewInfoList.add(PreloadViewInfo.Builder().setFlatten(false)
                        .setLayoutId(playerType).build())
                    ViewPreLoadFacade.preload(preloadViewInfoList)
                    // The experiment is read again inside the coroutine before the commodity cards
                    // are queued.
                    if(PreloadExperiment.INSTANCE.isPreloadEnabled()) {
                        preloadCards()
                    }
                }

            }
        }
    }
}

private fun addCommodityCards() {
    val preloadViewInfoList: MutableList<PreloadViewInfo> = ArrayList()
    for (i in 0 until cardCount) {
        val tmp = PreloadViewInfo.Builder().setFlatten(false)
            .setLayoutId(R.layout.item_e_commerce_live_commodity_card).build()
        preloadViewInfoList.add(tmp)
    }

    ViewPreLoadFacade.preload(preloadViewInfoList)
}

fun onStreamCellLoaded(
    curItem: StreamBean?, nextItem: StreamBean?, orientation: Context?
) {
    if (orientation == null) {
        return
    }

    curItem?.let {
        // A current item of type 354 goes to handleStreamCell and ends the call, so no look-ahead
        // happens while such a cell is current.
        if (it.cell_type == 354) {
            handleStreamCell(it)
            return
        }

        if (preloadTriggered) {
            return
        }

        nextItem?.let { nextItem ->
            if (nextItem.cell_type == 354) {
                preloadLiveView(nextItem, orientation)
                preloadTriggered = true
            }
        }

    }
}

/**
 * bean is not used; the SDK is initialised with a null argument.
 */
private suspend fun initLiveSdk(bean: StreamBean) {
    LiveSDKManager.initLiveSDK(null)
}

private fun handleStreamCell(bean: StreamBean?) {

}
