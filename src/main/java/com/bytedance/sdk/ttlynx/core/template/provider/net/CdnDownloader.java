/*
 * Downloads a file from a CDN into a local path through a TTNet Retrofit service. The lazily
 * created singleton runs one blocking request with 60-second connect and read timeouts. It copies
 * the response body to the file in chunks of 2048 bytes, then checks the HTTP status. Every
 * failure, checked or not, reaches the caller through sneakyThrow.
 */
package com.bytedance.sdk.ttlynx.core.template.provider.net;

import android.accounts.NetworkErrorException;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CdnDownloader {
    private static final String TAG = "CdnDownloader";
    private static final int DOWNLOAD_CHUNK_SIZE = 2048;
    /**
     * Volatile, so the double-checked locking in inst() never sees a half-built instance.
     */
    private static volatile CdnDownloader instance;

    public static CdnDownloader inst() {
        if (instance == null) {
            synchronized (CdnDownloader.class) {
                if (instance == null) {
                    instance = new CdnDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until the body has been fully read. Returns true only for HTTP 200; any other status
     * throws NetworkErrorException, with no checked exception declared.
     */
    public boolean downloadFile(String domain, String uri, String filePath) {

        InputStream inputStream = null;
        TypedInput body = null;
        SsResponse response = null;
        try {
            RequestContext requestContext = new RequestContext();
            requestContext.timeout_connect = 60 * 1000;
            requestContext.timeout_read = 60 * 1000;
            ICdnDownloaderApi service = RetrofitUtils.createSsService(domain, ICdnDownloaderApi.class);
            response = service.downloadTemplate(uri, requestContext).execute();
            body = (TypedInput) response.body();
            // A length of zero or less skips the progress step below.
            long totalBytes = body.length();
            inputStream = body.in();
            BufferedSource source = Okio.buffer(Okio.source(inputStream));
            BufferedSink sink = null;
            File f = new File(filePath);
            long bytesReadComplete = 0;
            try {
                sink = Okio.buffer(Okio.sink(f));
            } catch (FileNotFoundException fe) {
                safeClose(sink);
                throw fe;
            }

            long readBytes = 0;
            long lastNotifyPersent = -1;
            while (true) {
                try {
                    // Reads at most 2048 bytes into the sink's buffer and returns -1 once the
                    // stream ends.
                    readBytes = source.read(sink.buffer(), DOWNLOAD_CHUNK_SIZE);
                } catch (IOException e) {
                    safeClose(sink);
                    Util.closeQuietly(source);
                    Util.closeQuietly(inputStream);
                    throw e;
                }
                if (readBytes == -1) break;
                bytesReadComplete += readBytes;
                // progress in tenths of a percent, only when the length is known
                if (totalBytes > 0) {
                    // For example, 512 of 2048 bytes gives 512*1000/2048 = 250, that is 25.0%.
                    int percent = (int) (bytesReadComplete * 1000 / totalBytes);

                    long diff = percent - lastNotifyPersent;
                    if (diff >= 1) {
                        lastNotifyPersent = percent;
                    }
                }
            }
            try {
                // The flush pushes the buffered chunks out to the file.
                sink.writeAll(source);
                sink.flush();
            } catch (Exception e) {
                safeClose(sink);
                Util.closeQuietly(source);
                throw e;
            }

            safeClose(sink);
            Util.closeQuietly(source);

            // The status is checked only after the body is written, so a non-200 response still
            // leaves its body in the file.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                Util.closeQuietly(inputStream);
                return true;
            } else {
                int code = response.code();
                Util.closeQuietly(inputStream);
                throw new NetworkErrorException("status code = " + code);
            }

        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped; this line never returns normally.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Flushes before closing so buffered bytes reach the file, and ignores any IOException from
     * either step.
     */
    private void safeClose(BufferedSink bw) {
        if (bw == null)
            return;
        try {
            bw.flush();
            bw.close();
        } catch (IOException ignored) {
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so checked exceptions get through without being
        // declared.
        throw (T) thrown;
    }
}
