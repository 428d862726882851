/*
 * Downloads files with resume support. It keeps one breakpoint file per URL path holding the count
 * of bytes already written, and on the next call asks the server for the rest from that count.
 * Bytes go to the BufferOutputStream at absolute positions, so a 206 reply continues the earlier
 * data while a 200 reply rewrites it from byte 0. After the body is fully read, the breakpoint is
 * zeroed and deleted. A failure leaves it in place for the next attempt.
 */
package com.bytedance.geckox.net;

import android.content.Context;
import android.net.Uri;

import com.bytedance.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.utils.CloseableUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.Request;

public class ResumeNetWork extends DefaultNetWork {

    private File breakPointDir;

    public ResumeNetWork(Context context) {
        breakPointDir = new File(context.getFilesDir(), "gecko-resume-net-work");
        breakPointDir.mkdirs();
    }

    @Override
    public void downloadFile(String url, long offset, BufferOutputStream outputStream) {
        File breakPointFile = null;
        long breakPointOffset = 0;
        //断点信息
        RandomAccessFile resetFile = null;
        try {
            String uriPath = Uri.parse(url).getPath();
            // Turns the path into one file name, so "/a/b.zip" becomes "-a-b.zip" inside the
            // breakpoint directory.
            uriPath = uriPath.replace("/", "-");
            breakPointFile = new File(breakPointDir, uriPath);
            resetFile = new RandomAccessFile(breakPointFile, "rw");
            // An empty file means no earlier progress, so the offset stays 0.
            if (resetFile.length() != 0) {
                breakPointOffset = resetFile.readLong();
            }
        } catch (Exception e) {
            // If reading fails, the download starts at 0, and when the file could not be opened,
            // progress is not saved.
            GeckoLogger.w("gecko-debug-tag", "read break point failed:" + url, e);
        }

        BufferedInputStream bufferedInputStream = null;
        long totalOffset = breakPointOffset;
        int httpCode = 0;
        try {
            // A saved count of 4096 sends "bytes=4096-".
            Request request = new Request.Builder().get()
                    .url(url).addHeader("RANGE", "bytes=" + totalOffset + "-")
                    .build();
            okhttp3.Response response = mDownloadClient.newCall(request).execute();
            httpCode = response.code();
            // Any other status, such as 416, is rethrown by the outer catch with this code.
            if (httpCode != 200 && httpCode != 206) {
                throw new RuntimeException("unexpected http code: " + httpCode);
            }
            if (httpCode == 200) {
                // The server sent the whole body, so writing starts again at byte 0.
                totalOffset = 0;
            }
            bufferedInputStream = new BufferedInputStream(response.body().byteStream());
            byte[] bytes = new byte[2 * 1024];
            int length;
            while ((length = bufferedInputStream.read(bytes, 0, bytes.length)) != -1) {
                outputStream.write(totalOffset, bytes, 0, length);
                // Flushing before the count is saved keeps the breakpoint from claiming bytes that
                // were never written.
                outputStream.flush();

                totalOffset += length;
                if (resetFile != null) {
                    try {
                        resetFile.seek(0);
                        // Overwrites the first 8 bytes, so starting from 0, two reads of 2048
                        // bytes leave 4096 stored.
                        resetFile.writeLong(totalOffset);
                    } catch (Exception e) {
                        GeckoLogger.w("gecko-debug-tag", "write break point failed", e);
                    }
                }
            }

            // Reached only at end of stream, so a broken transfer keeps its breakpoint.
            reset(breakPointFile, resetFile);
        } catch (Exception e) {
            // The code is 0 when the call failed before any response arrived.
            throw new RuntimeException("downloadFile failed, code: " + httpCode + ", caused by:" + e.getMessage(), e);
        } finally {
            CloseableUtils.close(bufferedInputStream);
            CloseableUtils.close(resetFile);
        }

    }

    /**
     * Writes 0 before deleting, so if the delete fails, the next download still starts from the
     * beginning.
     */
    private void reset(File breakPointFile, RandomAccessFile resetFile) {
        if (resetFile != null) {
            try {
                resetFile.seek(0);
                resetFile.writeLong(0);
            } catch (Exception e) {
                GeckoLogger.w("gecko-debug-tag", "resume-network-reset:", e);
            }
        }
        if (breakPointFile != null) {
            boolean delete = breakPointFile.delete();
            if (!delete) {
                GeckoLogger.d("gecko-debug-tag", "delete break point file failed", breakPointFile.getAbsolutePath());
            }
        }
        CloseableUtils.close(resetFile);
    }
}
