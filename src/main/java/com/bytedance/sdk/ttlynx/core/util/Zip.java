/*
 * Checks whether a file starts with one of two four-byte archive signatures, reads the top-level
 * directory name of a zip archive, and extracts a zip into a target directory. UnZipFolder streams
 * every entry through one ZipInputStream and creates folders and files under targetPath. It then
 * drops an empty ACTIVATE_FILE marker inside the top-level directory it found and returns that
 * directory name. getZipDir applies the same parent walk, but only to the first entry.
 */
package com.bytedance.sdk.ttlynx.core.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {
    /**
     * Only the first four bytes of a file are compared against these two signatures, and a match
     * with either one counts as an archive.
     */
    private static byte[] ZIP_HEADER_1 = new byte[]{0x50, 0x4b, 0x03, 0x04};
    private static byte[] ZIP_HEADER_2 = new byte[]{0x50, 0x4b, 0x05, 0x06};
    /**
     * Name of the empty marker file that UnZipFolder creates in the extracted top-level directory
     * once the entry loop has finished.
     */
    public static final String ACTIVATE_FILE = "gecko_activate_done";

    public boolean isArchiveFile(String filePath) {
        return isArchiveFile(new File(filePath));
    }

    public boolean isArchiveFile(File file) {
        // A null, missing or directory path returns false before any read is attempted.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }
        boolean isArchive = false;
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[4];
            // A read that returns fewer than four bytes leaves the result false. Any open or read
            // exception is swallowed and also gives false.
            int byteCount = input.read(buffer, 0, 4);
            if (byteCount == 4) isArchive = Arrays.equals(ZIP_HEADER_1, buffer) || Arrays.equals(ZIP_HEADER_2, buffer);
        } catch (Exception e) {
        } finally {
            if (input != null) try {
                input.close();
            } catch (Exception e) {
            }
        }
        return isArchive;
    }

    public String getZipDir(String zipFilePath) throws IOException {
        ZipInputStream zipfile = null;
        zipfile = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        // Only the first entry is read. With no entries the name stays empty, and the walk below
        // returns the path of an empty File.
        ZipEntry zipEntry = zipfile.getNextEntry();
        String zipEntryName = "";
        if (null != zipEntry) {
            zipEntryName = zipEntry.getName();
        }
        File tempFile = new File(zipEntryName);
        // Climbs to the outermost path component. For the entry "res/img/a.png" the walk goes
        // res/img/a.png to res/img to res, and the method returns "res".
        while (!TextUtils.isEmpty(tempFile.getParent())) {
            tempFile = tempFile.getParentFile();
        }
        return tempFile.getPath();
        } finally {
            zipfile.close();
        }
    }

    public String UnZipFolder(String zipFilePath, String targetPath) throws IOException {
        ZipInputStream zipfile = null;
        ZipEntry zentry = null;
        String zipEntryName = "";
        String gurdDirName = "";
        zipfile = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        while ((zentry = zipfile.getNextEntry()) != null) {
            zipEntryName = zentry.getName();
            // An entry name containing ".." aborts the extraction with a SecurityException.
            // Entries written before it stay on disk.
            if (zipEntryName.contains("..")) {
                throw new SecurityException("zip is not safe");
            }

            // The top-level name comes from the first entry only and is reused for the marker path
            // and the return value.
            if (TextUtils.isEmpty(gurdDirName)) {
                File tempFile = new File(zipEntryName);
                while (!TextUtils.isEmpty(tempFile.getParent())) {
                    tempFile = tempFile.getParentFile();
                }
                gurdDirName = tempFile.getPath();
            }

            if (zentry.isDirectory()) {
                // Directory entry names end in a separator, so the last character is dropped
                // before the folder path is built. For example, "res/img/" becomes "res/img".
                zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                File folder = new File(targetPath + File.separator + zipEntryName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

            } else {
                File unzipFile = new File(targetPath + File.separator + zipEntryName);
                if (!unzipFile.getParentFile().exists()) {
                    unzipFile.getParentFile().mkdirs();
                }
                // createNewFile does nothing when the file already exists. The FileOutputStream
                // below truncates it, so an existing file is overwritten.
                unzipFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(unzipFile);
                try {
                int temp = 0;
                byte[] buf = new byte[1024];
                // zipfile.read returns -1 at the end of the current entry, not of the whole
                // archive, so this loop copies exactly one entry in 1024-byte chunks.
                while ((temp = zipfile.read(buf)) != -1) {
                    fos.write(buf, 0, temp);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            zipfile.close();
        }
        if (gurdDirName.endsWith("/")) {
            gurdDirName.replace("/", "");
        }

        // The marker is created after the stream is closed, so it only appears when every entry
        // was extracted without an exception.
        File activateFile = new File(targetPath
                + File.separator + gurdDirName + File.separator + ACTIVATE_FILE);
        if (!activateFile.exists()) {
            activateFile.createNewFile();
        }

        return gurdDirName;
    }
}
