/*
 * Starts cast playback on a SimpleMediaView and keeps its layers matched to live or non-live mode.
 * preparePlay takes one of three paths. Without live UI, an entity the view already holds is just
 * resumed. With live UI, the same entity is replayed under a new id. Anything else gets a full
 * setup: the counter is reset, layers are synced, reuse flags go into the entity bundle, an engine
 * factory is set, and play starts. playCounter is the only state kept between calls.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import android.os.Bundle
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.cast_sink.biz.engine.EngineFactoryHelper
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.constant.CastConstants
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku.DanmakuLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.engineinfo.EngineInfoLayer2
import com.alvabex.tv.plugin.cast_sink.biz.layers.error.ErrorLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.event.EventLayer2
import com.alvabex.tv.plugin.cast_sink.biz.layers.guide.GuideLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.live.LiveMenuLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.loading.LoadingLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.PlayControlLayer2
import com.alvabex.tv.plugin.cast_sink.biz.layers.starting.StartingLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.title.TitleLayer
import com.alvabex.tv.plugin.cast_sink.biz.layers.title.TitleLayer as VideoTitleLayer
import com.alvabex.tv.plugin.cast_sink.biz.playquality.uploadPlayError
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.utils.VideoUIUtils

object CastPlayerHelper {

    /**
     * Number of back-to-back live replays of the same entity, used as that entity's id. The full
     * setup path sets it back to 0.
     */
    private var playCounter = 0

    fun createPlayEntity(): PlayEntity {
        return PlayEntity().apply {
            // Primary codes become the supported key codes; secondary codes become the long-press
            // key codes.
            setSupportKeyCodeList(CastConstants.getPrimaryCodes())
            setSupportLongPressKeyCodeList(CastConstants.getSecondaryCodes())
        }
    }

    /**
     *
     * @return true if the view already held this entity and playback was only resumed
     */
    fun preparePlay(view: SimpleMediaView?, playEntity: PlayEntity): Boolean {
        // Play start is reported before any path is chosen, so every call reports once.
        CastSinkEventReporter.reportVideoPlayStart(SinkVideoPlayerControllerProxy.instance.getPlayInfo(), false)
        if (view != null && view.playEntity == playEntity && !ThreadHelper.isLiveUi()) {
            // Only a paused view is resumed; a view that is already playing is left as it is. Then
            // -60001 is uploaded when a play-quality holder exists, and true is returned.
            if (view.isPaused) {
                view.play()
            }
            SinkVideoPlayerControllerProxy.instance.getPlayInfoHolder()?.playQuality?.let {
                it.uploadPlayError(-60001)
            }
            return true
        }
        if (ThreadHelper.isLiveUi()) {
            // In live mode the start position is forced to 0 before either of the live paths runs.
            playEntity.startPosition = 0L
        }
        if (ThreadHelper.isLiveUi() && playEntity == view?.playEntity) {
            // After a full setup the counter is 0, so the first live repeat gets id 1, the next id
            // 2. The entity is set on the view again, -60002 is uploaded and false is returned.
            playCounter++
            playEntity.id = playCounter
            view?.playEntity = playEntity

            view?.play()
            SinkVideoPlayerControllerProxy.instance.getPlayInfoHolder()?.playQuality?.let {
                it.uploadPlayError(-60002)
            }
            return false
        }
        // Reached for a null view or for a different entity. With a null view the view calls do
        // nothing and the method still returns false.
        playCounter = 0
        updateLayers(view)

        val playSettings = playEntity.playSettings
        playSettings.setKeepPosition(false)
        view?.playEntity = playEntity
        // The entity's existing bundle is reused, or a new one is created. It is assigned back at
        // the end so that a new one gets attached.
        val bundle = playEntity.bundle ?: Bundle()

        val enableCodecReuse = CastSettings.castUseCodecReuse
        // Surface reuse needs both the plugin setting and the cast codec-reuse setting.
        bundle.putBoolean("surface_reuse", PluginSettings.inst().mSurfaceReuse.enable() && enableCodecReuse)
        val varVideoAfterPreDraw = PluginSettings.inst().mVideoAfterPreDraw
        //当视频分辨率与当前view的大小匹配
        if (varVideoAfterPreDraw.enable()
            && VideoUIUtils.ratioResolutionLandscape(
                VideoUIUtils.getNewLandscape(playEntity),
                VideoUIUtils.getOldLandscape(view)
            )
        ) {
            // The pre-draw value goes into the bundle and engine reuse is turned off. Otherwise
            // engine reuse requires both its plugin setting and codec reuse.
            bundle.putInt(
                "video_play_after_surface_predraw",
                varVideoAfterPreDraw.get()
            )
            view?.setEngineReuse(false)
        } else {
            view?.setEngineReuse(PluginSettings.inst().mVideoEngineReuse.enable() && enableCodecReuse)
        }

        playEntity.bundle = bundle
        // A fresh engine factory from the view's context is set on every full setup, just before
        // play.
        view?.setVideoEngineFactory(
            EngineFactoryHelper.getEngineFactory(
                view.context
            )
        )
        view?.play()
        return false
    }

    /**
     * Each layer is looked up by the ordinal of its type. Starting, loading and error layers are
     * added once in both modes. Event and play-control layers exist only outside live mode.
     * Danmaku, title and live-menu layers are removed and rebuilt each call. Nothing is added for
     * a null view.
     */
    private fun updateLayers(view: SimpleMediaView?) {
        if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal) != null) {
            view.removeLayer(CastVideoLayerType.LAYER_TYPE_DANMAKU.ordinal)
        }
        // The danmaku layer was removed just above, so in live mode a new one is added on every
        // call.
        if (ThreadHelper.isLiveUi() && view != null) {
            view.addLayers(DanmakuLayer())
        }

        if (ThreadHelper.isLiveUi()) {
            if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_EVENT.ordinal) != null) {
                view.removeLayer(CastVideoLayerType.LAYER_TYPE_EVENT.ordinal)
            }
        } else if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_EVENT.ordinal) == null && view != null) {
            view.addLayers(EventLayer2())
        }
        if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal) == null && view != null) {
            view.addLayers(StartingLayer())
        }

        if (ThreadHelper.isLiveUi()) {
            if (view?.layerHostMediaLayout?.getLayer(
                    CastVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal
                ) != null
            ) {
                view.removeLayer(CastVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            }
        } else if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal) == null
            && view != null) {
            view.addLayers(PlayControlLayer2())
        }

        // The title layer is always removed, so for a non-null view the checks below always add a
        // new one. VideoTitleLayer is an import alias of TitleLayer.
        if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_VIDEO_TITLE.ordinal) != null) {
            view.removeLayer(CastVideoLayerType.LAYER_VIDEO_TITLE.ordinal)
        }
        if (ThreadHelper.isLiveUi()) {
            if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_VIDEO_TITLE.ordinal) == null && view != null) {
                view.addLayers(TitleLayer())
            }
        } else if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_VIDEO_TITLE.ordinal) == null && view != null) {
            view.addLayers(VideoTitleLayer())
        }

        if (ThreadHelper.isLiveUi()) {
            if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal) != null) {
                view.removeLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
            }
            // In live mode the menu is rebuilt each time and then looked up again, so it can take
            // the camera position from the current play info as its tag. Focus mode is also
            // switched off.
            view?.addLayers(LiveMenuLayer(false))
            (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal) as? LiveMenuLayer)?.let {
                val proxy: SinkVideoPlayerControllerProxy = SinkVideoPlayerControllerProxy.instance
                it.setMenuTag(proxy.getPlayInfo()?.liveInfo?.targetCameraPos);
                // view is non-null here, because the layer lookup through it returned a layer.
                VideoContext.getVideoContext(view!!.context).setFocusModeState(false)
            }
        } else if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal) != null) {
            view.removeLayer(CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal)
        }

        if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_LOADING.ordinal) == null && view != null) {
            view.addLayers(LoadingLayer())
        }

        if (view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal) == null && view != null) {
            view.addLayers(ErrorLayer())
        }

        // The engine info layer is added only on the test channel.
        if ((view?.layerHostMediaLayout?.getLayer(CastVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal) == null) && DebugUtils.isTestChannel() && view != null) {
            view.addLayers(EngineInfoLayer2())
        }

        // The guide layer is added only outside live mode and only when list play is enabled. It
        // is never removed here.
        if (!ThreadHelper.isLiveUi() && CastSettings.listPlayEnabled) {
            if (!hasLayer(view, CastVideoLayerType.LAYER_TYPE_GUIDE)) {
                view?.addLayers(GuideLayer())
            }
        }
    }

    /**
     * Returns false for a null view or a missing layer.
     */
    private fun hasLayer(view: SimpleMediaView?, layerType: CastVideoLayerType): Boolean {
        return view?.layerHostMediaLayout?.getLayer(layerType.ordinal) != null
    }
}
