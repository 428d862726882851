/*
 * Android service that hosts downloads by delegating to the shared DownloadServiceHandler from
 * DownloadManager. Creation links the handler to this service through a weak reference. Each start
 * command marks the handler running and runs handleStart on a new background thread, and
 * destruction resets the handler's state and detaches it.
 */
package com.alvabex.tv.plugin.lynx.downloader

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.concurrent.ThreadPlus
import java.lang.ref.WeakReference

class DownloadService : Service() {
    private var handler: DownloadServiceHandler? = null
    override fun onBind(intent: Intent): IBinder? {
        return handler?.getBinder(intent)
    }
    
    override fun onCreate() {
        super.onCreate()
        DownloadManager.inst().init(this)
        handler = DownloadManager.inst().serviceHandler
        handler?.service = WeakReference(this)
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Logger.debug()) {
            Logger.d(TAG, "DownloadService onStartCommand")
        }
        // Marked running synchronously so tasks dispatched before the background thread runs are
        // started directly instead of being queued.
        handler?.markServiceRunning()
        ThreadPlus(Runnable { handler?.handleStart(intent, flags, startId) }, "downloader", false)
                .start()
        return START_REDELIVER_INTENT or START_FLAG_REDELIVERY or START_FLAG_RETRY
    }
    
    override fun onDestroy() {
        if (Logger.debug()) {
            Logger.d(TAG, "DownloadService onDestroy")
        }
        handler?.resetState()
        handler = null
        super.onDestroy()
    }
    
    companion object {
        private const val TAG = "DownloadService"
    }
}
