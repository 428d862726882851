/*
 * Declares the contract for a live-stream layer view: binding a LiveBean, reacting to live data
 * changes, handling key events and reporting cover or panel state. Several members have default
 * bodies, so an implementer overrides only what it supports.
 */
package com.alvabex.tv.plugin.common.business.live.layer

import android.view.KeyEvent
import android.view.View
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.alvabex.tv.plugin.common.business.live.callback.OnLiveSelectedListener
import com.alvabex.tv.plugin.common.business.live.callback.OnQualityChangedListener
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveBean

interface LiveLayer2 {

    fun getCoverUrl(): String?
    fun setCustomOnKeyListener(listener: KeyInterceptor?)
    fun getCustomOnKeyListener(): KeyInterceptor?
    fun getView(): View
    /**
     * The empty default body lets layers with nothing to free skip overriding release.
     */
    fun release() { }
    fun setVideoSize(width: Int, height: Int)
    fun onLiveDataChanged(dataType: DataType, data: Any)
    fun bindLive(bean: LiveBean?, calibrateDtoString: String?, recommendExtraString: String?, isFromFeed: Boolean, isAutoPlay: Boolean)

    /**
     * When delay is omitted it defaults to false.
     */
    fun setTopLayoutVisibility(visible: Boolean, setAlpha: Boolean, delay: Boolean = false)
    fun onKeyEvent(event: KeyEvent?): Boolean
    /**
     * These four defaults report no cover, panel or main stream layout and consume no panel key
     * unless an implementation overrides them.
     */
    fun isCoverShowing(): Boolean = false
    fun isPanelShowing(): Boolean = false
    fun dispatchPanelKey(event: KeyEvent): Boolean = false
    fun isMainStreamLayoutShowing(): Boolean = false
    fun reset()
    fun pause() {}
    fun isLandscape(): Boolean

    fun setCustomCover(url: String?)
    fun setOnLiveDataChangeListener(onLiveChoicePanelListener: OnLiveSelectedListener?)

    fun setOnRefreshClickListener(listener: LayerCallback?)
    /**
     * These setters default to no-ops, so a layer that ignores cells, beans, quality or quality
     * listeners need not implement them.
     */
    fun setLvCell(cell: LVideoCell?) {}
    fun setLiveBean(bean: LiveBean?) {}
    fun setSelectedQuality(quality: LiveCoreSDKData.Quality) {}
    fun setOnQualityChangedListener(listener: OnQualityChangedListener?) {}
}
