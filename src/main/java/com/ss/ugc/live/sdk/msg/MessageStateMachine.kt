/*
 * Drives a message client through a fixed lifecycle by sending commands to a generic state machine
 * and reacting to the transitions it reports. Each public control method sends one command, and
 * the transition table built in the init block decides which state follows and which signal goes
 * with it. The onTransition callback logs each signal from a valid transition and passes it on to
 * the ClientControl listener. The query methods compare the current state against one state
 * object.
 */
package com.ss.ugc.live.sdk.msg

import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.msg.utils.StateMachine
import com.ss.ugc.live.sdk.msg.utils.StateMachine.StateKey
import com.ss.ugc.live.sdk.msg.utils.StateMachine.Transition
import com.ss.ugc.live.sdk.msg.utils.StateMachine.Transition.Valid
import com.ss.ugc.live.sdk.msg.utils.trace

class MessageStateMachine(
        private val stateListener: ClientControl, logger: ConnectionCallback
) : MessageSwitch {
    /**
     * Assigned only in the init block. It is typed by state, command and signal, so every
     * transition carries one of each sealed family.
     */
    private val stateMachine: StateMachine<State2, Command, Signal>

    internal sealed class Command(private val name: String?) {
        object InitCommand : Command("init")

        // The setter is private, so outside this class resetCursor keeps its default of false. Its
        // value is copied into OnPauseSignal on the Started to Paused transition.
        class PauseCommand protected constructor() : Command(null) {
            var resetCursor = false
                private set
        }

        object ResumeCommand : Command("resume")

        object ReleaseCommand : Command("release")

        object StartCommand : Command("start")
    }

    /**
     * Every state is a singleton object, so the equality checks in the query methods compare
     * single instances.
     */
    internal sealed class State2 {
        object InitializedState : State2()
        object IdleState : State2()
        object PausedState : State2()
        object ReleasedState : State2()
        object StartedState : State2()
    }

    internal sealed class Signal(private val name: String) {
        object OnInitSignal : Signal("OnInit")

        /**
         * A class rather than an object because each pause carries its own resetCursor value. For
         * that reason the callback matches it with is rather than by equality.
         */
        class OnPauseSignal(val resetCursor: Boolean) : Signal("OnPause")

        object OnResumeSignal : Signal("OnResume")

        object OnReleaseSignal : Signal("OnRelease")

        object OnStartSignal : Signal("OnStart")
    }

    /**
     * Only IdleState defines a handler for InitCommand.
     */
    fun init() {
        stateMachine.send(Command.InitCommand)
    }

    fun start() {
        stateMachine.send(Command.StartCommand)
    }

    fun resume() {
        stateMachine.send(Command.ResumeCommand)
    }

    /**
     * Handlers for ReleaseCommand exist in Initialized, Started and Paused; ReleasedState defines
     * none for any command.
     */
    fun release() {
        stateMachine.send(Command.ReleaseCommand)
    }

    /**
     * Returns true only in StartedState, so a paused or freshly initialized machine reports false.
     */
    override fun isEnabled(): Boolean =
        stateMachine.currentState() == State2.StartedState

     fun isPaused(): Boolean {
        return stateMachine.currentState() == State2.PausedState
    }

     fun isReleased(): Boolean {
        return stateMachine.currentState() == State2.ReleasedState
    }

    init {
        // Idle -> Initialized -> Started <-> Paused; Initialized, Started and Paused can move to Released
        stateMachine = StateMachine.create {
            initial(State2.IdleState)
            // Keys are built from classes, so any instance of that class matches the handler.
            state(StateKey.keyOf(State2.IdleState::class.java)) {
                on(StateKey.keyOf(Command.InitCommand::class.java)) {
                    transition(State2.InitializedState, Signal.OnInitSignal)
                }
            }
            state(StateKey.keyOf(State2.InitializedState::class.java)) {
                on(StateKey.keyOf(Command.StartCommand::class.java)) {
                    transition(State2.StartedState, Signal.OnStartSignal)
                }
                on(StateKey.keyOf(Command.ReleaseCommand::class.java)) {
                    transition(State2.ReleasedState, Signal.OnReleaseSignal)
                }
            }
            state(StateKey.keyOf(State2.StartedState::class.java)) {
                on(StateKey.keyOf(Command.PauseCommand::class.java)) {
                    // it is the incoming PauseCommand, and its resetCursor flag is copied into the
                    // signal.
                    transition(State2.PausedState, Signal.OnPauseSignal(
                            it.resetCursor))
                }
                on(StateKey.keyOf(Command.ReleaseCommand::class.java)) {
                    transition(State2.ReleasedState, Signal.OnReleaseSignal)
                }
            }
            state(StateKey.keyOf(State2.PausedState::class.java)) {
                on(StateKey.keyOf(Command.ResumeCommand::class.java)) {
                    transition(State2.StartedState, Signal.OnResumeSignal)
                }
                on(StateKey.keyOf(Command.ReleaseCommand::class.java)) {
                    transition(State2.ReleasedState, Signal.OnReleaseSignal)
                }
            }
            // Declared with no handlers, so no command has a transition out of ReleasedState.
            state(StateKey.keyOf(State2.ReleasedState::class.java)) { }
            onTransition { transition: Transition<State2, Command, Signal> ->
                if (transition is Valid<*, *, *>) {
                    val signal: Signal? = (transition as Valid<State2, Command, Signal>).signal
                    when (signal) {
                        Signal.OnInitSignal -> {
                            logger.trace("onInit")
                            stateListener.connect()
                        }
                        Signal.OnStartSignal -> {
                            logger.trace("onStart")
                            stateListener.disconnect()
                        }
                        Signal.OnResumeSignal ->{
                            logger.trace("onResume")
                            stateListener.release()
                        }
                        Signal.OnReleaseSignal ->{
                            logger.trace("onRelease")
                            stateListener.restart()
                        }
                        is Signal.OnPauseSignal -> {
                            // For example, resetCursor true logs "onPause, resetCursor: true" and
                            // calls setPaused(true).
                            val resetCursor = signal.resetCursor
                            logger.trace("onPause, resetCursor: $resetCursor")
                            stateListener.setPaused(resetCursor)
                        }
                        // A valid transition with no signal causes no log line and no listener
                        // call.
                        null -> {}
                    }
                }
            }
        }
    }
}
