/*
 * Process-wide singleton holding the downloader's shared state: the context, the per-task listener
 * registry, the executor and the network dispatcher. Construction links the dispatcher to
 * DownloadTaskManager, so connectivity broadcasts reach the task list once init has registered
 * NetworkReceiver. DownloadTaskManager reads listeners through getListeners and removeListeners
 * and runs tasks on getExecutor. init should run before getDownloadDir or any network check, since
 * those read the stored context.
 */
package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

public class DownloadManager {

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile DownloadManager instance;

  /**
   * Keyed by Task equality and guarded by its own monitor, while each value set is copy-on-write
   * so callers can iterate it outside the lock even as listeners are removed.
   */
  private final Map<Task, CopyOnWriteArraySet<TaskListener>> listenersByTask;
  /**
   * Built with no custom executor, so it wraps the shared pool from DownloadThreadPool.
   */
  private volatile DownloadThreadPool threadPoolConfig = new DownloadThreadPool.Builder().build();

  private DownloadTaskManager taskManager;
  private NetworkReceiver networkReceiver;
  private NetworkStatusDispatcher networkDispatcher;
  private DownloadDirProvider pathProvider;
  private DownloadServiceHandler serviceHandler;
  public boolean started = false;
  private Context context;

  public static DownloadManager getInstance() {
    if(instance == null) {
      synchronized (DownloadManager.class) {
        if(instance == null) {
          instance = new DownloadManager();
        }
      }
    }
    return instance;
  }

  public static DownloadManager inst() {
    return getInstance();
  }

  private DownloadManager() {
    this.listenersByTask = new HashMap();
    this.taskManager = DownloadTaskManager.getInstance();
    this.networkDispatcher = new NetworkStatusDispatcher();
    this.networkDispatcher.addListener(taskManager);

    this.serviceHandler = new DownloadServiceHandler();
  }

  public synchronized void init(Context context) {
    // Only the first call with a non-null context takes effect; later calls return without
    // registering another receiver.
    if (this.context != null || context == null) {
      return;
    }
    // The application context is kept so the singleton does not hold a shorter-lived context; the
    // passed context is used only if that lookup returns null.
    this.context = context.getApplicationContext();
    if(this.context == null) {
      this.context = context;
    }
    registerNetworkReceiver(this.context);
  }

  String getDownloadDir() {
    // The default provider is created lazily; the context it gets is null if init has not run.
    if(pathProvider == null) {
      pathProvider = new DefaultDownloadDirProvider();
    }
    return pathProvider.getDownloadDir(this.context);
  }

  private void registerNetworkReceiver(Context context) {
    if(context == null) {
      return;
    }
    networkReceiver = new NetworkReceiver();
    context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public Context getContext() {
    return context;
  }

  public void addListener(final Task task, TaskListener listener) {
    if (task == null || listener == null) {
      return;
    } else {
      synchronized (listenersByTask) {
        // Adding a listener that is already present has no effect, since the set ignores
        // duplicates.
        CopyOnWriteArraySet listeners = listenersByTask.get(task);
        if (listeners == null) {
          listeners = new CopyOnWriteArraySet();
          listenersByTask.put(task, listeners);
        }
        listeners.add(listener);
      }
      return;
    }
  }

  public void removeListener(final Task task, TaskListener listener) {
    if (task == null || listener == null) {
      return;
    }
    synchronized (listenersByTask) {
      Set listeners = listenersByTask.get(task);
      if (listeners != null) {
        listeners.remove(listener);
        // Empty sets are dropped so the map holds no entry for a task without listeners.
        if (listeners.isEmpty()) {
          listenersByTask.remove(task);
        }
      }
    }
  }

  /**
   * Returns the live set or null; callers iterate it directly, which the copy-on-write set allows
   * during concurrent changes.
   */
  Set<TaskListener> getListeners(Task task) {
    synchronized (listenersByTask) {
      return listenersByTask.get(task);
    }
  }

  /**
   * Detaches all listeners of a task at once; success and cancel use this so each listener hears
   * the terminal event once and the entry is freed.
   */
  Set<TaskListener> removeListeners(Task task) {
    synchronized (listenersByTask) {
      return listenersByTask.remove(task);
    }
  }

  public void submitToService(Task task) {
    if(task != null) {
      serviceHandler.dispatchTask(task);
    }
  }

  NetworkStatusDispatcher getNetworkDispatcher() {
    return networkDispatcher;
  }

  public ExecutorService getExecutor() {
    // Falls back to the shared pool only when the config is null.
    return threadPoolConfig != null ? threadPoolConfig.getExecutor()
                                    : DownloadThreadPool.getSharedPool();
  }

  public DownloadServiceHandler getServiceHandler() {
    return serviceHandler;
  }
}
