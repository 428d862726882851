/*
 * Coordinates when download tasks start relative to the download service's lifecycle and
 * foreground state. In service mode, dispatchTask queues a task and starts the service while it is
 * not running. Once DownloadService calls markServiceRunning and handleStart, queued tasks are
 * flushed into DownloadTaskManager. The volatile flags are shared between callers and the
 * service's start thread, and pendingTasks is guarded by its own lock. resetState on destroy makes
 * the next dispatch start the service again.
 */
package com.alvabex.tv.plugin.lynx.downloader

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.util.AndroidException
import com.bytedance.common.utility.Logger
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.lynx.downloader.pojo.Task
import java.lang.ref.WeakReference

class DownloadServiceHandler {
    /**
     * Held weakly so this long-lived handler does not keep a destroyed service alive;
     * DownloadService.onCreate sets it.
     */
    var service : WeakReference<Service>? = null
    private val pendingTasks = ArrayList<Task>()
    
    @Volatile
    internal var serviceRunning = false
    
    @Volatile
    internal var foreground = false
    
    @Volatile
    private var startPending = false
    
    /**
     * Stays -1 until a notification is posted; AllDownloadListener then sets 0 for downloading, 1
     * for error and 2 for completed.
     */
    internal var notificationState : Int = -1
    internal var notificationId : Int = 0
    internal var notificationBuilder: NotificationCompat.Builder? = null
    
    private var serviceMode: Boolean = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 启动延时Runnable
     */
    private val delayedStart = Runnable {
        // Runs on the main looper and starts the service only if it still has not marked itself
        // running by then.
        if (!serviceRunning) {
            startService(DownloadManager.inst().context, null)
        }
    }
    
    /**
     * 开启Service
     */
    private fun startService(context: Context, conn: ServiceConnection?) {
        // A RuntimeException from startService goes to Logger.throwException rather than to the
        // caller.
        try {
            context.startService(
                    Intent(context, DownloadService::class.java))
        } catch (e: RuntimeException) {
            Logger.throwException(e)
        }
    }
    
    private var binder: IBinder? = null
    
    fun getBinder(intent: Intent?): IBinder? {
        return binder
    }
    
    /**
     * 将下载Service提升为前台服务
     * @param notificationId
     */
    fun showForeground(notificationId: Int, notificationBuilder: NotificationCompat.Builder?) {
        // Promotion happens at most once per foreground period: it returns when not in service
        // mode or already in the foreground, and also when DownloadTaskManager has no active video
        // task.
        if (!serviceMode || foreground) {
            return
        }
        if (!DownloadTaskManager.getInst().hasActiveVideoTask()) {
            return
        }
        this.notificationBuilder = notificationBuilder
        this.notificationId = notificationId
        service?.also {
            try {
                it.get()?.also {
                    val context = it.applicationContext
                    notificationBuilder?.setContentText(context.getText(R.string.download_notification_downloading))
                    it.startForeground(notificationId, notificationBuilder?.build())
                    foreground = true
                    if (Logger.debug()) {
                        Logger.d(TAG, "DownloadServiceHandler startForeground")
                    }
                }
            } catch (e: RuntimeException) {
                EnsureManager.ensureNotReachHere(e, "启动下载前台服务Throwable")
            }
        }
    }
    
    /**
     * 从前台状态，还原为后台Service
     *
     * @param removeNotification
     */
    fun stopForegroundNotification(removeNotification: Boolean) {
        // Only a running service that is in the foreground is demoted; removeNotification false
        // leaves the last notification on screen.
        if (!serviceMode || !foreground || !serviceRunning) {
            return
        }
        service?.run {
            try {
                get()?.also {
                    it.stopForeground(removeNotification)
                    foreground = false
                    if (Logger.debug()) {
                        Logger.d(TAG , "DownloadServiceHandler stopForeground")
                    }
                }
            } catch (e: RuntimeException) {
                EnsureManager.ensureNotReachHere(e, "停止下载前台服务Throwable")
            } catch (e: AndroidException) {
                EnsureManager.ensureNotReachHere(e, "停止下载前台服务Throwable")
            }
        }
    }
    
    fun markServiceRunning() {
        serviceRunning = true
    }
    
    fun handleStart(intent: Intent?, flags: Int, startId: Int) {
        serviceRunning = true
        
        // 检查是否有待执行的下载，若有，则开启下载
        flushPendingTasks()
    }
    
    fun resetState() {
        serviceRunning = false
        foreground = false
        startPending = false
    }
    
    /**
     * 将任务插入待执行队列
     *
     * @param info
     */
    private fun addPendingTask(info: Task?) {
        if (info == null) {
            return
        }
        synchronized(pendingTasks) { pendingTasks.add(info) }
    }
    
    /**
     * 调用[DownloadTaskManager] 真正开始下载任务
     *
     * @param taskInfo
     */
    fun dispatchTask(taskInfo: Task?) {
        if (taskInfo == null) {
            return
        }
        // Example in service mode with the service not running: the first call queues the task,
        // starts the service and sets startPending. A second call before the service runs queues
        // its task and reposts delayedStart 10 ms later on the main looper, replacing any earlier
        // post.
        if (!serviceRunning && serviceMode) {
            addPendingTask(taskInfo)
            if (startPending) {
                // reschedule the delayed start
                mainHandler.removeCallbacks(delayedStart)
                mainHandler.postDelayed(delayedStart, 10L)
            } else {
                startService(DownloadManager.inst().context, null)
                startPending = true
            }
        } else {
            // Removing the task first keeps a previously queued copy from being started twice when
            // the flush follows.
            synchronized(pendingTasks) {
                pendingTasks.remove(taskInfo)
            }
            DownloadTaskManager.getInst().startOrResume(taskInfo)
            flushPendingTasks()
        }
    }
    
    /**
     * 优先调度在队列里的任务
     */
    private fun flushPendingTasks() {
        // Holding the lock across the loop keeps addPendingTask from changing the list during
        // iteration, and the list is cleared only after every task has been handed over.
        synchronized(pendingTasks) {
            for (task in pendingTasks) {
                DownloadTaskManager.getInst().startOrResume(task)
            }
            pendingTasks.clear()
        }
    }
    
    companion object {
        const val TAG = "DownloadServiceHandler"
    }
}
