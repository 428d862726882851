/*
 * Plays a cast live stream through a pure-live LivePlayer and relays its events to one
 * PureLiveDataCallback. doPlayInternal releases any previous player, builds a new one from cast
 * and plugin settings through buildPlayer, then attaches the stored player listener, binds the
 * surface and applies the stream options. registerCallback (or initCallback) fills the two
 * listener fields. It should run before playback, because the player listener is read only when a
 * player is built. Message data is turned into public DataType pairs by mapData, and player events
 * by PlayerCallbackAdapter.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.content.Context
import android.view.SurfaceView
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.DiggAction
import com.bytedance.android.purelive.api.model.EnterAction
import com.bytedance.android.purelive.api.model.GiftAction
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.purelive.message.LiveRoomStatus
import com.bytedance.purelive.message.PureLiveDataListener
import com.bytedance.purelive.message.PureLiveDataType
import com.bytedance.purelive.message.PureLiveShoppingData
import com.bytedance.purelive.message.ShoppingMsgType
import com.bytedance.purelive.message.action.PureDiggAction
import com.bytedance.purelive.message.action.PureEnterAction
import com.bytedance.purelive.message.action.PureGiftAction
import com.bytedance.purelive.player.LivePlayer
import com.bytedance.purelive.player.PlayerBuilder
import com.bytedance.purelive.player.ttplayer.RenderType
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.cast_sink.biz.live.cast.LiveCastState
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.ISimpleLivePlayerHelper
import com.ss.videoarch.liveplayer.LivePlayerListener
import com.ss.videoarch.liveplayer.log.LiveError

/**
 * Implements the ISimpleLivePlayerHelper calls. Every call other than a new play goes through the
 * single current player and does nothing while it is null.
 */
class LivePlayerHelper : ISimpleLivePlayerHelper {
    /**
     * Stays null until the first doPlayInternal. stop and clear never null it.
     */
    private var player: LivePlayer? = null
    /**
     * Created once and reused. Each new player gets whatever value this field holds when it is
     * built.
     */
    private var playerListener: LivePlayerListener? = null
    /**
     * Wraps the callback with mapData. clear is the only method that resets it.
     */
    private var messageListener: PureLiveDataListener? = null

    override fun doPlayInternal(
        roomId: String,
        streamData: String?,
        sdkKey: String?,
        surfaceView: SurfaceView
    ) {
        // Every call builds a new player and replaces the stored reference. Scene 1 and
        // setCast(false) are fixed for this path. Any previous player is released first.
        player?.release()
        // The builder already holds all settings-driven options. The per-play room id, scene and
        // cast flag are added on top before build.
        player = buildPlayer()
            .setCast(false)
            .setRoomId(roomId)
            .setScene(1)
            .build()
        // If no callback was registered yet, null is passed, and this player reports no status or
        // size events.
        player?.setPlayerListener(playerListener)
        player?.bindRenderView(surfaceView)
        // Stream data and sdk key are passed even when null. Their meaning is left to the player.
        player?.setOption(streamData, sdkKey)
        // Runs last, after the listener, view and options are in place.
        player?.applyConfig()
    }

    fun playEntity(entity: LiveCastState, surfaceView: SurfaceView) {
        // Maps the LiveCastState fields onto doPlayInternal's parameters: startTime as text
        // becomes the room id, and the quality's sdkKey becomes the key.
        doPlayInternal(entity.startTime.toString(), entity.resultStreamData, entity.quality.sdkKey, surfaceView)
    }

    fun registerCallback(callback: PureLiveDataCallback?) {
        // Only the first registration creates the adapter. A later call with a different callback
        // keeps the adapter bound to the first one.
        if (playerListener == null) {
            playerListener = PlayerCallbackAdapter(callback)
        }
        // Same once-only rule, but clear resets this field, so the next registration builds a
        // fresh message listener.
        if (messageListener == null) {
            messageListener = object : PureLiveDataListener {
                override fun onDataChanged(dataType: PureLiveDataType, data: Any) {
                    // Unmapped data returns from onDataChanged without calling the callback, so
                    // unknown types are dropped.
                    val (dt, res) = mapData(dataType, data) ?: return
                    callback?.handleData(dt, res)
                }
            }
        }
    }

    override fun switchQuality(quality: Any) {
        (quality as? LiveCoreSDKData.Quality)?.let {
            applyQuality(it)
        }
    }

    fun applyQuality(quality: LiveCoreSDKData.Quality) {
        // Changes resolution on the live player in place, without rebuilding it.
        player?.switchResolution(quality.sdkKey)
    }

    override fun initCallback(callback: Any?) {
        // A non-callback object is ignored. Null still registers listeners, with a null callback,
        // and these then block a later real callback.
        if (callback == null || callback is PureLiveDataCallback) {
            registerCallback(callback as? PureLiveDataCallback)
        }
    }

    override fun checkPlayerIsNotNull(): Boolean {
        return player != null
    }

    override fun unMute() {
        player?.unMute()
    }

    override fun pause() {
        player?.pause()
    }

    override fun resumePlay() {
        // Resume reuses start. No rebuild or re-bind happens.
        player?.start()
    }

    override fun stop() {
        // Stops playback but keeps the player, so checkPlayerIsNotNull still returns true
        // afterwards.
        player?.stop()
    }

    override fun clear() {
        // Only the message listener is dropped. The player and its adapter stay as they are.
        messageListener = null
    }

    // Translates pure-live message data into the data types of the public callback.
    private fun mapData(type: PureLiveDataType, data: Any?): Pair<DataType, Any?>? {
        // Matching uses identity (===), so only the exact constant instances count. For example,
        // ShoppingMsgType.SOLD_OUT becomes (SHOPPING, ShoppingUpdateType.SOLD_OUT), and any other
        // object gives null.
        val res: Pair<DataType, Any?>? = when (type) {
            PureLiveDataType.SHOPPING -> {
                if (data === PureLiveShoppingData.CREATE_OR_UPDATE) {
                    DataType.SHOPPING to PureShoppingData.CREATE_OR_UPDATE
                } else if (data === PureLiveShoppingData.AUCTION_STATUS_CHANGE) {
                    DataType.SHOPPING to PureShoppingData.AUCTION_STATUS_CHANGE
                } else if (data === PureLiveShoppingData.CANCEL) {
                    DataType.SHOPPING to PureShoppingData.CANCEL
                } else if (data === ShoppingMsgType.PRICE) {
                    DataType.SHOPPING to ShoppingUpdateType.PRICE
                } else if (data === ShoppingMsgType.SOLD_OUT) {
                    DataType.SHOPPING to ShoppingUpdateType.SOLD_OUT
                } else if (data === ShoppingMsgType.COUPON) {
                    DataType.SHOPPING to ShoppingUpdateType.COUPON
                } else if (data === ShoppingMsgType.CAMPAIGN) {
                    DataType.SHOPPING to ShoppingUpdateType.CAMPAIGN
                } else if (data === ShoppingMsgType.GROUP_INFO) {
                    DataType.SHOPPING to ShoppingUpdateType.GROUP_INFO
                } else if (data === ShoppingMsgType.PRODUCT) {
                    DataType.SHOPPING to ShoppingUpdateType.PRODUCT
                } else if (data === ShoppingMsgType.PRODUCT_CHANGE) {
                    DataType.SHOPPING to ShoppingUpdateType.PRODUCT_CHANGE
                } else {
                    null
                }
            }
            PureLiveDataType.USER_COUNT -> {
                // Viewer counts pass through unchanged, including a null value.
                DataType.USER_COUNT to data
            }
            PureLiveDataType.USER_COUNT_PV -> {
                DataType.USER_COUNT_PV to data
            }
            PureLiveDataType.VS_USER_COUNT -> {
                DataType.VS_USER_COUNT to data
            }
            PureLiveDataType.ROOM_STATUS -> {
                // Room status uses the same identity matching. Statuses outside these four map to
                // null.
                if (data === LiveRoomStatus.ROOM_FINISH) {
                    DataType.ROOM_STATUS to RoomStatus.ROOM_FINISH
                } else if (data === LiveRoomStatus.ROOM_ANCHOR_LEAVING) {
                    DataType.ROOM_STATUS to RoomStatus.ROOM_ANCHOR_LEAVING
                } else if (data === LiveRoomStatus.ROOM_ANCHOR_BACK) {
                    DataType.ROOM_STATUS to RoomStatus.ROOM_ANCHOR_BACK
                } else if (data === LiveRoomStatus.ROOM_ENTER_FAILED) {
                    DataType.ROOM_STATUS to RoomStatus.ROOM_ENTER_FAILED
                } else {
                    null
                }
            }
            PureLiveDataType.INTERACTION -> {
                if (data is PureEnterAction) {
                    // Each action is copied into a new public object that carries only the listed
                    // fields.
                    DataType.INTERACTION to EnterAction(data.enterUserName, data.isSpecial)
                } else if (data is PureDiggAction) {
                    DataType.INTERACTION to DiggAction(data.diggUserName)
                } else if (data is PureGiftAction) {
                    DataType.INTERACTION to GiftAction(data.giftOwnerName, data.desc)
                } else {
                    null
                }
            }
            else -> null
        }
        // Null here means the caller sends nothing.
        return res
    }

    private fun buildPlayer(): PlayerBuilder {
        // Every player is built on the host application's context, not on a caller's context.
        val context: Context = HostApplicationUtils.getContext()

        // Each option reads a cast or plugin setting, or the debug flag, at build time. A setting
        // change takes effect only on the next doPlayInternal.
        val builder = PlayerBuilder(context)
            .setResumeOnError(!CastSettings.livePlayerSoftDecode)
            .setHardwareDecode(PluginSettings.inst().mLiveAsyncMediaCodec.enable())
            .setDebug(PluginSettings.inst().mEnablePixelAlign.enable())
            .setFastStart(PluginSettings.inst().mForbiddenDummySurface.enable())
            .setSyncPlay(CastSettings.castEnableCalibrationAudioType)
            .setReconnect(CastSettings.castEnableCalibrationAudioPts)
            .setAudioEnabled(CastSettings.castEnableQueryWinsize)
            .setLowLatency(DebugUtils.isDebugMode())
            .setEventReport(DebugUtils.isDebugMode())
            .setKeepAlive(PluginSettings.inst().mLiveSingleMediacodec.enable())
            .setCacheSize(CastSettings.castLivePlayerThreadPriority)
        // The render type is set only when the flag is on. Otherwise it keeps the builder's own
        // default.
        if (CastSettings.castLiveNativeRenderEnable) {
            builder.setRenderType(RenderType.IsNativeRender)
        }
        return builder
    }

    /**
     * Turns player events into PLAYER_STATUS or VIDEO_SIZE data for the callback it was built
     * with.
     */
    private class PlayerCallbackAdapter(private val callback: PureLiveDataCallback?) :
        LivePlayerListener.Adapter() {
        override fun onLoading() {
            callback?.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.LOADING)
        }

        override fun onPrepared() {
            callback?.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.PREPARED)
        }

        override fun onPlayResume(resume: Boolean) {
            // The resume flag is not inspected. RESUME is reported for both true and false.
            callback?.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.RESUME)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            // Sent as a width-to-height pair, for example 1920 to 1080.
            callback?.handleData(DataType.VIDEO_SIZE, width to height)
        }

        override fun onError(error: LiveError?) {
            // extra is set on PureLivePlayerStatus.ERROR itself before sending. A null error
            // leaves it as an empty string.
            callback?.handleData(DataType.PLAYER_STATUS, PureLivePlayerStatus.ERROR.apply {
                extra = error?.toString().orEmpty()
            })
        }
    }
}
