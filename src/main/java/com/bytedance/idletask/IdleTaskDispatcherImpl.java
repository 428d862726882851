/*
 * Runs queued IdleTasks one per idle callback of the calling looper, and only when the next
 * pending message is not due soon. dispatch installs a MessageQueue.IdleHandler and can post a
 * deadline that drains all remaining tasks at once. Tasks that are not idle-safe run on a lazily
 * created HandlerThread, and asyncRunning pauses main-thread work until they finish. state goes
 * IDLE, RUNNING, FINISHED; finishing runs onIdleTask and quits the worker, and a later addTask
 * restarts dispatch.
 */
package com.bytedance.idletask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

final class IdleTaskDispatcherImpl implements IdleTaskDispatcher {

  /**
   * Set on the main thread and cleared on the worker, hence volatile; while it is true, idle
   * callbacks skip and finishDispatch does nothing.
   */
  volatile boolean asyncRunning;
  /**
   * The next message must be further away than this many ms for a task to run now; the builder
   * defaults it to 34.
   */
  final long maxIdleDelayMs;
  private final long deadlineMs;
  private final boolean forceFlush;
  final Handler mainHandler;
  final boolean debug;
  private final IdleTaskListener listener;
  private final Runnable onStartTask;
  private final Runnable onIdleTask;
  private Handler workerHandler;

  private static final int STATE_IDLE = 0;
  private static final int STATE_RUNNING = 1;
  private static final int STATE_FINISHED = 2;

  /**
   * RUNNING blocks re-entrant dispatch, and FINISHED makes addTask restart dispatch.
   */
  private int state = STATE_IDLE;
  final Queue<IdleTask> taskQueue;
  private Map<Object, WeakReference<IdleTask>> taskRefs;



  IdleTaskDispatcherImpl(long maxIdleDelayMs, long deadlineMs, boolean forceFlush,
                         Handler mainHandler, boolean debug,
                         IdleTaskListener listener, Runnable onStartTask, Runnable onIdleTask) {
    this.maxIdleDelayMs = maxIdleDelayMs;
    this.deadlineMs = deadlineMs;
    this.forceFlush = forceFlush;
    if (mainHandler.getLooper() != Looper.getMainLooper()) {
      throw new RuntimeException(getClass().getName()
          + " error: need a main thread handler with IdleTaskDispatchr");
    }
    this.mainHandler = mainHandler;
    this.debug = debug;
    this.listener = listener;
    this.onStartTask = onStartTask;
    this.onIdleTask = onIdleTask;

    taskQueue = new LinkedList<IdleTask>();
  }

  @Override
  public IdleTaskDispatcher addTask(IdleTask task) {

    taskQueue.offer(task);
    flushIfNeeded();
    return this;
  }

  /**
   * After FINISHED any new task restarts dispatch; with forceFlush a task added while IDLE starts
   * it too.
   */
  private void flushIfNeeded() {
    if (state == STATE_FINISHED) {
      dispatch();
    } else if (forceFlush && state != STATE_RUNNING) {
      dispatch();
    }
  }

  @Override
  public void dispatch() {
    dispatchWithDeadline(deadlineMs);
  }

  private void dispatchWithDeadline(long deadlineMs) {
    if (state == STATE_RUNNING) {
      log("当前状态:STATE_RUNNING,return");
      return;
    }
    if (taskQueue.isEmpty()) {
      finishDispatch();
      return;
    }
    state = STATE_RUNNING;

    try {
      // If reflection cannot find the message field, all tasks run at once in a synchronous drain.
      installIdleHandler();
    } catch (NoSuchFieldException e) {
      log("error2");
      drainTasks();
    }

    // A value of zero or less means no deadline; otherwise whatever is still queued after
    // deadlineMs is drained in one pass.
    if (deadlineMs > 0) {
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          log("到 deadLine 时间了,剩余任务全部执行吧,剩余个数:" + taskQueue.size());
          drainTasks();
        }
      }, deadlineMs);
    }
  }

  /**
   * Runs idle-safe tasks back to back. At the first task that is not idle-safe, it hands that task
   * to the worker and stops; the worker posts drainTasks back to continue. finishDispatch then
   * returns early because asyncRunning is still true.
   */
  public void drainTasks() {
    while (!taskQueue.isEmpty()) {
      final IdleTask task = pollTask();
      if (!task.isIdleSafe()) {
        asyncRunning = true;
        getWorkerHandler().post(new Runnable() {
          @Override
          public void run() {
            runTask(task);
            asyncRunning = false;
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                drainTasks();
              }
            });
          }
        });
        break;
      }
      runTask(task);
    }
    finishDispatch();
  }

  IdleTask pollTask() {
    return taskQueue.poll();
  }



  @SuppressWarnings("ConstantConditions")
  private void releaseResources() {
    if (this.taskRefs != null) {
      taskRefs.clear();
    }
    quitWorkerThread();
  }

  private void installIdleHandler() throws NoSuchFieldException {
    if (onStartTask != null) {
      onStartTask.run();
    }
    // Binds the handler to the calling thread's queue, so dispatch is expected on the main thread.
    final MessageQueue queue = Looper.myQueue();
    final Field messagesField = MessageQueue.class.getDeclaredField("mMessages");
    messagesField.setAccessible(true);
    queue.addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        try {
          if (taskQueue.isEmpty()) {
            log("任务队列执行完了,执行结束回调,可释放资源");
            finishDispatch();
            return false;
          }
          // Example: with maxIdleDelayMs 34 and the head message due in 20 ms, 20 <= 34, so no
          // task runs now. A null head means an empty queue.
          Message msg = (Message) messagesField.get(queue);

          // A sync barrier or a message due within maxIdleDelayMs leaves no room for a task now
          if (msg != null && (msg.getTarget() == null
              || msg.getWhen() - SystemClock.uptimeMillis() <= maxIdleDelayMs)) {
            log("时间来不及了,等下回次idle回调再尝试分发: "
                + (msg.getWhen() - SystemClock.uptimeMillis()));
          } else if (asyncRunning) {
            log("有异步任务执行中,等待下次idle时机再尝试分发");
          } else {
            final IdleTask idleTask = pollTask();
            if (idleTask.isIdleSafe()) {
              runTask(idleTask);
              // An empty message at the front makes the looper handle it and go idle again, which
              // calls this handler for the next task.
              mainHandler.sendMessageAtFrontOfQueue(Message.obtain());
            } else {
              asyncRunning = true;
              getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                  runTask(idleTask);
                  asyncRunning = false;
                  mainHandler.sendMessageAtFrontOfQueue(Message.obtain());
                }
              });
            }
          }

          // Returning true keeps the handler installed; the false returns remove it.
          return true;
        } catch (final IllegalAccessException | IllegalArgumentException e) {
          log("error1");
          if (debug) {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                throw new RuntimeException(e);
              }
            });
          }
          drainTasks();
          return false;
        } catch (final Exception e) {
          log("error4,不抛出来会被吃掉...");
          if (debug) {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                throw e;
              }
            });
          }
          drainTasks();
          return false;
        }
      }
    });
  }



  /**
   * With a listener, the task is wrapped in start and end callbacks, and its duration is reported
   * in uptime ms.
   */
  void runTask(IdleTask task) {
    if (listener != null) {
      listener.onTaskStart(task);
      long begin = SystemClock.uptimeMillis();
      executeTask(task);
      listener.onTaskEnd(task, SystemClock.uptimeMillis() - begin);
    } else {
      executeTask(task);
    }

  }

  private void executeTask(IdleTask task) {
    if (debug) {
      long taskBegin = SystemClock.uptimeMillis();
      task.run();
      log("Task[" + task.getName2() + "]take time:" + (SystemClock.uptimeMillis() - taskBegin) + " at "
          + (Looper.myLooper() == Looper.getMainLooper() ? "ui-thread " : "handler-thread:  " + Thread.currentThread().getName())
      );
    } else {
      task.run();
    }
  }

  /**
   * Returns while a worker task runs; onIdleTask fires only on entering FINISHED, but resources
   * are released on every call.
   */
  void finishDispatch() {
    if (asyncRunning) {
      return;
    }
    if (state != STATE_FINISHED) {
      state = STATE_FINISHED;
      if (onIdleTask != null) {
        onIdleTask.run();
      }
    }
    releaseResources();
  }


  /**
   * Created on first use and quit when dispatch finishes, so a later async task starts a new
   * thread.
   */
  Handler getWorkerHandler() {
    if (workerHandler == null) {
      HandlerThread handlerThread = new HandlerThread("IdleTaskDispatchImpl-handlerThread");
      handlerThread.start();
      workerHandler = new Handler(handlerThread.getLooper());
      if (debug) {
        log("new HandlerThread(IdleTaskDispatchImpl-handlerThread)");
      }
    }
    return workerHandler;
  }

  private void quitWorkerThread() {
    if (workerHandler != null) {
      workerHandler.getLooper().quit();
      workerHandler = null;
      if (debug) {
        log("handlerThread.getLooper().quit();执行了");
      }
    }
  }



  // Logging is disabled; messages are discarded.
  void log(String log) {
  }
}
