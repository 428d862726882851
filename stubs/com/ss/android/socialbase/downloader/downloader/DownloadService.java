// Replacement for the downloader SDK's download service, which the plug-in stops by name on exit; downloads run in DownloadTask.
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
