// Replacement for the downloader SDK's DownloadTask: downloads a URL to savePath/name with OkHttp
// (through a temporary file, with retries) and tells its listeners.
package com.ss.android.socialbase.downloader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.concurrent.TTExecutors;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    public static final int ERROR_NO_URL = 1000;
    public static final int ERROR_HTTP = 1004;
    public static final int ERROR_IO = 1005;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    private String name;
    private String savePath;
    private int retryCount;
    private boolean addListenerToSameTask;
    private boolean deleteCacheIfCheckFailed;
    private boolean expiredRedownload;
    private final List<AbsDownloadListener> mainListeners = new ArrayList<>();
    private final List<AbsDownloadListener> subListeners = new ArrayList<>();

    public DownloadTask(Context context) {
        this.context = context;
    }

    public DownloadTask url(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask name(String name) {
        this.name = name;
        return this;
    }

    public DownloadTask savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask retryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public DownloadTask addListenerToSameTask(boolean add) {
        this.addListenerToSameTask = add;
        return this;
    }

    public DownloadTask deleteCacheIfCheckFailed(boolean delete) {
        this.deleteCacheIfCheckFailed = delete;
        return this;
    }

    public DownloadTask expiredRedownload(boolean redownload) {
        this.expiredRedownload = redownload;
        return this;
    }

    /** A listener called on the main thread. */
    public DownloadTask mainThreadListener(AbsDownloadListener listener) {
        if (listener != null) {
            mainListeners.add(listener);
        }
        return this;
    }

    /** A listener called on the download thread. */
    public DownloadTask subThreadListener(AbsDownloadListener listener) {
        if (listener != null) {
            subListeners.add(listener);
        }
        return this;
    }

    public DownloadTask addDownloadListener(int key, AbsDownloadListener listener, ListenerType type, boolean notify) {
        if (listener != null) {
            (type == ListenerType.SUB ? subListeners : mainListeners).add(listener);
        }
        return this;
    }

    /** Starts the download in the background and returns its id. */
    public int download() {
        String fileName = name != null ? name : (url == null ? "" : fileNameOf(url));
        String dir = savePath != null ? savePath : context.getCacheDir().getAbsolutePath();
        final DownloadInfo info = new DownloadInfo((url + "|" + dir + "|" + fileName).hashCode(), url, fileName, dir);
        TTExecutors.getIOThreadPool().execute(() -> run(info));
        return info.getId();
    }

    private static String fileNameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void run(DownloadInfo info) {
        notifyListeners(l -> l.onStart(info));
        if (url == null || url.isEmpty()) {
            BaseException e = new BaseException(ERROR_NO_URL, "url is empty");
            notifyListeners(l -> l.onFailed(info, e));
            return;
        }
        BaseException last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                fetch(info);
                notifyListeners(l -> l.onSuccessed(info));
                return;
            } catch (BaseException e) {
                last = e;
            }
        }
        final BaseException failure = last;
        notifyListeners(l -> l.onFailed(info, failure));
    }

    private void fetch(DownloadInfo info) throws BaseException {
        File target = new File(info.getTargetFilePath());
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = SsOkHttp3Client.inst(context).getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new BaseException(ERROR_HTTP, "http status " + response.code());
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            info.totalBytes = body.contentLength();
            info.curBytes = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.curBytes += n;
                }
            }
            if (info.totalBytes >= 0 && info.curBytes != info.totalBytes) {
                temp.delete();
                throw new BaseException(ERROR_IO, "incomplete download: " + info.curBytes + "/" + info.totalBytes);
            }
            if (target.exists() && !target.delete()) {
                throw new BaseException(ERROR_IO, "cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new BaseException(ERROR_IO, "cannot move download to " + target);
            }
        } catch (IOException e) {
            temp.delete();
            throw new BaseException(ERROR_IO, e);
        }
    }

    private interface Event {
        void send(AbsDownloadListener listener);
    }

    private void notifyListeners(Event event) {
        for (AbsDownloadListener l : subListeners) {
            event.send(l);
        }
        if (!mainListeners.isEmpty()) {
            final List<AbsDownloadListener> main = new ArrayList<>(mainListeners);
            MAIN.post(() -> {
                for (AbsDownloadListener l : main) {
                    event.send(l);
                }
            });
        }
    }
}
