package com.alvabex.tv.plugin.lynx.downloader;

import android.content.Context;

import com.alvabex.tv.plugin.lynx.downloader.pojo.Task;
import com.alvabex.tv.plugin.lynx.downloader.utils.NetworkUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads one Task's url to its path through the "path.temp" file, resuming from the bytes
 * already in it, and reports its life cycle to the listener.
 */
class DownloadTask implements Runnable {
  static final int STATE_PENDING = 1;
  static final int STATE_RUNNING = 2;
  static final int STATE_PAUSED = 3;
  static final int STATE_WAITING_NETWORK = 4;
  static final int STATE_COMPLETED = 5;
  static final int STATE_FAILED = 6;
  static final int STATE_CANCELED = 7;

  /**
   * Held while the task writes its files, so they are not deleted under it.
   */
  final ReentrantLock lock = new ReentrantLock();
  private final TaskStateListener listener;
  private volatile Task task;
  private volatile int state;
  private volatile boolean pauseRequested;
  private volatile boolean cancelRequested;

  DownloadTask(Task task, TaskStateListener listener) {
    this.task = task;
    this.listener = listener;
  }

  Task getTask() {
    return task;
  }

  void setTask(Task task) {
    this.task = task;
  }

  int getState() {
    return state;
  }

  boolean isPending() {
    return state == STATE_PENDING;
  }

  boolean isRunning() {
    return state == STATE_RUNNING;
  }

  boolean isPaused() {
    return state == STATE_PAUSED;
  }

  boolean isWaitingForNetwork() {
    return state == STATE_WAITING_NETWORK;
  }

  /**
   * Called before the task is queued on the executor.
   */
  void prepare() {
    pauseRequested = false;
    state = STATE_PENDING;
  }

  void prepareCancel() {
    cancelRequested = true;
  }

  /**
   * A wifi-only task stops at the next block on mobile data and waits for wifi again.
   */
  void pauseOnMobile() {
    pauseRequested = true;
  }

  @Override
  public void run() {
    Task current = task;
    if (current == null || cancelRequested) {
      state = STATE_CANCELED;
      return;
    }
    Context context = DownloadManager.getInstance().getContext();
    if (!NetworkUtils2.isNetworkAvailable(context)
        || (current.isOnlyWifi && !NetworkUtils2.isWifiConnected(context))) {
      state = STATE_WAITING_NETWORK;
      return;
    }
    state = STATE_RUNNING;
    listener.onTaskBegin(this);
    Map<String, String> header = new HashMap<>();
    Throwable error = null;
    HttpURLConnection connection = null;
    lock.lock();
    try {
      File temp = new File(current.path + ".temp");
      long loaded = temp.exists() ? temp.length() : 0;
      connection = (HttpURLConnection) new URL(current.url).openConnection();
      if (loaded > 0) {
        connection.setRequestProperty("Range", "bytes=" + loaded + "-");
      }
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
        throw new DownloadException(code, "http status " + code);
      }
      // A server that ignores the range sends the whole file again.
      if (code == HttpURLConnection.HTTP_OK) {
        loaded = 0;
      }
      int length = connection.getContentLength();
      long total = length < 0 ? -1 : loaded + length;
      for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
        if (entry.getKey() != null && !entry.getValue().isEmpty()) {
          header.put(entry.getKey(), entry.getValue().get(0));
        }
      }
      File parent = temp.getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      long start = System.currentTimeMillis();
      long received = 0;
      try (InputStream in = connection.getInputStream();
          OutputStream out = new FileOutputStream(temp, loaded > 0)) {
        byte[] buffer = new byte[8192];
        int count;
        while (!cancelRequested && !pauseRequested && (count = in.read(buffer)) != -1) {
          out.write(buffer, 0, count);
          loaded += count;
          received += count;
          float speed = received * 1000f / Math.max(1, System.currentTimeMillis() - start);
          int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
          listener.onTaskProgress(this, total, loaded, percent, speed);
        }
      }
      if (!cancelRequested && !pauseRequested) {
        File file = new File(current.path);
        file.delete();
        if (!temp.renameTo(file)) {
          throw new DownloadException(26, "rename failed: " + current.path);
        }
      }
    } catch (Throwable e) {
      error = e;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      lock.unlock();
    }
    if (cancelRequested) {
      state = STATE_CANCELED;
    } else if (error != null) {
      state = STATE_FAILED;
      Map<String, String> message = new HashMap<>();
      message.put("error", String.valueOf(error));
      listener.onTaskFail(this, ErrorCodeMapper.toErrorCode(error), message);
    } else if (pauseRequested) {
      state = STATE_WAITING_NETWORK;
      listener.onTaskPaused(this);
    } else {
      state = STATE_COMPLETED;
      listener.onTaskCompleted(this, header);
    }
  }
}
