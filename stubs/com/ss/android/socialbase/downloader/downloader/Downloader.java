// Replacement for the downloader SDK's entry point: Downloader.with(context) starts describing a download.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadTask;

public final class Downloader {
    private Downloader() {
    }

    public static DownloadTask with(Context context) {
        return new DownloadTask(context);
    }
}
