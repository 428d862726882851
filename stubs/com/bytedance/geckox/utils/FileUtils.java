// Replacement for the gecko updater's FileUtils: deletes a file or a whole directory tree.
package com.bytedance.geckox.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
