/*
 * Holds the shared state of one live player: its builder, the render targets (surface texture,
 * surface, holder, callback and render view), the created player, the play request, room details,
 * debugger and event hub. It is its own LifecycleOwner, backed by a registry created with it.
 */
package com.bytedance.android.livesdk.player

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.android.live.livepullstream.api.PullStreamEventHub
import com.bytedance.android.livesdk.chatroom.detail.RoomDetailController
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayRequest
import com.bytedance.android.livesdkapi.view.RenderView

class LivePlayerHost constructor(
    val context: Context,
    val playerBuilder: PlayerBuilder,
    //渲染相关
    var surfaceTexture: SurfaceTexture?,
    var surface: Surface?,
    var roomPlayerParams:RoomPlayRequest?,
    var detailInfo:RoomDetailController?) : LifecycleOwner  {

    var ttPlayer: ITTLivePlayer? = null

    var renderView: RenderView? = null

    /**
     * lateinit, so it must be assigned before its first read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var debugger: PlayerDebugger

    /**
     * Same rule as debugger: assign it before any read.
     */
    lateinit var eventHub: PullStreamEventHub

    /**
     * Created once at construction and returned by getLifecycle, so every observer works with this
     * one registry.
     */
    val lifecycleRegistry = LifecycleRegistry(this)

     var surfaceHolder: SurfaceHolder? = null
     var surfaceCallback: SurfaceHolder.Callback? = null

    /**
     * internal, so only code in the same module can read or change it.
     */
    internal var stopped: Boolean = false

    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    var isActive=true

}
