/*
 * Bridges an Android media session to the video player so that voice and remote commands reach
 * playback and the session reports what is playing. activate() builds the session and its
 * callback. Each callback method turns a session command into an action string and a Bundle for
 * VoiceCommandRouter, sometimes after notifying the current VideoContext with a layer event. Most
 * calls also pass one of the nested command objects, which republish a playback state when
 * invoked. dispatchEvent() runs the other way: player events update the session's state and
 * metadata. The shared lateinit fields must be set by activate() before any other path touches
 * them.
 */
package com.alvabex.tv.plugin.voice.control.session

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.voice.control.VoiceCommandRouter
import com.alvabex.tv.plugin.voice.control.VoiceControlCallback
import com.alvabex.utility.GlobalContext
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import java.lang.ref.WeakReference

object VoiceSessionController {
    /**
     * Last state published to the session. activate(), updatePlaybackState() and every nested
     * command overwrite it, so whichever ran last decides what the session reports.
     */
    private lateinit var mPlaybackState: PlaybackStateCompat
    /**
     * Created only in activate(). Any use before that, including by the nested command classes,
     * throws because the property is lateinit.
     */
    private lateinit var mSession: MediaSessionCompat

    /**
     * Set only after activate() finishes. dispatchEvent() checks it first, so player events that
     * arrive before activation are dropped instead of touching the uninitialised session.
     */
    @Volatile
    private var isActive = false
    /**
     * Built by createCallback() and handed to the session in activate(). It is kept in a field so
     * it exists before setCallback is called.
     */
    private lateinit var sessionCallback: MediaSessionCompat.Callback
    /**
     * Call this once before anything else here. Calling it again builds a new callback and session
     * and replaces the fields, but nothing in this object releases the old session.
     */
    fun activate() {
        createCallback()
        mPlaybackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
            .build()
        // The session uses the application context, so it does not hold on to any single Activity.
        mSession = MediaSessionCompat(GlobalContext.getApplication(), "VoiceControlTCL")
        mSession.setFlags(1028)
        mSession.setCallback(sessionCallback)
        // The session is marked active before the local flag, so by the time isActive is true,
        // dispatchEvent() can publish to it.
        mSession.isActive = true
        isActive = true
    }

    /**
     * Every transport and command override follows one pattern: optionally notify the top
     * VideoContext, then route a named action with a Bundle and an optional command object.
     */
    private fun createCallback() {
        sessionCallback = object : MediaSessionCompat.Callback() {
            override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                return super.onMediaButtonEvent(mediaButtonEvent)
            }

            // extras is non-null here and is changed in place before routing, so the router sees
            // the rewritten keys rather than the caller's original ones.
            override fun onCommand(command: String, extras: Bundle, cb: ResultReceiver?) {
                super.onCommand(command, extras, cb)
                val message = "onCommand: command=$command,extras=$extras"
                // relPos and speed are read once, before any branch rewrites extras. The command
                // objects therefore capture the incoming values; for example, fastForward's later
                // putInt on rel_pos does not change relPos.
                val relPos = extras.getLong("rel_pos")
                val speed = extras.getFloat("playbackSpeed")
                when (command) {
                    "favorite" -> if (extras.getBoolean("favorite")) {
                        // Both favorite branches send the same layer event. Only the action string
                        // and command object depend on the boolean, and a missing favorite key
                        // reads as false and takes the cancel path.
                        val videoContext: VideoContext? = findCurrentVideoContext()
                        videoContext?.notifyEvent(CommonLayerEvent(10121, 13))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_fav",
                            extras,
                            FavoriteCommand(relPos, speed)
                        )
                    } else {
                        val videoContext: VideoContext? = findCurrentVideoContext()
                        videoContext?.notifyEvent(CommonLayerEvent(10121, 13))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_cancel_fav",
                            extras,
                            CancelFavoriteCommand(relPos, speed)
                        )
                    }

                    "fullScreen" -> if (extras.getBoolean("fullScreen")) {
                        // As with favorite, the same layer event is sent whether entering or
                        // leaving full screen.
                        val videoContext: VideoContext? = findCurrentVideoContext()
                        videoContext?.notifyEvent(CommonLayerEvent(10121, 8))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_full_screen",
                            extras,
                            FullScreenCommand(relPos, speed)
                        )
                    } else {
                        val videoContext: VideoContext? = findCurrentVideoContext()
                        videoContext?.notifyEvent(CommonLayerEvent(10121, 8))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_small_screen",
                            extras,
                            SmallScreenCommand(relPos, speed)
                        )
                    }

                    "resolution" -> {
                        // Maps a spoken label to an internal resolution id plus a
                        // resolution_value. Numeric labels and the three text labels share
                        // targets: 1080p and its text alias both give resolution_bd/1080p, 720p
                        // gives resolution_super, and 480p gives resolution_high.
                        val resolution = extras.getString("resolution")
                        if (resolution != null) {
                            // A null or unlisted label leaves extras untouched, but the switch
                            // request is still routed below with the raw value.
                            when (resolution) {
                                "4k" -> {
                                    extras.putString("resolution", "resolution_4k")
                                    extras.putString("resolution_value", "4k")
                                }

                                "蓝光" -> {
                                    extras.putString("resolution", "resolution_bd")
                                    extras.putString("resolution_value", "1080p")
                                }

                                "超清" -> {
                                    extras.putString("resolution", "resolution_super")
                                    extras.putString("resolution_value", "720p")
                                }

                                "高清" -> {
                                    extras.putString("resolution", "resolution_high")
                                    extras.putString("resolution_value", "480p")
                                }

                                "480p" -> {
                                    extras.putString("resolution", "resolution_high")
                                    extras.putString("resolution_value", "480p")
                                }

                                "720p" -> {
                                    extras.putString("resolution", "resolution_super")
                                    extras.putString("resolution_value", "720p")
                                }

                                "1080p" -> {
                                    extras.putString("resolution", "resolution_bd")
                                    extras.putString("resolution_value", "1080p")
                                }

                                else -> {
                                }
                            }
                        }
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_resolution_switch",
                            extras,
                            ResolutionCommand(relPos, speed)
                        )
                    }

                    "playbackSpeed" -> {
                        // The router reads speed, while the session callback keeps reading
                        // playbackSpeed from the captured bundle. Both keys end up holding the
                        // same value.
                        extras.putFloat("speed", extras.getFloat("playbackSpeed"))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_play_rate",
                            extras,
                            PlaybackSpeedCommand(relPos, extras)
                        )
                    }

                    "replay" -> {
                        // Replay is a seek to zero. ReplayCommand still reports relPos as read
                        // from the incoming extras, not zero.
                        extras.putLong("seek_time", 0)
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_seek",
                            extras,
                            ReplayCommand(relPos)
                        )
                    }

                    "fastForward" -> {
                        // The offset is multiplied by 1000 and stored under rel_pos, so an offset
                        // of 10 becomes 10000. Rewind below stores the negated value, giving
                        // -10000 for the same offset.
                        extras.putInt("rel_pos", extras.getInt("offset") * 1000)
                        extras.putInt("seek_type", 22)
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_seek",
                            extras,
                            FastForwardCommand(relPos)
                        )
                    }

                    "rewind" -> {
                        // The sign is applied before the multiplication, so an offset of 15 gives
                        // -15000. The seek_type differs from fast forward's.
                        extras.putInt("rel_pos", -extras.getInt("offset") * 1000)
                        extras.putInt("seek_type", 23)
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_seek",
                            extras,
                            RewindCommand(relPos)
                        )
                    }

                    "skipBeginingEnding" -> VoiceCommandRouter.handleVoiceCommand(
                        null,
                        "skipBeginingEnding",
                        extras,
                        SkipCommand(relPos, speed)
                    )

                    "episode" -> {
                        // The spoken episode number is copied to index as given, with no range
                        // check here.
                        extras.putInt("index", extras.getInt("episode"))
                        VoiceCommandRouter.handleVoiceCommand(
                            null,
                            "operation_request_select",
                            extras,
                            SelectEpisodeCommand()
                        )
                    }

                    else -> {
                    }
                }
                // Every command, including unrecognised ones, is acknowledged with 200 and an
                // empty Bundle once the routing call returns.
                if (cb != null) cb.send(
                    200,
                    Bundle()
                )
            }

            // Next and previous send no Bundle, and their command objects report position 0 at
            // normal speed.
            override fun onSkipToNext() {
                super.onSkipToNext()
                val videoContext: VideoContext? = findCurrentVideoContext()
                videoContext?.notifyEvent(CommonLayerEvent(10121, 2))
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_next",
                    null,
                    SkipNextCommand()
                )
            }

            override fun onSkipToPrevious() {
                super.onSkipToPrevious()
                val videoContext: VideoContext? = findCurrentVideoContext()
                videoContext?.notifyEvent(CommonLayerEvent(10121, 3))
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_prev",
                    null,
                    SkipPreviousCommand()
                )
            }

            override fun onSeekTo(pos: Long) {
                super.onSeekTo(pos)
                val extras = Bundle()
                // The position is multiplied by 1000 before routing, so pos 5 becomes seek_time
                // 5000. SeekToCommand keeps the unscaled pos.
                extras.putLong("seek_time", pos * 1000)
                extras.putInt("seek_type", 21)
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_seek",
                    extras,
                    SeekToCommand(pos)
                )
            }

            // Custom actions and URI playback are accepted and ignored.
            override fun onCustomAction(action: String, extras: Bundle) {}
            override fun onPlayFromUri(uri: Uri, extras: Bundle) {}
            // Play, pause and stop pass no command object, so the session state for them changes
            // only when dispatchEvent() sees the matching player event.
            override fun onPlay() {
                val videoContext: VideoContext? = findCurrentVideoContext()
                videoContext?.notifyEvent(CommonLayerEvent(10121, 1))
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_play",
                    null,
                    null
                )
            }

            override fun onPause() {
                val videoContext: VideoContext? = findCurrentVideoContext()
                videoContext?.notifyEvent(CommonLayerEvent(10121, 6))
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_pause",
                    null,
                    null
                )
            }

            // Stop sends its own layer event but routes the same pause action as onPause.
            override fun onStop() {
                val videoContext: VideoContext? = findCurrentVideoContext()
                videoContext?.notifyEvent(CommonLayerEvent(10121, 4))
                VoiceCommandRouter.handleVoiceCommand(
                    null,
                    "operation_request_pause",
                    null,
                    null
                )
            }
        }
    }

    /**
     * Falls back to position 0 and speed 1 when there is no context, no media view or no playback
     * params, so a null context still publishes a valid state.
     */
    private fun updatePlaybackState(videoContext: VideoContext?, state: Int) {
        val stateBuilder = PlaybackStateCompat.Builder()
        val pos = videoContext?.currentPosition?.toLong() ?: 0L
        val speed =
            videoContext?.simpleMediaView?.playBackParams?.speed ?: 1f
        mPlaybackState = stateBuilder.setState(state, pos, speed).build()
        mSession.setPlaybackState(mPlaybackState)
    }

    /**
     * Returns null when no Activity is on the stack. Every caller uses the result with ?., so
     * commands are still routed without a context.
     */
    fun findCurrentVideoContext(): VideoContext? {
        val topActivity: Activity = ActivityStack.getTopActivity() ?: return null
        return VideoContext.findVideoContext(topActivity)
    }

    /**
     * This is the inbound path from the player. It is ignored until activate() has run; otherwise
     * it maps an event type to a session state.
     */
    fun dispatchEvent(type: Int, contextRef: WeakReference<VideoContext?>?) {
        if (!isActive) return
        // A null reference and a collected referent both lead to a null context, which
        // updatePlaybackState() handles with its defaults.
        val videoContext = if (contextRef == null) null else contextRef!!.get()
        // Player event types: 36 marks playback and publishes metadata, 31 and 37 mark it paused
        when (type) {
            36 -> {
                updatePlaybackState(videoContext, PlaybackStateCompat.STATE_PLAYING)
                // The stream details come from the serialized streamBean entry of the play
                // entity's bundle. If it is absent, title, album and genre stay null and duration
                // falls back to 0.
                val streamBean =
                    videoContext?.simpleMediaView?.playEntity?.bundle?.getSerializable("streamBean") as StreamBean?
                val metadataBuilder = MediaMetadataCompat.Builder()
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, videoContext?.duration?.toLong() ?: 0)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, streamBean?.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, streamBean?.id.toString())
                // Media id and author go through toString(), so a missing value is stored as the
                // text null rather than left out.
                val metadata = metadataBuilder
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, streamBean?.businessModel?.album_title)
                    .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, streamBean?.businessModel?.albumDesc.toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, streamBean?.businessModel?.albumTypeStr)
                    .build()

                // Metadata is published only on the playing event. Paused events change only the
                // state.
                mSession.setMetadata(metadata)
            }

            // Both paused types take position and speed from the context, like the playing case.
            31 -> updatePlaybackState(videoContext, PlaybackStateCompat.STATE_PAUSED)
            37 -> updatePlaybackState(videoContext, PlaybackStateCompat.STATE_PAUSED)
            else -> {
            }
        }
    }

    /**
     * Passed to the router with the values captured in onCommand. When invoked, it republishes
     * STATE_PLAYING at that position and speed, whatever arguments it receives. The next five
     * classes behave the same way.
     */
    class SkipCommand(private val relPos: Long, private val speed: Float) : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class SmallScreenCommand(private val relPos: Long, private val speed: Float) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class FullScreenCommand(private val relPos: Long, private val speed: Float) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class FavoriteCommand(private val relPos: Long, private val speed: Float) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class CancelFavoriteCommand(private val relPos: Long, private val speed: Float) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class ResolutionCommand(private val relPos: Long, private val speed: Float) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, speed)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    /**
     * The speed comes from the bundle captured at construction, not from the extras argument,
     * which the outer this.extras reference distinguishes.
     */
    class PlaybackSpeedCommand(private val relPos: Long, private val extras: Bundle) :
        VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, this.extras.getFloat("playbackSpeed"))
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    /**
     * Replay, fast forward and rewind report the captured relPos at speed 1, dropping the incoming
     * playbackSpeed.
     */
    class ReplayCommand(private val relPos: Long) : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class FastForwardCommand(private val relPos: Long) : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class RewindCommand(private val relPos: Long) : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, relPos, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    /**
     * Reports playing from position 0 at speed 1, like the skip commands below.
     */
    class SelectEpisodeCommand : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class SeekToCommand(private val relPos: Long) : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            // This is the only command that checks the context. It reports paused unless the
            // context says it is playing, and a null context counts as not playing.
            val state: Int = if (context?.isPlaying == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(state, relPos, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    /**
     * Ignores its arguments and reports playing from position 0 at speed 1. SkipPreviousCommand
     * does the same.
     */
    class SkipNextCommand : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }

    class SkipPreviousCommand : VoiceControlCallback {
        override fun onCommand(command: String?, extras: Bundle?, context: VideoContext?) {
            mPlaybackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                .build()
            mSession.setPlaybackState(mPlaybackState)
        }
    }
}
