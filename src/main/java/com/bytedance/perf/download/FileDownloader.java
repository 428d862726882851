/*
 * Downloads a URL asynchronously with OkHttp and streams the response body into a file named
 * fileName inside savePath, reporting through DownloadCallback. The callbacks run on OkHttp's
 * background thread, not the caller's. A download ends with getSavePath(fileName) on success, or
 * with onFailure2(fileName) on a network error, a directory error, a non-2xx status or a
 * read/write exception. onProgress may fire several times before the success call.
 */
package com.bytedance.perf.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    static String TAG = "OTT_Detect";
    String fileName;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Receives download events; getSavePath doubles as the success notification, and its return
     * value is ignored.
     */
    public interface DownloadCallback {
        String getSavePath(String fileName);

        void onProgress(int progress);

        void onFailure2(String fileName);
    }

    /**
     * Returns as soon as the request is enqueued; the file is written later on OkHttp's thread.
     */
    public void downloadFile(String url, final String savePath, final String fileName, final DownloadCallback callback) {

        // Stored on the instance; the callbacks below use the name passed to this call.
        this.fileName = fileName;
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(fileName);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String dir;
                try {
                    // An empty child name makes the directory just savePath; on failure the
                    // response is closed before the error is reported, so the connection is
                    // released.
                    dir = prepareDirectory(savePath, "");

                } catch (IOException e) {
                    response.close();
                    callback.onFailure2(fileName);
                    return;
                }

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure2(fileName);
                        return;
                    }
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; each computed
                    // percentage is then negative, and no progress is reported.
                    long totalSize = response.body().contentLength();
                    byte[] bytes = new byte[8192];
                    int size;
                    long downloadSize = 0L;

                    File resultFile = new File(dir, fileName);

                    outputStream = new FileOutputStream(resultFile);
                    int currentProgress = 0;
                    while ((size = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, size);
                        downloadSize += size;
                        // Percentage of bytes received so far, truncated: with totalSize 20000,
                        // the first 8192-byte read gives 40.96, which is reported as 40.
                        int newProgress = (int) (downloadSize * 1.0f / totalSize *100.f) ;
                        // Reports only when the whole percentage rises, so many small reads within
                        // the same percent produce a single callback.
                        if (newProgress - currentProgress > 0) {
                            callback.onProgress(newProgress);
                            currentProgress = newProgress;
                        }

                    }

                    outputStream.flush();
                    callback.getSavePath(fileName);

                } catch (Exception e) {
                    callback.onFailure2(fileName);

                } finally {
                    // Close errors are ignored; the outcome callback has already run by this
                    // point.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {

                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }

            }
        });
    }

    /**
     * Creates path/dir along with any missing parents and returns its absolute path. When mkdirs
     * returns false, for example because the directory already exists, createNewFile is tried, and
     * its IOException propagates to the caller.
     */
    String prepareDirectory(String path, String dir) throws IOException {
        File d = new File(path, dir);
        if (!d.mkdirs()) {
            d.createNewFile();
        }
        return d.getAbsolutePath();
    }
}
