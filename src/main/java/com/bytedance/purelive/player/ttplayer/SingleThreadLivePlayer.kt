/*
 * Wraps a live-stream player core so that every core call runs on one dedicated HandlerThread.
 * Each public method only logs and queues a Message tagged with this instance's hashCode. On the
 * worker thread, handleMessage checks the tag and dispatches by what to a private method that
 * calls the core. Because one looper drains the queue, core calls run one at a time in the order
 * they were made. The INIT_PLAYER message queued by the constructor creates the core before
 * anything queued later. The hardware-decode and low-latency flags are stored directly and read
 * only when the worker starts playback or switches resolution.
 */
package com.bytedance.purelive.player.ttplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.purelive.player.util.MainThread
import com.ss.videoarch.liveplayer.LivePlayerCore
import com.ss.videoarch.liveplayer.playback.PlayerUrlSource
import java.io.File

class SingleThreadLivePlayer : Handler.Callback, ITTLivePlayer {
    /**
     * Set once the constructor starts its own thread; quitWorkerThread quits and interrupts the
     * worker only when it is true.
     */
    private var ownsThread: Boolean = false
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    /**
     * Created on the worker thread by INIT_PLAYER and null until that message runs, which is why
     * every call on it uses ?.
     */
    private var player: LivePlayerCore? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Written on the caller's thread by the setter and read on the worker by startPlayer, so a
     * change takes effect at the next start.
     */
    private var hardwareDecode: Boolean = false
    /**
     * Picks the value of int option 33 in startPlayer (only with hardware decode) and in
     * applyResolution.
     */
    private var lowLatency: Boolean = false
    /**
     * Kept to look up externalCacheDir when playback starts.
     */
    private var context: Context? = null

    constructor(factory: TTPlayerFactory) {
        this.context = factory.context
        // Only the AUDIO and DEFAULT priorities are kept; any other value, e.g.
        // THREAD_PRIORITY_FOREGROUND, gives a background-priority thread.
        this.workerThread = when (factory.threadPriority) {
            Process.THREAD_PRIORITY_AUDIO -> HandlerThread(
                "single-live-player-thread",
                Process.THREAD_PRIORITY_AUDIO
            )
            Process.THREAD_PRIORITY_DEFAULT -> HandlerThread(
                "single-live-player-thread", Process.THREAD_PRIORITY_DEFAULT
            )
            else -> HandlerThread("single-live-player-thread", Process.THREAD_PRIORITY_BACKGROUND)
        }
        // The thread must be running before its looper is read, since HandlerThread returns a null
        // looper until then.
        workerThread?.start()
        ownsThread = true
        this.workerHandler = Handler(this.workerThread?.looper, this)
        logDebug("TTLivePlayer", "init: ")
        // Queued first, so the core exists before any message a caller sends after construction.
        sendMessage(newMessage(INIT_PLAYER, factory))
    }

    /**
     * Message.obtain takes a pooled Message; the arg1 tag is added later in sendMessage.
     */
    private fun newMessage(what: Int, obj: Any?): Message {
        return Message.obtain().apply {
            this.what = what
            this.obj = obj
        }
    }

    /**
     * The resolution travels with the stream data and is applied only if non-empty.
     */
    override fun setDataSource(pullStreamData: String, defaultResolution: String) {
        logDebug("TTLivePlayer", "setDataSource: with pull stream data")
        sendMessage(newMessage(SET_STREAM_DATASOURCE, DataSourceNew(pullStreamData, defaultResolution)))
    }

    /**
     * Message codes for handleMessage. Routing follows these values, not the public method names:
     * for example, setSeiOpen sends SET_SEI_OPEN, which reaches setAutoStart.
     */
    companion object Keys {
        const val INIT_PLAYER = 18 //0x12
        const val SET_RESOLUTION = 10
        const val SET_SEI_OPEN = 9
        const val SET_PLAYER_ENABLE = 19
        const val SET_ENABLE_AUDIO = 23
        const val RESET_PLAYER = 15
        const val FINISH_PLAYER = 14
        const val STOP_PLAYER = 13
        const val RELEASE_PLAYER = 12
        const val PAUSE_PLAYER = 11
        const val START_PLAYER = 3
        const val RESTART_PLAYER = 4
        const val SET_LOOPING = 161
        const val SET_OPTION_INT = 24
        const val SET_INT_OPT = 25
        const val SET_DATASOURCE = 2
        const val SET_STREAM_DATASOURCE = 1
        const val APPLY_LIVEPARAMS = 21
        const val APPLY_SUPER_RESOLUTION = 16
        const val SET_EXTRA_PARAMS = 20
        const val SET_DISPLAY = 6
        const val SET_SURFACE = 5
        const val SET_VOLUME = 8
        const val SET_MUTE = 7
        const val SET_SPEED = 22
        const val SET_RESERVED = 17
    }

    override fun start() {
        logDebug("TTLivePlayer", "start: ")
        sendMessage(newMessage(START_PLAYER, null))
    }

    override fun pause() {
        logDebug("TTLivePlayer", "pause: ")
        sendMessage(newMessage(PAUSE_PLAYER, null))
    }

    /**
     * RELEASE_PLAYER stops the core; the worker thread keeps running, so start() plays again.
     */
    override fun stop() {
        logDebug("TTLivePlayer", "stop: ")
        sendMessage(newMessage(RELEASE_PLAYER, null))
    }

    /**
     * Sends STOP_PLAYER, which releases the core and quits the worker thread; after it runs, later
     * calls on this object are dropped.
     */
    override fun release() {
        logDebug("TTLivePlayer", "release: ")
        sendMessage(newMessage(STOP_PLAYER, null))
    }

    /**
     * Queues the value as SET_OPTION_INT, which the worker writes to core int option 77 rather
     * than calling a seek method.
     */
    override fun seekTo(i: Int) {
        logDebug("TTLivePlayer", "seekTo: $i")
        sendMessage(newMessage(SET_OPTION_INT, i))
    }

    override fun setMute(z: Boolean) {
        logDebug("TTLivePlayer", "setMute: $z")
        sendMessage(newMessage(SET_MUTE, z))
    }

    override fun setSurfaceDisplay(surface: Surface?) {
        logDebug("TTLivePlayer", "setSurfaceDisplay: $surface")
        sendMessage(newMessage(SET_SURFACE, surface))
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        logDebug("TTLivePlayer", "setDisplay: ")
        sendMessage(newMessage(SET_DISPLAY, holder))
    }

    override fun switchResolution(resolutionKey: String) {
        logDebug("TTLivePlayer", "switchResolution: ")
        sendMessage(newMessage(SET_RESOLUTION, resolutionKey))
    }

    override fun setSeiOpen(z: Boolean) {
        logDebug("TTLivePlayer", "setSeiOpen: ")
        sendMessage(newMessage(SET_SEI_OPEN, z))
    }

    /**
     * Stored only; startPlayer applies it at the next start or restart.
     */
    override fun setHardwareDecode(bool: Boolean) {
        hardwareDecode = bool
    }

    /**
     * Stored only; read at the next start and at each resolution switch.
     */
    override fun setLowLatency(z: Boolean) {
        lowLatency = z
    }

    /**
     * The string reaches the core through setExtraParams.
     */
    override fun setKey(key: String) {
        sendMessage(newMessage(SET_EXTRA_PARAMS, key))
    }

    override fun setIntOption(key: Int, value: Int) {
        sendMessage(newMessage(SET_INT_OPT, IntOption(key, value)))
    }

    private fun sendMessage(message: Message) {
        // Tagging with this instance's hashCode lets handleMessage reject any message that did not
        // pass through here.
        message.arg1 = hashCode()
        sendMessageDelayed(message, delayMillis = 0)
    }

    /**
     * Drops the message silently once the worker is gone: after quitWorkerThread runs, the thread
     * is interrupted and then dies, so the check fails. If workerHandler were null, a handler is
     * rebuilt on the live thread's looper.
     */
    private fun sendMessageDelayed(message: Message, delayMillis: Long) {
        workerThread.let {
            if (!(it != null && it.isAlive && !it.isInterrupted)) {
                return
            }
            if (workerHandler == null) {
                this.workerHandler = Handler(it.looper, this)
            }
            workerHandler?.sendMessageDelayed(message, delayMillis)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returning false for a foreign tag leaves the message to the Handler's own handleMessage.
        if (msg.arg1 != hashCode()) {
            return false
        }
        // Codes without a branch fall through and are still reported as handled. The casts assume
        // each sender packed the matching type, and a mismatch throws ClassCastException on the
        // worker.
        when (msg.what) {
            INIT_PLAYER -> {
                // The type check skips creation if the payload is not a factory, which leaves
                // player null.
                if (msg.obj is TTPlayerFactory) {
                    createPlayer(msg.obj as TTPlayerFactory)
                }
            }
            SET_OPTION_INT -> setOptionInt(msg.obj as Int)
            SET_STREAM_DATASOURCE -> {
                val datasource = msg.obj as DataSourceNew;
                setStreamSource(datasource.pullStreamData, datasource.defaultResolution)
            }
            SET_DATASOURCE -> {
                val datasource = msg.obj as DataSourceOld
                setUrlSource(datasource.url, datasource.headers, datasource.streamType)
            }
            START_PLAYER -> startPlayer()
            RESTART_PLAYER -> restartPlayer()
            PAUSE_PLAYER -> pausePlayer()
            RELEASE_PLAYER -> releasePlayer()
            FINISH_PLAYER -> finishPlayer()
            RESET_PLAYER -> resetPlayer()
            STOP_PLAYER -> stopPlayer()
            SET_ENABLE_AUDIO -> setAudioEnabled(msg.obj as Boolean)
            SET_SEI_OPEN -> setAutoStart(msg.obj as Boolean)
            SET_VOLUME -> setVolume(msg.obj as Float)
            SET_MUTE -> setMuted(msg.obj as Boolean)
            SET_SPEED -> setPlaybackRate(msg.obj as Float)
            APPLY_LIVEPARAMS -> applyLiveParams(msg.obj as LiveParams)
            APPLY_SUPER_RESOLUTION -> applySuperResolution(msg.obj as SuperResolutionOption)
            SET_RESOLUTION -> applyResolution(msg.obj as String)
            // as? turns a null or other payload into null, which is passed to the core as is.
            SET_DISPLAY -> setSurfaceHolder(msg.obj as? SurfaceHolder)
            SET_SURFACE -> setSurface(msg.obj as? Surface)
            SET_INT_OPT -> applyIntOption(msg.obj as IntOption)
            SET_PLAYER_ENABLE -> setEnableFlag(msg.obj as Boolean)
            SET_EXTRA_PARAMS -> setExtraParams(msg.obj as String)
            SET_LOOPING -> setLooping(msg.obj as Boolean)
            SET_RESERVED -> reserved(msg.obj as Int)   // no-op
        }
        return true
    }

    /**
     * Option 44 is set to 0 right after build, before any later message is handled.
     */
    private fun createPlayer(factory: TTPlayerFactory) {
        player = factory.buildPlayer()
        player?.setIntOption(44, 0)
    }

    private fun reserved(int: Int) {}

    private fun resetPlayer() {
        player?.reset()
    }

    private fun setUrlSource(url: String?, headers: Map<String, String>?, streamType: com.bytedance.android.livesdk.player.ITTLivePlayer.StreamType) {

        if (url == null) return
        val index = url.indexOf("://")
        if (index <= 0) {
            val uri = Uri.parse("file://$url")
            player?.setPlayUrl(uri.toString())
        } else {
            val uri = Uri.parse(url)
            // Null headers give an empty string here; a map without the key gives null.
            val hostPixelStr = if (headers != null) headers[com.bytedance.android.livesdk.player.ITTLivePlayer.HeaderKeys.headerKey()] else ""
            val sources = arrayOf<PlayerUrlSource>(
                PlayerUrlSource(
                    uri.toString(),
                    null,
                    hostPixelStr
                )
            )
            player?.setPlayUrls(sources)
        }
    }

    private fun setStreamSource(pullStreamData: String, defaultResolution: String?) {
        player?.setStreamData(pullStreamData)
        // A null or empty default resolution leaves option 43 untouched.
        if (!defaultResolution.isNullOrEmpty()) {
            player?.setStringOption(43, defaultResolution)
        }
    }

    private fun applyIntOption(option: IntOption) {
        player?.setIntOption(option.key, option.value)
    }

    /**
     * Finishes the core, then quits the worker, so no later message reaches it.
     */
    private fun finishPlayer() {
        player?.finish()
        quitWorkerThread()
    }

    /**
     * Runs the same steps as startPlayer, so all start options are written again.
     */
    private fun restartPlayer() {
        startPlayer()
    }

    /**
     * Options are rewritten before every play, so setter changes made since the last start take
     * effect here. Option 33 follows lowLatency only when hardware decode is on; with it off,
     * options 33 to 36 are not set at all.
     */
    private fun startPlayer() {
        player?.setIntOption(2, 0)
        if (hardwareDecode) {
            player?.setIntOption(35, 1)
            if (lowLatency) {
                player?.setIntOption(33, 1)
            } else {
                player?.setIntOption(33, 0)
            }
            player?.setIntOption(34, 0)
        }
        if (hardwareDecode) {
            player?.setIntOption(36, 1);
        }

        // A failure while reading externalCacheDir is swallowed, so play still runs; a null dir or
        // context skips option 72.
        try {
            val parent: File? = context?.externalCacheDir
            if (parent != null) {
                player?.setStringOption(72, parent.absolutePath)
            }
        } catch (e: Exception) {
        }
        player?.setIntOption(9, 2)
        player?.play()
    }

    private fun pausePlayer() {
        player?.pause()
    }

    private fun releasePlayer() {
        player?.stop()
    }

    /**
     * Releases the core and quits the worker; player still points at the released core, but no
     * later message can reach it.
     */
    private fun stopPlayer() {
        player?.release()
        quitWorkerThread()
    }

    /**
     * quit discards messages still queued and ends the loop after the current one. interrupt makes
     * the isInterrupted check in sendMessageDelayed fail at once, even before the thread dies.
     */
    private fun quitWorkerThread() {
        if (ownsThread) {
            workerThread?.quit()
            workerThread?.interrupt()
        }
    }

    private fun setMuted(muted: Boolean) {
        player?.setMute(muted)
    }

    private fun setAudioEnabled(enabled: Boolean) {
        player?.setAudioEnabled(enabled)
    }

    private fun setEnableFlag(enabled: Boolean) {
        player?.setPlayerEnabled(enabled)
    }

    /**
     * Only false writes option 41 = 0; true changes nothing, so an earlier false is not undone.
     */
    private fun setAutoStart(autoStart: Boolean) {
        if(!autoStart) {
            player?.setIntOption(41, 0)
        }
    }

    private fun setLooping(looping: Boolean) {
        // Maps true to 1 and false to 0 for option 76.
        player?.setIntOption(76,if(looping) {1} else {0})
    }

    private fun setSurface(surface: Surface?) {
        player?.setSurface(surface)
    }

    private fun setSurfaceHolder(holder: SurfaceHolder?) {
        player?.setSurfaceHolder(holder)
    }

    private fun setVolume(volume: Float) {
        player?.setVolume(volume)
    }

    private fun setPlaybackRate(speed: Float) {
        player?.setPlaySpeed(speed)
    }

    /**
     * Writes option 33 from lowLatency before switching, whether or not hardware decode is on, so
     * the switch uses the current flag.
     */
    private fun applyResolution(resolutionKey: String) {
        if (lowLatency) {
            player?.setIntOption(33, 1)
        } else {
            player?.setIntOption(33, 0)
        }
        player?.switchResolution(resolutionKey)
    }

    private fun setOptionInt(i: Int) {
        player?.setIntOption(77, i)
    }

    private fun setExtraParams(params: String) {
        player?.setExtraParams(params)
    }

    /**
     * Writes the two values to options 63 and 64, in that order.
     */
    private fun applyLiveParams(option: LiveParams) {
        player?.setIntOption(63, option.firstValue)
        player?.setIntOption(64, option.secondValue)
    }

    private fun logDebug(tag: String, info: String) {
        if (MainThread.getLiveService().isDebug) {
            val logInfo = "hashCode = " + hashCode() + ", this = " + this + ", info = " + info
        }
    }

    fun applySuperResolution(option: SuperResolutionOption) {
    }
}
