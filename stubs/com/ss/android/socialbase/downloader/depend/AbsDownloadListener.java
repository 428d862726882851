// Replacement for the downloader SDK's AbsDownloadListener: download events, each optional.
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsDownloadListener {
    public void onStart(DownloadInfo info) {
    }

    public void onProgress(DownloadInfo info) {
    }

    public void onSuccessed(DownloadInfo info) {
    }

    public void onFailed(DownloadInfo info, BaseException e) {
    }

    public void onCanceled(DownloadInfo info) {
    }
}
