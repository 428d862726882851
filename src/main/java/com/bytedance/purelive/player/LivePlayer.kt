/*
 * Wraps a native live player behind one object: the constructor builds the player from a
 * PlayerBuilder and registers itself as the player's listener. bindRenderView attaches a
 * SurfaceView or TextureView, and applyConfig pushes the builder's settings as options before
 * starting playback. Player events come back through the overridden listener methods, which
 * re-post them with MainThread.post to the outside callback or to playerListener. Player events
 * are also tagged with a scene and fed into MonitorReporter. The rendering flag is set on the
 * first frame, cleared in release and shared across threads, and it decides whether errors reach
 * the callback.
 */
package com.bytedance.purelive.player

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.bytedance.purelive.player.support.MonitorReporter
import com.bytedance.purelive.player.ttplayer.ITTLivePlayer
import com.bytedance.purelive.player.ttplayer.TTPlayerFactory
import com.bytedance.purelive.player.ttplayer.RenderType
import com.bytedance.purelive.player.ttplayer.SingleThreadLivePlayer
import com.bytedance.purelive.player.util.MainThread
import com.bytedance.purelive.player.util.RoomLogger
import com.ss.videoarch.liveplayer.LivePlayerListener
import com.ss.videoarch.liveplayer.log.LiveError
import com.ss.videoarch.liveplayer.x30_b
import org.json.JSONObject
import java.nio.ByteBuffer

/**
 * 播放器主类，控制播放器的创建，调用流程，事件上报，是SDK的简单封装。
 */
class LivePlayer(builder: PlayerBuilder) : x30_b, LivePlayerListener {

    /**
     * 配置信息
     */
    private val config: PlayerBuilder
    /**
     * 内核播放器实例
     */
    private val player: ITTLivePlayer
    /**
     * 打印日志
     */
    private var logger: RoomLogger
    /**
     * 事件上报
     */
    private var eventReporter: MonitorReporter
    /**
     * 记录当前是否是渲染画面状态，如果正在渲染中，那么不回调ERROR
     */
    @Volatile
    private var rendering = false

    /**
     * Created on the first TextureView binding and reused for every later TextureView, so all
     * those views share one listener instance and one displaySurface slot.
     */
    private var surfaceListener: TextureView.SurfaceTextureListener? = null

    // 对外的播放事件回调
    private var callback: x30_b? = null
    private var playerListener: LivePlayerListener? = null

    /**
     * getRoomId reads a lateinit field, so a builder without setRoomId throws
     * UninitializedPropertyAccessException here; the factory receives this object, which is how
     * player events reach the overrides below.
     */
    init {
        config = builder
        // 创建播放器实例，初始化操作
        player = SingleThreadLivePlayer(TTPlayerFactory(builder.getContext(), builder.getCacheSize(), this))
        logger = RoomLogger(builder.getRoomId(), hashCode().toString())//logger用来打印日志的
        eventReporter = MonitorReporter()//eventReporter用来上报事件的
    }

    /**
     * 绑定渲染View，支持SurfaceView与TextureView
     */
    fun bindRenderView(renderView: View) {
        // A view that is neither a SurfaceView nor a TextureView is ignored without any error.
        if (renderView is SurfaceView) {
            player.setDisplay(renderView.holder)
        } else if (renderView is TextureView) {
            if (surfaceListener == null) {
                surfaceListener = object : TextureView.SurfaceTextureListener {
                    private var displaySurface: Surface? = null

                    override fun onSurfaceTextureAvailable(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int
                    ) {
                        // The Surface wraps the TextureView's SurfaceTexture and is kept so it can
                        // be released when the texture is destroyed.
                        displaySurface = Surface(surface)
                        player.setSurfaceDisplay(displaySurface)
                    }

                    override fun onSurfaceTextureSizeChanged(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int
                    ) {
                    }

                    // Detaches the player before releasing the Surface so it is not left pointing
                    // at a released one; returning true lets the TextureView release the
                    // SurfaceTexture itself.
                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                        player.setSurfaceDisplay(null)
                        displaySurface?.release()
                        displaySurface = null
                        return true
                    }

                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                }
            }
            renderView.surfaceTextureListener = surfaceListener
        }
    }

    /**
     * Both key and value must be non-null; if either is null the call does nothing.
     */
    fun setOption(key: String?, value: String?) {
        if (key != null && value != null) {
            player.setDataSource(key, value)
        }
    }

    /**
     * 播放器功能配置，将config参数解析后调用对应的播放器配置方法
     */
    fun applyConfig() {
        // The SEI switch follows the eventReport setting, the same flag that decides whether
        // c(message) is forwarded.
        player.setSeiOpen(config.getEventReport())
        player.setLowLatency(config.getLowLatency())
        player.setHardwareDecode(config.getHardwareDecode())
        // Boolean settings are sent as int options, 1 for true and 0 for false; the bitrate limits
        // below are passed unchanged, so their default of 0 is sent too.
        player.setIntOption(101, if (config.getFastStart()) 1 else 0)
        player.setIntOption(102, if (config.getDebug()) 1 else 0)
        player.setIntOption(105, if (config.getAudioEnabled()) 1 else 0)
        // 未设置渲染方式时不下发 5
        if (config.getRenderType() !== RenderType.IsNOSettingRender) {
            player.setIntOption(5, config.getRenderType().type)
        }
        player.setIntOption(106, if (config.getKeepAlive()) 1 else 0)
        player.setIntOption(107, if (config.getPreload()) 1 else 0)
        player.setIntOption(108, if (config.getDualChannel()) 1 else 0)
        // 仅在双链路开关打开时下发 109
        if (config.getDualChannel()) {
            player.setIntOption(109, config.getQualityLevel())
        }
        player.setIntOption(111, if (config.getDualAudio()) 1 else 0)
        if (config.getDualAudio()) {
            player.setIntOption(112, if (config.getDualAudio()) 1 else 0)
            player.setIntOption(113, if (config.getDualAudio()) 1 else 0)
        }
        player.setIntOption(103, if (config.getSyncPlay()) 1 else 0)
        player.setIntOption(104, if (config.getReconnect()) 1 else 0)
        player.setIntOption(114, if (config.getLowPower()) 1 else 0)
        player.setIntOption(115, config.getMaxBitrate())
        player.setIntOption(116, config.getMinBitrate())
        player.seekTo(config.getBufferMode())
        //设置业务类型
        player.setKey("saas__live")
        // start runs last so every option above is in place before the player starts.
        player.start()
    }

    fun start() {
        player.start()
    }

    fun stop() {
        player.stop()
    }

    fun pause() {
        player.pause()
    }

    fun unMute() {
        player.setMute(false)
    }

    fun switchResolution(resolutionKey: String) {
        player.switchResolution(resolutionKey)
    }

    /**
     * Clears rendering first so a later error is again passed to the callback, and detaches the
     * display before the player itself is released.
     */
    fun release() {
        rendering = false
        player.setDisplay(null)
        player.release()
    }

    /**
     * The callback is read inside each posted block, not when the event arrives, so replacing or
     * clearing it redirects or drops events already queued.
     */
    fun setCallback(callback: x30_b?) {
        this.callback = callback
    }

    fun setPlayerListener(listener: LivePlayerListener?) {
        playerListener = listener
    }

    /**
     * Each listener event is forwarded unchanged; playerListener is read when the posted block
     * runs, so if it is null at that moment the event is silently dropped.
     */
    override fun onLoading() {
        MainThread.post { playerListener?.onLoading() }
    }

    override fun onPrepared() {
        MainThread.post { playerListener?.onPrepared() }
    }

    override fun onPlayResume(resume: Boolean) {
        MainThread.post { playerListener?.onPlayResume(resume) }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        MainThread.post { playerListener?.onVideoSizeChanged(width, height) }
    }

    override fun onError(error: LiveError?) {
        MainThread.post { playerListener?.onError(error) }
    }

    override fun onCompletion() {
        MainThread.post { playerListener?.onCompletion() }
    }

    /**
     * 错误回调，切线程后通知外部回调
     */
    override fun a(error: LiveError?) {
        // A null error is dropped without logging. Inside the posted block n() runs first and
        // posts a further callback n(); the error itself is passed on only while nothing has
        // rendered, so an error after the first frame notifies n() but not a(error).
        if (null != error) {
            logger.log("错误 error $error")
            MainThread.post(0L, true) {
                n()
                if (!rendering) {
                    callback?.a(error)
                }
            }
        }
    }

    /**
     * 渲染画面首帧回调
     */
    override fun a(isFirstFrame: Boolean) {
        // Written before posting, so any error block that runs after this point is suppressed;
        // volatile makes the write visible to whichever thread runs that block.
        rendering = true
        logger.log("onFirstFrame: $isFirstFrame")
        MainThread.post(0L, true) {
            callback?.a(isFirstFrame)
        }
    }

    override fun q() {
        MainThread.post(0L, true) {
            callback?.q()
        }
    }

    override fun r() {
        MainThread.post(0L, true) {
            callback?.r()
        }
    }

    /**
     * 卡顿回调
     */
    override fun a(stallTime: Int) {
        MainThread.post {
            callback?.a(stallTime)
        }
    }

    /**
     * 卡顿回调
     */
    override fun b(stallTime: Int) {
        MainThread.post {
            callback?.b(stallTime)
        }
    }

    override fun n() {
        MainThread.post(0L, true) {
            callback?.n()
        }
    }

    override fun m() {
        MainThread.post {
            callback?.m()
        }
    }

    /**
     * 画面大小改变
     */
    override fun b(width: Int, height: Int) {
        MainThread.post(0L, true) {
            callback?.b(width, height)
        }
    }

    /**
     * Messages are forwarded only when eventReport was enabled in the builder; otherwise they are
     * dropped.
     */
    override fun c(message: String) {
        if (config.getEventReport()) {
            MainThread.post {
                callback?.c(message)
            }
        }
    }

    /**
     * 播放器事件回调
     */
    override fun a(info: JSONObject?, tag: String?) {
        if (info != null) {
            val type = info.optString("event_key")
            if ("illegal_call" == type) {
                return  // 不回调illegal_call
            }
            // In low-latency mode the outside callback also gets the event, as a copy taken before
            // tagging, so it never sees the scene fields added below.
            if (config.getLowLatency()) {
                // 拷贝一份再切线程，下面会修改原对象
                val newEvent = JSONObject(info.toString())
                MainThread.post {
                    callback?.a(newEvent, tag)
                }
            }

            // Cast wins over scene: cast true with scene 2 still gives live_cast and 1. Scene 0
            // gives live_video and 0, scene 2 gives live_ecommerce and 2, and any other scene,
            // such as 5, keeps the defaults live_video and 0.
            var eventTag = "live_video"
            var eventScene = 0
            if (config.getCast() || config.getScene() === 1) {
                eventTag = "live_cast"
                eventScene = 1
            } else if (config.getScene() === 0) {
                eventTag = "live_video"
                eventScene = 0
            } else if (config.getScene() === 2) {
                eventTag = "live_ecommerce"
                eventScene = 2
            }
            // Every event except illegal_call is reported whether or not eventReport or lowLatency
            // is set, and the caller's info object is modified in place.
            info.put("is_cast_live", eventScene)
            info.put("scene_tag", eventTag)
            info.put("common_tag", eventTag)
            eventReporter.report(info)
        }
    }

    /**
     * 播放器本地日志
     */
    override fun a(type: Int, message: String?) {
        // The debug switch here comes from MainThread.getLiveService(), not from the builder's
        // debug flag, and type is not used.
        if (MainThread.getLiveService().isDebug()) {
            logger.log("SDK ALog $message")
        }
    }

    override fun a(buffer: ByteBuffer?) {

    }

    override fun b(setting: String?) {

    }

    override fun d(setting: String?) {

    }

    override fun o() {

    }

    override fun p() {

    }
}
