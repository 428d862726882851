/*
 * Drives one task through a single run. bind stores the task and an executor wrapped so that its
 * calls are posted to the main thread, then submits the task. start and finish send events into a
 * state machine, and its transition callback does the work. The start effect records a time,
 * cancels the task through the executor and feeds it the input. The finish effect hands the result
 * back with submitWithOutcome. Calls must come in the order bind, start, finish.
 */
package com.ss.ugc.live.sdk.msg.utils.task

import com.ss.ugc.live.sdk.msg.utils.CallResult
import com.ss.ugc.live.sdk.msg.utils.MainThreadUtils
import com.ss.ugc.live.sdk.msg.utils.StateMachine
import com.ss.ugc.live.sdk.msg.utils.task.base.TaskExecutor
import com.ss.ugc.live.sdk.msg.utils.task.base.TaskListener

class TaskController<INPUT, OUTPUT, T : TaskListener<INPUT, OUTPUT>>  {

    private lateinit var task: T
    private lateinit var taskStateListener: TaskExecutor<OUTPUT,T>
    /**
     * Set when the start effect runs and subtracted from the finish time to give the run's
     * duration.
     */
    private var startTime: Long = 0

    /**
     * Must run before start or finish, because task and taskStateListener are lateinit and the
     * transition callback reads both.
     */
    fun bind(task: T, taskStateListener: TaskExecutor<OUTPUT,T>) {
        this.task = task
        this.taskStateListener = DelegatingTaskStateListener(taskStateListener)
        this.taskStateListener.submit(task)
    }

    fun start(input: INPUT){
        stateMachine.send(TaskEvent.StartEvent(input))
    }

    fun finish(result: CallResult<OUTPUT, Throwable>){
        stateMachine.send(TaskEvent.FinishEvent(result))
    }

    /**
     * Only Idle handles StartEvent and only Running handles FinishEvent, so a second start, or a
     * finish sent before start, matches no handler. Completed defines no handlers, so the cycle
     * happens once per controller.
     */
    private val stateMachine = StateMachine.create<TaskState, TaskEvent, TaskSideEffect> {
        initialState(TaskState.IdleState)
        state<TaskState.IdleState> {
            on<TaskEvent.StartEvent> {
                transitionTo(TaskState.RunningState, TaskSideEffect.OnStartEffect)
            }
        }

        state<TaskState.RunningState> {
            on<TaskEvent.FinishEvent> {
                transitionTo(TaskState.CompletedState, TaskSideEffect.OnFinishedEffect)
            }
        }

        state<TaskState.CompletedState>{

        }

        state<TaskState.StoppedState>{

        }

        onTransition {
            // Side effects run only for valid transitions, so events that match no handler do
            // nothing here.
            if (it is StateMachine.Transition.Valid) {
                when (it.sideEffect) {
                    TaskSideEffect.OnStartEffect -> {
                        //回调给外部任务启动
                        startTime = System.currentTimeMillis()
                        // The cast holds because OnStartEffect is only emitted for a StartEvent.
                        val input = (it.event as TaskEvent.StartEvent).input
                        taskStateListener.cancel(task)
                        task.accept(input as INPUT)
                    }
                    TaskSideEffect.OnFinishedEffect -> {
                        //回调给外部任务完成，如果是结果成功则需要携带数据
                        val finishTime = System.currentTimeMillis()
                        val cost = finishTime - startTime
                        // FinishEvent stores the result star-projected, so this cast restores the
                        // OUTPUT type.
                        val result = (it.event as TaskEvent.FinishEvent).result as CallResult<OUTPUT, Throwable>
                        taskStateListener.submitWithOutcome(task, result)
                    }
                }
            }
        }
    }


    sealed class TaskState {
        object StoppedState : TaskState()
        object IdleState : TaskState()
        object RunningState : TaskState()
        object CompletedState : TaskState()
    }

    /**
     * 任务事件
     */
    sealed class TaskEvent(val name: String) {
        /**
         * Input is Any? because this nested class cannot refer to the controller's INPUT, so the
         * controller casts it back before calling accept.
         */
        class StartEvent(val input: Any?) : TaskEvent("Start")
        class FinishEvent(val result: CallResult<*, Throwable>) : TaskEvent("Finish")
    }

    /**
     * 任务副作用
     * 备注：副作用可以先理解为内部任务触发
     */
    sealed class TaskSideEffect(val name: String) {
        object OnStartEffect : TaskSideEffect("OnStart")
        object OnFinishedEffect : TaskSideEffect("OnFinished")
    }

    /**
     * 对TaskStateListener的包装类，将listener的回调分发到主线程。
     *
     * @param INPUT [TaskController]的输入参数类型。
     * @param OUTPUT [TaskController]的输出参数类型。
     * @param T 任务的类型 [TaskListener].
     * @property delegate 代理的任务状态监听器
     */
    private class DelegatingTaskStateListener<INPUT, OUTPUT, T : TaskListener<INPUT, OUTPUT>>(
            private val delegate: TaskExecutor<OUTPUT,T>) : TaskExecutor<OUTPUT,T> {

        /**
         * Each override posts the delegate call with MainThreadUtils.runOnMainThread instead of
         * calling the delegate directly.
         */
        override fun submit(task: T) {
            MainThreadUtils.runOnMainThread(Runnable {

                delegate.submit(task)
            })
        }

        override fun cancel(task: T) {
            MainThreadUtils.runOnMainThread(Runnable {
                delegate.cancel(task)
            })
        }

        override fun submitWithOutcome(task: T, result: CallResult<OUTPUT, Throwable>) {
            MainThreadUtils.runOnMainThread(Runnable {
                delegate.submitWithOutcome(task, result)
            })
        }
    }

}
