/*
 * Runs benchmark tasks one at a time on a dedicated worker thread and reports each result as JSON
 * through a perf event reporter. Callers add TaskConfig entries, set the base directory and
 * surface, then call start. Start builds one task per config type, queues a resource download when
 * a type 2 task exists, and dispatches the first undispatched task. Every control call becomes a
 * Message that TaskHandler handles in send order, so the download step finishes before the first
 * start message runs. Each onTaskComplete reports the result and dispatches the next task once the
 * current one has no pending URL keys.
 */
package com.bytedance.benchmark;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import com.bytedance.perf.download.FileDownloader;
import com.bytedance.perf.event.PerfEventListener;
import com.bytedance.perf.event.PerfEventReporter;
import com.bytedance.perf.hardware.DeviceInfoCollector;
import com.bytedance.perf.hardware.VideoDecoder;

public class BenchmarkManager implements StatusListener {


  /**
   * task configs set by external logic
   */
  private ArrayList<TaskConfig> taskConfigs = new ArrayList<>();

  /**
   * benchmark task map
   */
  private HashMap<Integer /* task type */, BenchTask> taskMap = null;
  /**
   * tasks that have already been scheduled
   */
  private HashMap<Integer /* task type */, BenchTask> finishedTasks = null;

  /**
   * input resource dir
   */
  String baseDir = null;

  /**
   * looper of the benchmark worker thread
   */
  Looper looper = null;

  /**
   * worker thread handler, all task messages are sent here
   */
  private Handler handler = null;
  /**
   * Bound to the looper of the thread that built the manager; quitting the worker looper is posted
   * here.
   */
  Handler mainHandler = null;

  /**
   * global manager initialization context
   */
  private Context context = null;

  /**
   * for video surface rendering
   */
  private SurfaceHolder surfaceHolder = null;

  /**
   * Gets onComplete for each reported result and onError when a task's start throws; may stay
   * null.
   */
  private EventCallback callback = null;
  ProgressListener progressListener = null;
  private ValueSource valueSource = null;
  /**
   * Set by download callbacks once every target has succeeded or failed, and polled by the wait
   * loop in downloadFiles.
   */
  boolean downloadFinished = false;
  private PerfEventReporter reporter = null;
  private PerfEventListener reportListener = null;

  /**
   * The constructor sets 1, pause sets 2, start and resume set 3, and close sets 0. Start is
   * ignored once this is 0, and a pending download wait ends when it becomes 0.
   */
  private int status = 0;

  /**
   * handles task messages on the worker thread
   */
  private final class TaskHandler extends Handler {

    TaskHandler(Looper looper) {
      super(looper);
    }

    /**
     * Runs on the worker thread, one message at a time in send order; task exceptions are caught
     * per message so one failing task does not stop the loop.
     */
    @Override
    public void handleMessage(Message msg) {
      BenchTask task;
      switch (msg.what) {
        case 0: // start task
          task = (BenchTask) msg.obj;
          try {
            task.start();
            String logStr = "task:" + task.label + " success";
          } catch (Exception e) {
            String logStr = "task:" + task.label + " error!";
            // The task's listener is this manager, so the error reaches callback.onError; this
            // path does not call scheduleNext.
            task.listener.onTaskFailed(task.config.type, e.toString());
          }
          break;
        case 1: // collect files
          try {
            // msg.obj is the manager's taskMap itself, so the URL rewrites below change the live
            // task configs.
            HashMap<Integer, BenchTask> tasks = (HashMap<Integer, BenchTask>) msg.obj;
            HashMap<String, String> targetUrls = collectUrls(tasks);
            if (targetUrls == null) {
              return;
            }
            // Blocks this worker thread until every missing file has succeeded or failed, then
            // rewrites targetUrls values to local paths.
            downloadFiles(targetUrls);
            // Copies those local paths into each task's urls, so start messages queued after this
            // one see files instead of remote URLs.
            replaceUrls(targetUrls, tasks);
            String logStr = "target urls:" + targetUrls.toString();
            for (Map.Entry<Integer, BenchTask> entry : tasks.entrySet()) {
              if (entry.getValue().config.urls != null) {
                String logStr2 = "task urls:" + entry.getValue().config.urls.toString();
              }
            }
          } catch (Exception e) {

          }
          break;
        case 2: // pause task
          task = (BenchTask) msg.obj;
          try {
            task.pause();
          } catch (Exception e) {
            String logStr = "task:" + task.label + " error!";
          }
          break;
        case 3: // resume task
          task = (BenchTask) msg.obj;
          try {
            task.resume();
          } catch (Exception e) {
            String logStr = "task:" + task.label + " error!";
          }
          break;
        case 4: // stop task
          task = (BenchTask)msg.obj;
          try{
            task.stop();
          }catch(Exception e){
            String logStr = "task:" + task.label + " error!";
          }
          break;
        case 5: // quit looper
          try {
            // Posted to the main handler so the worker looper is quit from the constructing thread
            // rather than from inside its own handleMessage.
            mainHandler.post(() -> {
              quitLooper();
            });
          } catch (Exception e) {

          }
          break;
      }
    }

    private void quitLooper() {
      looper.quit();
    }
  }

  /**
   * Used when no listener is given, so the reporter is built with a listener that drops every
   * event.
   */
  private static final class NoopReportListener implements PerfEventListener {

    @Override
    public void report(String sceneName, String category, JSONObject eventJson) {
      // no-op
    }
  }

  public BenchmarkManager(Context context,PerfEventListener listener) {

    this.context = context;

    HandlerThread thread = new HandlerThread("OTTBenchMark");
    thread.start();
    // getLooper blocks until the new thread has prepared its looper, so TaskHandler is bound to a
    // running looper.
    this.looper = thread.getLooper();
    this.handler = new TaskHandler(looper);
    this.mainHandler = new Handler(Looper.myLooper());
    this.reportListener = listener;
    // A null listener is replaced by the no-op one, so the reporter is given a non-null listener.
    this.reporter = new PerfEventReporter(this.reportListener != null ? this.reportListener : new NoopReportListener());
    status = 1; // not started
  }

  public void setCallback(EventCallback callback) {
    this.callback = callback;
  }

  public void setValueSource(ValueSource source) {
    this.valueSource = source;
  }

  /**
   * start benchmark test
   */
  public void start() {
    // After close the worker looper has been told to quit, so start does nothing.
    if (status == 0) {
      return;
    }
    // createTasks queues the download message first; scheduleNext then queues the first start
    // message behind it.
    this.createTasks();
    this.scheduleNext();
    status = 3;
  }


  public void pause() {
    // Sends pause to every created task, not only the running one, and sets status 2 even with no
    // tasks; a repeat call while status is 2 is ignored.
    String logStr = "pause, mStatus=" + status;
    if (status == 2) {
      return;
    }
    if (taskMap != null && taskMap.size() != 0) {
      for (Map.Entry<Integer, BenchTask> entry : taskMap.entrySet()) {
        sendMessage(2, entry.getValue());
      }
      status = 2;
    } else {
      status = 2;
    }
  }

  public void resume() {
    // Mirror of pause: sends resume to every task and sets status 3; ignored while status is 3,
    // which includes right after start.
    String logStr = "resume, mStatus=" + status;
    if (status == 3) {
      return;
    }
    if (taskMap != null && taskMap.size() != 0) {
      for (Map.Entry<Integer, BenchTask> entry : taskMap.entrySet()) {
        sendMessage(3, entry.getValue());
      }
      status = 3;
    } else {
      status = 3;
    }
  }

  /**
   * stop current test without release taskMap
   */
  public void reset() {
    // Stops every created task and forgets which were dispatched, keeping taskMap, configs and
    // status. A later start rebuilds the tasks from fresh config copies, restoring consumed URL
    // maps, and begins the chain again.
    String logStr="reset, mStatus=" + status;
    if(status==0){
      return;
    }
    if(taskMap!=null){
      for(Map.Entry<Integer,BenchTask> entry : taskMap.entrySet()){
        sendMessage(4,entry.getValue());
      }
    }
    if (finishedTasks != null) {
      finishedTasks.clear();
    }
  }
  /**
   * stop benchmark
   */
  public void close() {
    String logStr = "close, mStatus=" + status;
    if(status==0){
      return;
    }
    // Stop messages are queued before the quit message, so the worker runs every stop first.
    if(taskMap!=null){
      for(Map.Entry<Integer,BenchTask> entry : taskMap.entrySet()){
        sendMessage(4,entry.getValue());
      }
    }
    sendMessage(5,null);// quit worker loop

    // The queued messages hold the task objects, so clearing the maps right away does not drop
    // them.
    if (taskMap != null) {
      taskMap.clear();
    }
    taskConfigs.clear();
    if (finishedTasks != null) {
      finishedTasks.clear();
    }
    // Also ends a download wait on the worker within one 20 ms poll.
    status = 0;
  }

  public int getTaskStatus(int taskType) {
    // Returns -1 when tasks were never created or none has this type; otherwise whatever the
    // task's getStatus reports.
    if (taskMap != null) {
      BenchTask task = taskMap.get(taskType);
      if (task != null) {
        return task.getStatus();
      }
    }
    return -1;
  }

  public int addTask(TaskConfig config) {
    // Keeps the caller's object; it is copied only when start builds tasks, so edits before start
    // take effect. Two configs of the same type leave only the later one in taskMap.
    if (config != null) {
      taskConfigs.add(config);
      return 0;
    } else {
      return -10;
    }
  }

  /**
   * where to locate resource
   */
  public void setBaseDir(String dir) {
    // Read when start runs: downloads save here, existence checks look here, and IOBandwidth tasks
    // copy it as savePath.
    this.baseDir = dir;
  }

  /**
   * set surface for player
   */
  public void setSurfaceHolder(SurfaceHolder holder) {
    // Read when start creates the type 2 decoder task, so it must be set before start to reach it.
    this.surfaceHolder = holder;
  }

  /**
   * message subscribe is done here
   * every task's call back will be here
   */

  @Override
  public void onTaskComplete(int what, String params) {
    if (what != 1000) {
      // Builds {name: {info, errCode, id}}; e.g. what 2 with params "k" gives the name
      // taskNames[2] + "-" + "k" = "vdecAvc-k".
      JSONObject jsObj = new JSONObject();
      JSONObject jsObjInternal = new JSONObject();
      BenchTask task = taskMap.get(what);
      assert (task != null);
      try {
        HashMap<String, String> infoMap = task.getInfoMap();
        // The "info" key is added only when the task has at least one entry.
        if (infoMap != null && infoMap.size() > 0) {
          String logStr = "infoMap " + infoMap.toString();
          JSONObject infoJson = new JSONObject();
          for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            infoJson.put(entry.getKey(), entry.getValue());
          }
          jsObjInternal.put("info", infoJson);
        }
        jsObjInternal.put("errCode", task.errCode);
        jsObjInternal.put("id", task.config.type);
        String finalName = "";
        if(params==null){
          finalName = BenchNames.taskNames[what];
        }else{
          finalName = BenchNames.taskNames[what]+"-"+params;
        }
        jsObj.put(finalName, jsObjInternal);

        // The name is passed as the scene along with the whole object. JSON or reporting
        // exceptions are swallowed, so the callback and scheduling below still run.
        this.reporter.reportPerf(finalName,jsObj);
      } catch (Exception e) {
      }
      if (callback != null) {
        callback.onComplete(what, params);
      }
      // A task with no URL map is done after one completion, and the next task is dispatched.
      if(task.config.urls==null){
        scheduleNext();
        return;
      }
      // A task with URL keys completes once per key, with params naming the key. E.g. keys {a, b}:
      // completing a leaves one key; completing b empties the map and dispatches the next task.
      if (task.config.urls.containsKey(params)) {
        task.config.urls.remove(params);
      }
      if (task.config.urls.size() == 0) {
        this.scheduleNext();
      }
    }
  }

  @Override
  public void onTaskFailed(int what, String err) {

    // Only forwards the error; a NullPointerException thrown inside the callback is swallowed.
    try {
      if (callback != null) {
        callback.onError(what, err);
      }
    } catch (NullPointerException e) {

    }
  }


  @Override
  public void onStateChanged(int status) {

  }

  /**
   * send message to TaskHandler
   */
  private boolean sendMessage(int type, Object obj) {
    // Message.obtain reuses a pooled message; sendMessage returns false once the worker looper has
    // quit, as after close.
    Message msg = Message.obtain();
    msg.what = type;
    msg.obj = obj;
    return this.handler.sendMessage(msg);
  }

  /**
   * create task instances
   *
   * @ret 0 if success
   */
  private int createTasks() {
    // Returns -5 with no configs, -6 when the download message cannot be queued, and 0 otherwise,
    // even if no config type matched.
    if (this.taskConfigs == null || taskConfigs.size() == 0) {
      return -5; // no task configs
    }
    boolean needFile = false;
    if (taskMap == null) {
      taskMap = new HashMap<>();
    }
    BenchTask task = null;
    // Each config is copied so URL removals in onTaskComplete leave taskConfigs intact; types
    // other than 0, 1, 2 and 4 are skipped.
    for (TaskConfig config : taskConfigs) {
      switch (config.type) {
        case 4:
          task = new BenchTask(this);
          task.config = config.copy();
          task.label = "HDR";
          taskMap.put(task.config.type, task);
          break;
        case 2:
          task = new VideoDecoder(surfaceHolder, this);
          task.config = config.copy();
          task.label = "VDec_detect";
          task.context = this.context;
          task.setValueSource(this.valueSource);
          taskMap.put(task.config.type, task);
          String logStr = "load task, urls = " + config.urls;
          // Only a type 2 config triggers the download step, but that step gathers URLs from every
          // task.
          needFile = true;
          break;
        case 1:
          task = new BenchTask(this);
          task.config = config.copy();
          task.label = "IOBandwidth";
          task.savePath = this.baseDir;
          taskMap.put(task.config.type, task);
          break;

        case 0:
          task = new DeviceInfoCollector(this);
          task.config = config.copy();
          task.label = "cpu&&mem";
          task.context = this.context;
          taskMap.put(task.config.type, task);
          break;
        default:
          break;
      }

    }
    if (needFile) {
      // step 1 download files

      if (!this.sendMessage(1, taskMap)) {
        return -6; // cannot send message to worker loop
      }
    }

    return 0;
  }

  private void scheduleNext() {
    // Dispatches one task per call: the first taskMap entry, in HashMap iteration order rather
    // than addTask order, not yet in finishedTasks. It is recorded there and sent a start message;
    // when all are recorded nothing happens.
    if (taskMap != null) {
      if (finishedTasks == null) {
        finishedTasks = new HashMap<>();
      }
      for (Map.Entry<Integer, BenchTask> entry : taskMap.entrySet()) {
        if (finishedTasks.containsKey(entry.getKey())) {
          continue;
        } else {
          finishedTasks.put(entry.getKey(), entry.getValue());
          sendMessage(0, entry.getValue());
          return;
        }
      }
    }
  }

  /**
   * get a url map combine all tasks url request
   *
   * @return urlmap that include all resource needed by tasks; null when tasks is null
   */
  HashMap<String, String> collectUrls(HashMap<Integer, BenchTask> tasks) {
    // Merges every task's URL map into one; when two tasks share a key, the one iterated later
    // wins. The result is empty when no task has URLs.
    if (tasks == null) {
      return null;
    }
    HashMap<String, String> targetUrls = new HashMap<>();
    for (Map.Entry<Integer, BenchTask> entry : tasks.entrySet()) {
      if (entry.getValue().config.urls != null) {
        targetUrls.putAll(entry.getValue().config.urls);
      }
    }
    return targetUrls;
  }

  /**
   * download files and then save them in baseDir, cannot be called in main thread!
   */
  void downloadFiles(final HashMap<String, String> targetUrls) {
    // Returns early only when there is nothing to fetch and no base directory; with an empty map
    // and a set directory, the loops below simply do nothing.
    if (targetUrls.size() == 0 && this.baseDir == null) {
      return;
    }
    final HashMap<String, String> needUrls = new HashMap<>();
    final HashMap<String, String> localPaths = new HashMap<>();
    // Splits targets into files missing from baseDir, to download, and files already present,
    // recorded with their local path and reported as successes at once.
    for (Map.Entry<String, String> entry : targetUrls.entrySet()) {
      String path = this.baseDir + "/" + entry.getKey();
      if (!fileExists(path)) {
        needUrls.put(entry.getKey(), entry.getValue());
        String logStr = "need to download file " + path;
      } else {
        localPaths.put(entry.getKey(), path);
        if (this.progressListener != null) {
          this.progressListener.onDownloadSuccess(entry.getKey());
        }
        String logStr = "already download file " + path;
      }
    }
    // Cleared on each call because the field outlives a single download run.
    downloadFinished = false;
    final ReentrantLock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    List<String> failedUrls = new ArrayList<>();

    // The run is finished when localPaths plus failures reach targetUrls.size(), and files already
    // present count in localPaths. E.g. 3 targets with 1 present finish after 2 more successes or
    // failures.
    FileDownloader.DownloadCallback downloadCallback = new FileDownloader.DownloadCallback() {
      @Override
      public String getSavePath(String fileName) {
        // A call to getSavePath counts as that file's success: its local path is recorded before
        // the counts are compared.
        localPaths.put(fileName, baseDir + "/" + fileName);
        String msg = "download success: " + fileName;
        if (progressListener != null) {
          progressListener.onDownloadSuccess(fileName);
        }
        if (localPaths.size() + failedUrls.size() == targetUrls.size()) {
          try {
            lock.lock();
            downloadFinished = true;
            condition.signal();
          } finally {
            lock.unlock();
          }
        }
        return fileName;
      }

      @Override
      public void onProgress(int status) {
        if (progressListener != null) {
          progressListener.onProgress(status);
        }
      }

      @Override
      public void onFailure2(String fileName) {
        String logStr = "failed to load " + fileName;
        failedUrls.add(fileName);
        if (progressListener != null) {
          progressListener.onDownloadFailed();
        }
        // Failures count toward completion too, so a failed file does not hold the wait open.
        if (failedUrls.size() + localPaths.size() == targetUrls.size()) {
          try {
            lock.lock();
            downloadFinished = true;
            condition.signal();
          } finally {
            lock.unlock();
          }
        }
      }
    };

    FileDownloader downloader = new FileDownloader();
    for (Map.Entry<String, String> entry : needUrls.entrySet()) {

      try {

        downloader.downloadFile(entry.getValue(), this.baseDir, entry.getKey(), downloadCallback);
      } catch (Exception e) {
        // A download call that throws is recorded through onFailure2 directly, so it still counts
        // toward completion.
        downloadCallback.onFailure2(entry.getKey());
      }
    }

    /**
     * wait for all downloaded
     */
    if (needUrls.size() > 0) {
      try {
        lock.lock();
        // Waits in 20 ms (20,000,000 ns) steps and rechecks, so the loop also ends once close sets
        // status to 0, whether or not every download reported. An interrupt ends the wait as well.
        while (status != 0 && !downloadFinished) {
          condition.awaitNanos(20000000L);
        }
      } catch (InterruptedException e) {
        ;

      } finally {
        lock.unlock();
      }
    }

    String logStr;
    logStr = "before modify:" + targetUrls.toString();

    // Replaces each present or downloaded target's value with its local path, and failed entries
    // keep their remote URL. E.g. {k: url} with k present becomes {k: baseDir + "/k"}.
    for (Map.Entry<String, String> entry : localPaths.entrySet()) {
      try {
        if (targetUrls.containsKey(entry.getKey())) {
          targetUrls.remove(entry.getKey());
        }
        targetUrls.put(entry.getKey(), entry.getValue());
      } catch (Exception e) {

      }
    }

    logStr = "after modify:" + targetUrls.toString();
  }

  void replaceUrls(HashMap<String, String> newUrls, HashMap<Integer, BenchTask> tasks) {
    // For each task with URLs, overwrites values only for keys it already has, so a task gains no
    // keys from other tasks' downloads.
    if (newUrls == null || tasks == null) {
      return;
    }
    for (Map.Entry<Integer, BenchTask> entry : tasks.entrySet()) {
      HashMap<String, String> oldUrls = entry.getValue().config.urls;
      if (oldUrls == null) {
        continue;
      }
      for (Map.Entry<String, String> entry2 : newUrls.entrySet()) {
        try {
          if (oldUrls.containsKey(entry2.getKey())) {
            oldUrls.remove(entry2.getKey());
            oldUrls.put(entry2.getKey(), entry2.getValue());
          }
        } catch (Exception e) {

        }
      }
      String logStr = "update urls: " + oldUrls.toString();

    }
  }

  private boolean fileExists(String filePath) {
    // True only for a non-empty path that exists; an exception during the check counts as missing,
    // which leads to a download.
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    boolean flag = false;
    try {
      File f = new File(filePath);
      if (!f.exists()) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    flag = true;
    return flag;
  }

}
