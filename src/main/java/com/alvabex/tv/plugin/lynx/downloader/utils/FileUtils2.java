/*
 * Static file helpers for the downloader: existence and size checks, creating and writing files,
 * recursive deletion, extracting a ZIP archive and copying streams. Creation goes through
 * createFile, which first makes missing parent directories through ensureParentDir, so writeString
 * and unzip can target paths whose folders do not exist yet. Extraction pairs each entry's input
 * with a new file stream and hands both to copyStream, which closes them. Many helpers swallow I/O
 * errors and report failure only through a false or -1 return, while copyStream and unzip let
 * errors reach the caller.
 */
package com.alvabex.tv.plugin.lynx.downloader.utils;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.application.util.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {
    public static boolean isExternalStorageMounted() {
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED. Any exception from StorageUtils
            // is treated as not mounted.
            return "mounted".equals(StorageUtils.getExternalStorageState());
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Returns -1 for an empty path or a path that does not exist, so callers can tell a missing
     * file from an empty one, which gives 0.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1L;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }
        return -1L;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * An existing regular file returns true at once without its time being changed. Otherwise
     * opening a FileOutputStream creates an empty file, and the result is whether its modified
     * time could be set. A directory or unwritable path makes the open throw, which gives false.
     */
    public static boolean touchFile(File file) {
        if (file.exists() && file.isFile()) {
            return true;
        }

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.close();
            // Cleared after the explicit close so the finally block does not close it a second
            // time.
            fos = null;
            return file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    public static boolean isFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.exists();
    }

    public static boolean isDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory() && file.exists();
    }

    /**
     * Synchronized on the class, so concurrent writeString calls run one at a time, but no other
     * method takes this lock. A null path or null content does nothing, and I/O errors are
     * dropped, so the caller cannot tell whether the write happened. With append false the file is
     * truncated first.
     */
    public synchronized static void writeString(String path, String content, boolean append) {
        if (path == null) {
            return;
        }
        if (content == null) {
            return;
        }
        File file = new File(path);
        FileWriter writer = null;
        try {
            if (!file.exists()) {
                createFile(file);
            }

            writer = new FileWriter(file, append);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * True when there is no parent or it already exists. Otherwise it is the result of creating
     * the whole parent chain.
     */
    private static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            return makeDirs(parent);
        } else {
            return true;
        }
    }

    private static boolean makeDirs(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.mkdirs();
    }

    /**
     * Creates an empty file at a path that does not exist yet, making the parent directories
     * first; returns false if the path already exists.
     */
    public static boolean createFile(File file) {
        if (ensureParentDir(file)) {
            if (!file.exists()) {
                try {
                    return file.createNewFile();
                } catch (IOException e) {
                    Logger.e("FileUtils", "catch", e);
                    return false;
                }
            } else if (file.isDirectory()) {
                return file.mkdir();
            }
        }
        return false;
    }

    public static boolean createFileAt(String path) {
        return createFile(new File(path));
    }

    /**
     * Children are deleted before the directory itself, because File.delete fails on a directory
     * that still has entries. If listFiles returns null the children stay, and the final delete of
     * the directory then fails without notice. A missing path does nothing.
     */
    public static void deleteRecursively(File path) {
        //path exists and is dir
        if (path.exists() && path.isDirectory()) {
            //deleting inner files
            File[] files = path.listFiles();
            if (files != null) {
                for (File deleteTarget : files) {
                    //delete file
                    if (deleteTarget.isFile()) {
                        deleteFile(deleteTarget);
                    } else if (deleteTarget.isDirectory()) {             //path is dir
                        deleteRecursively(deleteTarget);
                    }
                }
            }

            //delete dir self
            deleteFile(path);
        }
        //path is file
        else if (path.exists() && path.isFile()) {
            deleteFile(path);
        }
    }

    public static void deleteRecursivelyAt(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Short-circuits, so null or a missing file gives false without delete being called.
     */
    public static boolean deleteFile(File file) {

        return file != null
                && file.exists()
                && file.delete();
    }

    public static boolean deleteFileAt(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    /**
     * Entries are written over existing files. Streams are not closed if a copy throws.
     */
    public static void unzip(File file, String decompressDir) throws IOException {
        // A missing archive returns before the target directory is created.
        if (!file.exists()) {
            return;
        }
        File dir = new File(decompressDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipFile zipFile = new ZipFile(file);
        try {
        for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Example: with dir /data/out, entry a/b.txt maps to /data/out/a/b.txt and is kept.
            // Entry ../x resolves to /data/x and is skipped. The appended separator also rejects a
            // sibling path such as /data/out2/y.
            File outputFile = new File(dir, entry.getName());
            // skip entries that would land outside the target directory
            if (!outputFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                continue;
            }
            if (entry.isDirectory()) {
                outputFile.mkdirs();
            } else {
                // createFile makes any missing parent folders, which covers file entries that come
                // before their directory entry or have none.
                createFile(outputFile);
                OutputStream out = new FileOutputStream(outputFile);
                InputStream entryInput = zipFile.getInputStream(entry);
                copyStream(entryInput, out);
                out.close();
            }
        }
        } finally {
            // Runs even when an entry throws, so the archive itself is always closed.
            closeQuietly(zipFile);
        }
    }

    /**
     * Returns true only when a non-null stream closed without an IOException.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * 1024 * 512 is 524,288 bytes. A stream that is already buffered is returned as it is.
     */
    public static InputStream toBufferedInput(InputStream is) {
        return is instanceof BufferedInputStream
                ? is : new BufferedInputStream(is, 1024 * 512);
    }

    public static OutputStream toBufferedOutput(OutputStream os) {
        return os instanceof BufferedOutputStream
                ? os : new BufferedOutputStream(os, 1024 * 512);
    }

    /**
     * Copies until read returns -1, flushing after every chunk so data reaches the target as it is
     * copied. Both streams are closed in every case, including success, and closing the buffered
     * wrappers also closes the streams they wrap, so callers must not reuse them. An IOException
     * is rethrown through sneakyThrow and reaches callers even though no throws clause declares
     * it.
     */
    public static void copyStream(InputStream input,
                                  OutputStream output) {
        try {
            final int size = 1024 * 512;
            byte[] buffer = new byte[size];
            input = toBufferedInput(input);
            output = toBufferedOutput(output);

            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                output.flush();
            }
        } catch (IOException e) {
            throw FileUtils2.<RuntimeException>sneakyThrow(e);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged. The RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
