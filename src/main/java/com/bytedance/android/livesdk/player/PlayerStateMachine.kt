/*
 * Drives one room player's state from events and turns each accepted event into one PlayerState
 * effect for the five state handlers. `dispatch` queues events and drains the queue on the first
 * calling thread. `transition` runs under the lock; it updates `state` and `muted` and returns the
 * effect, or null to drop the event. The handlers run outside the lock, so a handler that
 * dispatches again only enqueues its event, and the running loop handles it after the current
 * effect. Preparing keeps four readiness flags, and they may arrive in any order.
 */
package com.bytedance.android.livesdk.player

import com.bytedance.android.livesdk.player.statehandler.BackgroundEffectHandler
import com.bytedance.android.livesdk.player.statehandler.PlayEffectHandler
import com.bytedance.android.livesdk.player.statehandler.ReleaseStateHandler
import com.bytedance.android.livesdk.player.statehandler.StopStateHandler
import com.bytedance.android.livesdk.player.statehandler.SurfaceStateHandler

/**
 * Moves one room player through Stopped -> Preparing -> Playing <-> Background -> Stopped, and
 * Released at the end, handing each step to the state handlers. Preparing becomes Playing once
 * the render view, surface, player and first frame are all ready. Events sent while one is being
 * handled are queued and handled in order after it.
 */
class PlayerStateMachine(private val playerContext: LivePlayerHost) {

    /**
     * Released is terminal: once set, every later event is dropped.
     */
    private var state: State = State.Stopped
    /**
     * Kept apart from `state` so that a Start or Mute that arrives before playback is remembered
     * and used by the next `play()`.
     */
    private var muted = false

    private val surfaceHandler = SurfaceStateHandler(playerContext, this)
    private val playHandler = PlayEffectHandler(playerContext, this)
    private val backgroundHandler = BackgroundEffectHandler(playerContext)
    private val stopHandler = StopStateHandler(playerContext)
    private val releaseHandler = ReleaseStateHandler(playerContext)

    /**
     * Guarded by the `this` lock together with `dispatching`; only the thread that set
     * `dispatching` removes events from the queue.
     */
    private val pending = ArrayDeque<Event>()
    private var dispatching = false

    fun getState(): State = state

    fun dispatch(event: Event) {
        synchronized(this) {
            pending.addLast(event)
            // Another thread, or a handler further up this same call, is already draining the
            // queue and will pick this event up.
            if (dispatching) return
            dispatching = true
        }
        while (true) {
            val next = synchronized(this) {
                val e = pending.removeFirstOrNull()
                // `dispatching` is cleared under the same lock as the empty check, so an event
                // added right after this point starts a new drain and is not stranded.
                if (e == null) dispatching = false
                e
            } ?: return
            val effect = synchronized(this) { transition(next) }
            // Effects are delivered in event order, one at a time, and only when `transition`
            // accepted the event.
            effect?.let { notifyHandlers(it) }
        }
    }

    private fun transition(event: Event): PlayerState? {
        val current = state
        if (current is State.Released) return null
        when (event) {
            is Event.Release -> {
                state = State.Released
                return PlayerState.StoppedState
            }
            is Event.Stop -> {
                state = State.Stopped
                return PlayerState.IdleState
            }
            is Event.Prepare -> return prepare(current, event)
            is Event.Start -> {
                // Recorded even when playback cannot start yet; for example, Start(muted=true)
                // while Stopped returns null but still makes the later `play()` muted.
                muted = event.muted
                return when (current) {
                    is State.Playing, is State.Background -> play()
                    is State.Preparing -> if (current.isReady()) play() else null
                    else -> null
                }
            }
            is Event.Mute, is Event.UnMute -> {
                // Outside Playing and Background, this only stores the mute for the next `play()`.
                muted = event is Event.Mute
                return when (current) {
                    is State.Playing -> play()
                    is State.Background -> {
                        state = State.Background(muted)
                        PlayerState.Background(muted)
                    }
                    else -> null
                }
            }
            is Event.Background -> {
                if (current !is State.Playing) return null
                // The background state carries the mute it had while playing; Foreground copies it
                // back into `muted` before playing.
                state = State.Background(current.muted)
                return PlayerState.Background(current.muted)
            }
            is Event.Foreground -> {
                if (current !is State.Background) return null
                muted = current.muted
                return play()
            }
        }
    }

    private fun prepare(current: State, event: Event.Prepare): PlayerState? {
        // Flags already gathered are kept; any other state starts a new `State.Preparing()`.
        val preparing = current as? State.Preparing ?: State.Preparing()
        val next = when (event) {
            // a reset prepares the player again; the bound render view and its surface stay
            is Event.Prepare.Reset -> State.Preparing(playerContext.renderView != null, playerContext.surface != null)
            is Event.Prepare.RenderViewBound -> preparing.copy(renderViewBound = true)
            is Event.Prepare.SurfaceReady -> preparing.copy(surfaceReady = true)
            is Event.Prepare.PlayerPrepared -> preparing.copy(playerPrepared = true)
            is Event.Prepare.FirstFrame -> preparing.copy(firstFrame = true)
            is Event.Prepare.PreCreateSurface -> preparing
        }
        // For example, SurfaceReady while Playing returns null and leaves the state as it is.
        // PreCreateSurface emits an effect but returns before `state = next`, so the state stays
        // Playing or Background.
        if (current is State.Playing || current is State.Background) {
            // A playing player only takes a reset or a pre-created surface.
            if (event !is Event.Prepare.Reset && event !is Event.Prepare.PreCreateSurface) return null
            if (event is Event.Prepare.PreCreateSurface) {
                return PlayerState.Preparing(preCreateSurface = true, activity = event.activity)
            }
        }
        // A Reset from Playing lands here. It re-enters Preparing with the render view and surface
        // flags taken from the host, so it plays again at once only if `isReady()` already holds.
        state = next
        // For example, starting from Stopped with RenderViewBound, SurfaceReady and PlayerPrepared
        // already set, FirstFrame makes all four flags true, and the effect is Playing(muted)
        // rather than Preparing(firstFrame=true).
        if (next.isReady()) {
            return play()
        }
        // Only the flag this event set is named in the effect, so handlers learn which step just
        // finished.
        return when (event) {
            is Event.Prepare.Reset -> PlayerState.Preparing(reset = true)
            is Event.Prepare.RenderViewBound -> PlayerState.Preparing(renderViewBound = true)
            is Event.Prepare.SurfaceReady -> PlayerState.Preparing(surfaceReady = true)
            is Event.Prepare.PlayerPrepared -> PlayerState.Preparing(playerPrepared = true)
            is Event.Prepare.FirstFrame -> PlayerState.Preparing(firstFrame = true)
            is Event.Prepare.PreCreateSurface -> PlayerState.Preparing(preCreateSurface = true, activity = event.activity)
        }
    }

    private fun play(): PlayerState {
        state = State.Playing(muted)
        return PlayerState.Playing(muted)
    }

    private fun State.Preparing.isReady() = renderViewBound && surfaceReady && playerPrepared && firstFrame

    /**
     * Every handler receives every effect, always in this order.
     */
    private fun notifyHandlers(effect: PlayerState) {
        surfaceHandler.handleEffect(effect)
        playHandler.handleEffect(effect)
        backgroundHandler.handleEffect(effect)
        stopHandler.handle(effect)
        releaseHandler.handle(effect)
    }
}
