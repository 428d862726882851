/*
 * Shows download status in the handler's notification. Downloading promotes the service to the
 * foreground and posts a progress notification. Error and completion post a final notification,
 * then drop foreground status but keep that notification visible. Every callback does nothing
 * unless DownloadManager reports started, and notificationState records the last state posted: 0
 * downloading, 1 error, 2 completed.
 */
package com.alvabex.tv.plugin.lynx.downloader

import android.app.NotificationManager
import android.content.Context
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.R

class AllDownloadListener(private val handler: DownloadServiceHandler, private val context: Context) : DownloadStatusListener {
    val mNoticeManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    
    override fun onDownloading() {
        if (!DownloadManager.inst().started){
            return
        }
        
        // Skips repeat work when a downloading notification is already posted and the service is
        // already running in the foreground.
        if (handler.notificationState == 0 && handler.serviceRunning && handler.foreground) {
            return
        }
        // Without a builder from the handler nothing is shown, and showForeground may still
        // decline to promote the service.
        handler.notificationBuilder?.setContentText(context.getText(R.string.download_notification_downloading))
                ?.let { notificationBuilder ->
                    handler.showForeground(handler.notificationId, notificationBuilder)
                    try {
                        mNoticeManager.notify(handler.notificationId, notificationBuilder.build())
                        handler.notificationState = 0
                    } catch (e: RuntimeException) {
                        EnsureManager.ensureNotReachHere(e, "下载中通知发起Throwable")
                    }
                }
    }
    
    override fun onDownloadError() {
        if (!DownloadManager.inst().started){
            return
        }
        handler.notificationBuilder?.setContentText(context.getText(R.string.download_notification_error))
                ?.let { notificationBuilder ->
                    mNoticeManager.notify(handler.notificationId, notificationBuilder.build())
                    handler.notificationState = 1
                }
        // Passing false keeps the error notification visible after the service leaves the
        // foreground.
        handler.stopForegroundNotification(false)
    }
    
    override fun onDownloadCompleted() {
        if (!DownloadManager.inst().started){
            return
        }
        handler.notificationBuilder?.setContentText(context.getText(R.string.download_notification_completed))
                ?.let { notificationBuilder ->
                    mNoticeManager.notify(handler.notificationId, notificationBuilder.build())
                    handler.notificationState = 2
                }
        handler.stopForegroundNotification(false)
    }
}
