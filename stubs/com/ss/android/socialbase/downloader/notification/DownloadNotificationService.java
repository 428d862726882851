// Replacement for the downloader SDK's notification service, which the plug-in stops by name on exit; it shows no notifications.
package com.ss.android.socialbase.downloader.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
