/*
 * Tracks each DownloadTask created through startOrResume, runs it on the DownloadManager executor,
 * and turns its state callbacks into TaskListener notifications and coarse DownloadStatusListener
 * signals. startOrResume reuses a matching tracked task or creates one whose TaskStateListener
 * drops it from the list on completion, cancel or a handled failure. As a NetworkChangeListener it
 * restarts network-waiting tasks on Wi-Fi and pauses Wi-Fi-only tasks on mobile data. The task
 * list is touched by caller threads, worker callbacks and network broadcasts, so each access holds
 * its monitor.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;
import com.alvabex.tv.plugin.lynx.downloader.utils.NetworkUtils2;
import com.alvabex.tv.plugin.lynx.downloader.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DownloadTaskManager implements NetworkChangeListener {
  /**
   * Guarded by its own monitor in every method that reads or writes it.
   */
  private final List<DownloadTask> tasks = new ArrayList();
  /**
   * Used to deliver cancel notifications on the main thread.
   */
  final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final String extension = ".mp4";
  /**
   * Optional prefix that marks a non-mp4 path as a video task in isValidTask.
   */
  private String pathPrefix;
  /**
   * Receives downloading, completed and error signals, only for tasks that pass isValidTask.
   */
  DownloadStatusListener listener;

  private DownloadTaskManager(){

  }

  public static DownloadTaskManager getInstance() {
    return TaskManagerHolder.INSTANCE;
  }

  public static DownloadTaskManager getInst() {
    return getInstance();
  }

  /**
   * Holder idiom: the instance is built when this class first loads on getInstance, with thread
   * safety from class initialization.
   */
  private static class TaskManagerHolder {
    static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
  }

  /**
   * A task counts when its path ends in .mp4 or starts with a non-null pathPrefix; for example
   * "/v/a.mp4" passes, while "/v/a.bin" fails when pathPrefix is null.
   */
  boolean isValidTask(DownloadTask downloadTask) {
    if (downloadTask == null || TextUtils.isEmpty(downloadTask.getTask().path)) {
      return false;
    }
    String onLocalPath = downloadTask.getTask().path;
    if (!onLocalPath.endsWith(".mp4") && (pathPrefix == null || !onLocalPath.startsWith(pathPrefix))) {
      return false;
    }
    return true;
  }

  /**
   * Returns true at the first pending or running task that passes isValidTask; tasks in other
   * states are skipped.
   */
  public boolean hasActiveVideoTask() {
    synchronized (tasks) {
      Iterator downloadTaskIterator = tasks.iterator();
      while (true) {
        if (downloadTaskIterator.hasNext()) {
          DownloadTask downloadTask = (DownloadTask)downloadTaskIterator.next();
          if (!downloadTask.isPending() && !downloadTask.isRunning()) {
            continue;
          }
          if (!isValidTask(downloadTask)) {
            continue;
          }
          return true;
        } else {
          return false;
        }
      }
    }
  }


  void removeTask(DownloadTask downloadTask) {
    synchronized (tasks) {
      tasks.remove(downloadTask);
    }
  }

  private void addTask(DownloadTask downloadTask) {
    if (downloadTask == null) {
      return;
    }
    synchronized (tasks) {
      tasks.add(downloadTask);
    }
  }

  /**
   * An existing match is rerun only when waiting for network or paused, after its Task is replaced
   * with the caller's; a pending or running match is left alone, so repeated calls start no
   * duplicate.
   */
  void startOrResume(Task downloadingTask) {
    if (downloadingTask == null) {
      return;
    }
    DownloadTask downloadTask = findTask(downloadingTask);
    if (downloadTask != null) {
      if (Logger.debug()) {
        Logger.d("DownloadTaskManager", "queryDownloadTask success. state: " + downloadTask.getState() + ", task: " + downloadTask);
      }
      if (downloadTask.isWaitingForNetwork() || downloadTask.isPaused()) {
        downloadTask.setTask(downloadingTask);
        runTask(downloadTask);
      }
    }
    else {
      createTask(downloadingTask);
      return;
    }
  }

  /**
   * Each task gets its own TaskStateListener, which routes events to the TaskListeners registered
   * for its Task and keeps the tracked list current.
   */
  private void createTask(final Task task) {
    DownloadTask runnable = new DownloadTask(task, new TaskStateListener() {
      @Override
      public void onTaskBegin(DownloadTask downloadTask) {
        if (Logger.debug()) {
          Logger.d("DownloadTaskManager", "onTaskBegin " + downloadTask);
        }
        if (downloadTask == null) {
          return;
        }
        notifyResume(downloadTask.getTask());
        // Resume listeners hear every begin; the status listener hears it only for valid video
        // tasks.
        if (DownloadTaskManager.this.listener != null && DownloadTaskManager.this.isValidTask(downloadTask)) {
          DownloadTaskManager.this.listener.onDownloading();
        }
      }

      @Override
      public void onTaskProgress(DownloadTask downloadTask, long downloaded, long total, int percent, float speed) {
        if (downloadTask == null) {
          return;
        }
        notifyProgress(downloadTask.getTask(), downloaded, total, percent, speed);

        if (DownloadTaskManager.this.listener != null && DownloadTaskManager.this.isValidTask(downloadTask)) {
          DownloadTaskManager.this.listener.onDownloading();
        }
      }

      @Override
      public void onTaskFail(DownloadTask downloadTask, int errorCode, Map<String, String> errorMessage) {
        if (Logger.debug()) {
          Logger.d("DownloadTaskManager", "onTaskFail " + downloadTask);
        }
        // The task leaves the list only if some listener's onFail returned true; otherwise it
        // stays tracked and a later startOrResume finds it again.
        if (downloadTask != null && notifyFail(downloadTask.getTask(), errorCode, errorMessage)) {
          removeTask(downloadTask);
        }
        // isValidTask returns false for null, so a null task skips this signal.
        if (DownloadTaskManager.this.listener != null && DownloadTaskManager.this.isValidTask(downloadTask)) {
          DownloadTaskManager.this.listener.onDownloadError();
        }
      }

      @Override
      public void onTaskPaused(DownloadTask downloadTask) {
        if (Logger.debug()) {
          Logger.d("DownloadTaskManager", "onTaskPaused " + downloadTask);
        }
        if (downloadTask == null) {
          return;
        }
        notifyPause(downloadTask.getTask());
      }

      @Override
      public void onTaskCompleted(DownloadTask downloadTask, Map<String, String> header) {
        if (Logger.debug()) {
          Logger.d("DownloadTaskManager", "onTaskCompleted " + downloadTask);
        }
        if (downloadTask != null) {
          // notifySuccess detaches the listeners, so a later task with an equal Task starts with
          // an empty registry.
          notifySuccess(downloadTask.getTask(), header);
        }
        // Removing null from the list is harmless, so this runs even when downloadTask is null.
        removeTask(downloadTask);
        if(DownloadTaskManager.this.listener != null && DownloadTaskManager.this.isValidTask(downloadTask)) {
          DownloadTaskManager.this.listener.onDownloadCompleted();
        }
      }

      @Override
      public void onTaskCanceled(final DownloadTask downloadTask) {
        if (Logger.debug()) {
          Logger.d("DownloadTaskManager", "onTaskCanceled " + downloadTask);
        }
        if (downloadTask == null) {
          return;
        }
        // The task leaves the list at once so findTask no longer returns it while its files are
        // still being deleted.
        removeTask(downloadTask);
        Task finalTask = downloadTask.getTask();
        if (finalTask == null) {
          return;
        }
        // File deletion runs on its own thread so this callback does not block on disk work.
        new ThreadPlus(new Runnable() {
          public void run() {
            // prepareCancel runs first, then the files are deleted while holding the task's lock,
            // so deletion never overlaps another holder of that lock.
            downloadTask.prepareCancel();
            downloadTask.lock.lock();
            boolean status = false;
            try {
              status = TaskUtils.deleteTaskFiles(finalTask);
            } finally {
              downloadTask.lock.unlock();
            }
            String result = "delete task files: " + status;
            // Cancel listeners are notified on the main thread only after the deletion attempt
            // ends, whatever its result.
            mainHandler.post(new Runnable() {
              public void run() {
                notifyCancel(finalTask);
              }
            });
          }
        }, "downloader", false).start();
      }
    });
    // Tracked before it runs so findTask sees it even while it waits in the queue.
    addTask(runnable);
    runTask(runnable);
  }

  /**
   * prepare runs on the caller's thread before the task reaches the executor, which may queue it
   * by priority when all threads are busy.
   */
  private void runTask(DownloadTask runnable) {
    runnable.prepare();
    DownloadManager.getInstance().getExecutor().execute(runnable);
  }

  @Override
  public void onNetworkChanged() {
    // Network state is read once so every task in the loop is judged on the same snapshot.
    DownloadManager instance = DownloadManager.getInstance();
    Context context = instance.getContext();
    boolean isNetworkAvailable = NetworkUtils2.isNetworkAvailable(context);
    boolean isMobileConnected = NetworkUtils2.isMobileConnected(context);
    boolean isWifiConnected = NetworkUtils2.isWifiConnected(context);
    synchronized (tasks) {
      Iterator downloadTaskIterator = tasks.iterator();
      while (true) {
        if (downloadTaskIterator.hasNext()) {
          DownloadTask downloadTask = (DownloadTask)downloadTaskIterator.next();
          Task task = downloadTask != null ? downloadTask.getTask() : null;
          // Tasks waiting for network restart only on Wi-Fi and only if TaskUtils.isTaskReady
          // agrees; mobile data alone never resumes them.
          if (task != null && isNetworkAvailable && isWifiConnected && downloadTask.isWaitingForNetwork()) {
            if(TaskUtils.isTaskReady(task)) {
              runTask(downloadTask);
            }
          }
          else if (task != null && task.isOnlyWifi && isMobileConnected && downloadTask.isRunning()) {
            // A running Wi-Fi-only task is paused once mobile data is connected; a task matching
            // the first branch never reaches this check.
            downloadTask.pauseOnMobile();
          }
        } else {
          return;
        }

      }
    }
  }


  /**
   * Returns the first tracked task whose Task equals the given one, skipping null entries, or null
   * when none matches.
   */
  private DownloadTask findTask(Task downloadingTask) {
    if (downloadingTask == null) {
      return null;
    }
    synchronized (tasks) {
      Iterator downloadTaskIterator = tasks.iterator();
      DownloadTask downloadTask;
      do {
        if (!downloadTaskIterator.hasNext()) {
          return null;
        }
        downloadTask = (DownloadTask)downloadTaskIterator.next();
      } while (downloadTask == null || !downloadingTask.equals(downloadTask.getTask()));
      return downloadTask;
    }
  }


  /**
   * Listeners are detached before being called, so each hears success once and no entry remains
   * for the task.
   */
  static void notifySuccess(Task task, Map<String, String> header) {
    if (task != null) {
      Set<TaskListener> listeners = DownloadManager.getInstance().removeListeners(task);
      if (listeners != null) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          ((TaskListener)iterator.next()).onSuccess(task, header);
        }
      }
    }
  }

  /**
   * Returns true if any listener's onFail returns true; a listener returning false is unregistered
   * while the copy-on-write iterator walks its snapshot. With one listener returning true and one
   * false, the second is removed and the result is true.
   */
  static boolean notifyFail(Task task, int errorCode, Map<String, String> errorMessage) {
    boolean status = false;
    if (task != null) {
      DownloadManager instance = DownloadManager.getInstance();
      Set<TaskListener> listeners = instance.getListeners(task);
      if (listeners != null) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          TaskListener listener = (TaskListener)iterator.next();
          if (listener.onFail(task, errorCode, errorMessage)) {
            status = true;
          } else {
            instance.removeListener(task, listener);
          }
        }
      }
    }
    return status;
  }

  /**
   * Arguments reach each listener in the order received here.
   */
  static void notifyProgress(Task task, long total, long downloaded, int current, float speed) {
    if (task != null) {
      Set<TaskListener> taskListeners = DownloadManager.getInstance().getListeners(task);
      if (taskListeners != null) {
        Iterator iterator = taskListeners.iterator();
        while (iterator.hasNext()) {
          ((TaskListener)iterator.next()).onProgress(task, total, downloaded, current, speed);
        }
      }
    }
  }

  static void notifyPause(Task task) {
     if (task != null) {
      Set<TaskListener> taskListeners = DownloadManager.getInstance().getListeners(task);
      if (taskListeners != null) {
        Iterator iterator = taskListeners.iterator();
        while (iterator.hasNext()) {
          ((TaskListener)iterator.next()).onPause(task);
        }
      }
    }
  }

  /**
   * As in notifySuccess, listeners are detached first so each gets the cancel event once.
   */
  static void notifyCancel(Task task) {
    if (task != null) {
      Set<TaskListener> taskListeners = DownloadManager.getInstance().removeListeners(task);
      if (taskListeners != null) {
        Iterator iterator = taskListeners.iterator();
        while (iterator.hasNext()) {
          ((TaskListener)iterator.next()).onCancel(task);
        }
      }
    }
  }

  /**
   * Listeners stay registered, since a task may begin more than once.
   */
  static void notifyResume(Task task) {
    if (task != null) {
      Set<TaskListener> taskListeners = DownloadManager.getInstance().getListeners(task);
      if (taskListeners != null) {
        Iterator iterator = taskListeners.iterator();
        while (iterator.hasNext()) {
          ((TaskListener)iterator.next()).onResume(task);
        }
      }
    }
  }
}
